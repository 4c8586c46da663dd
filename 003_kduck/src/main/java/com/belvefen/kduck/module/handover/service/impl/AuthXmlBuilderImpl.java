/*
 * Moves menu permissions between the database and AuthObjectXmlBean arrays, in both directions.
 * buildAuthXml loads the menu tree once. It then builds one bean for each configured role code,
 * and for each configured user that exists it builds one bean for the user and one for each role
 * the user holds. Each bean comes from a query of that object's granted menu groups, grouped by
 * menu and laid onto the tree. analysisAuthXml works the other way: it resolves each bean's code
 * to a stored id, turns each menu's comma-joined group codes into menu-group ids, and passes them
 * to AuthorityService in one call per object. The class keeps no mutable state; its methods share
 * only the injected services and the configured code arrays.
 */
package com.belvefen.kduck.module.handover.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.authority.service.AuthorityRule;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.handover.service.AuthMenuXmlBean;
import com.belvefen.kduck.module.handover.service.AuthObjectXmlBean;
import com.belvefen.kduck.module.handover.service.AuthXmlBuilder;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.role.service.Role;
import com.belvefen.kduck.module.role.service.RoleService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 系统角色、用户代码通过配置项authobj.rolecodes、authobj.usercodes指定
 *
 * 权限说明
 * 权限类型：role(角色) 、user(用户)、benchmarkpost(岗位)、post(职位)
 * 权限类型为role时，objectId为角色的roleCode
 * 权限类型为user时，objectId为user_code
 * 权限类型为benchmarkpost时，objectId为benchmarkId（岗位id）
 * 权限类型为post时，objectId为positionId（职位id）
 * 权限对象的scope（用于记录权限时，指明该条权限的权限范围），group（功能组标识，多个时用逗号分隔）
 */
@Service
public class AuthXmlBuilderImpl extends DefaultService implements AuthXmlBuilder {

    /**
     * Spring splits the comma-separated property into the array, so by default three role codes
     * are exported.
     */
    @Value("${authobj.rolecodes:SECURITY_AUDITOR,SECURITY_SECRET,SYSTEM_MANAGER}")
    private String[] roleCodes;
    /**
     * Users whose direct grants and role grants are exported; the default is one code.
     */
    @Value("${authobj.usercodes:CPC}")
    private String[] userCodes;

    /**
     * Scope written on every exported object; on import it is passed on only for types other than
     * role and benchmarkpost.
     */
    private final String SCOPE = "-1";

    @Autowired
    private RoleService roleService;
    @Autowired
    private MenuService menuService;
    @Autowired
    private AuthorityService authorityService;

    @Override
    public AuthObjectXmlBean[] buildAuthXml() {
        // Loaded once and shared by every object built below, so each object lists its menus in
        // the same tree order.
        List<TreeNodeUtils.Node<ValueMap>> menuNodes = menuService.treeMenu("-1");

        List<AuthObjectXmlBean> resultList = new ArrayList<>();
        //系统角色权限
        List<AuthObjectXmlBean> roleAuths = getRoleAuths(menuNodes);
        // Result order is the configured roles first, then for each user its own object followed
        // by its roles' objects; a role that is both configured and held by a user appears twice.
        resultList.addAll(roleAuths);

        //配置的用户及其角色的菜单权限
        for (String userCode : userCodes) {
            // A code with no matching user is skipped silently, so it adds no entry.
            User user = getUserByCode(userCode);

            if (user != null){
                AuthObjectXmlBean userAuths = getUserAuths(user.getUserId(), user.getUserCode(), menuNodes);
                resultList.add(userAuths);

                List<AuthObjectXmlBean> userRolesAuth = getUserRolesAuth(userCode, menuNodes);
                resultList.addAll(userRolesAuth);
            }


        }

        return resultList.toArray(new AuthObjectXmlBean[0]);
    }

    @Override
    public void analysisAuthXml(AuthObjectXmlBean[] xmlBeans) {
        // Null entries are skipped; each other bean becomes one addAuthority call.
        for (AuthObjectXmlBean authObjectXmlBean : xmlBeans) {
            if (authObjectXmlBean == null){
                continue;
            }
            String objectCode = authObjectXmlBean.getObjectId();
            String type = authObjectXmlBean.getType();
            // Turns the exported code back into the stored id; null means the object cannot be
            // applied here.
            String objectId = getObjectId(type, objectCode);

            //无类型、类型不正确或对象不存在时跳过
            if (objectId == null){
                continue;
            }

            AuthMenuXmlBean[] menus = authObjectXmlBean.getMenus();
            // Rules from all menus of one object are collected so they go in a single call.
            List<AuthorityRule> authorityRuleList = new ArrayList<>();
            for (AuthMenuXmlBean menuXmlBean : menus) {
                //这里经过组装，已是最终的groupId
                List<AuthorityRule> authorityRules = getAuthorityRules(menuXmlBean);
                authorityRuleList.addAll(authorityRules);
            }

            // Role and benchmarkpost grants are stored without scope; user and post grants keep
            // the bean's scope, which export sets to "-1".
            if ("role".equals(type) || "benchmarkpost".equals(type)){
                authorityService.addAuthority(type, null, objectId, authorityRuleList.toArray(new AuthorityRule[0]));
            }else {
                authorityService.addAuthority(type, authObjectXmlBean.getScope(), objectId, authorityRuleList.toArray(new AuthorityRule[0]));
            }


        }
    }

    /**
     * Splits the group field on commas, e.g. "add,edit" into two codes, resolves the menu id by
     * code and then looks up the menu-group ids for those codes. Each id found becomes one rule
     * with authorityRule 1; codes with no matching group on that menu yield no rule.
     */
    private List<AuthorityRule> getAuthorityRules(AuthMenuXmlBean authMenuXmlBean) {
        String menuCode = authMenuXmlBean.getCode();
        String group = authMenuXmlBean.getGroup();
        String[] menuGroups = group.split(",");

        String menuId = getMenuIdByCode(menuCode);
        String[] menuGroupIds = getMenuGroupId(menuId, menuGroups);

        List<AuthorityRule> authorityRules = new ArrayList<>();
        for(String menuGroupId : menuGroupIds){
            AuthorityRule authorityRule = new AuthorityRule();
            authorityRule.setAuthorityRule(1);
            authorityRule.setMenuGroupId(menuGroupId);

            authorityRules.add(authorityRule);
        }

        return authorityRules;
    }

    /**
     * Role codes resolve through RoleService, and user codes resolve to a user id or to null when
     * no user matches. Benchmarkpost and post codes are returned unchanged, because export writes
     * the id itself as their objectId. Any other type gives null.
     */
    private String getObjectId(String objectType, String objectCode){

        if (objectType.equals("role")){
            Role role = roleService.getByCode(objectCode);
            return role.getRoleId();
        }
        if (objectType.equals("user")){
            User user = getUserByCode(objectCode);
            if (user != null) {
                return user.getUserId();
            }
        }
        if (objectType.equals("benchmarkpost") || objectType.equals("post")){
            return objectCode;
        }

        return null;
    }

    /**
     * Single-row lookup in K_MENU on menu_code; the menuId column of that row is the result.
     */
    private String getMenuIdByCode(String menuCode){
        BeanEntityDef entityDef = super.getEntityDef("K_MENU");
        Map<String, Object> params = ParamMap.create("menuCode", menuCode).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef,params);
        builder.where("menu_code", ConditionBuilder.ConditionType.EQUALS, "menuCode");
        ValueMap valueMap = super.get(builder.build());

        String menuId = valueMap.getValueAsString("menuId");
        return menuId;
    }

    /**
     * Joins resource groups to menu groups on groupId and keeps rows for this menu whose group
     * code is in the array. The result has one menuGroupId per row, in query order.
     */
    private String[] getMenuGroupId(String menuId, String[] menuGroups){
        BeanEntityDef resourceGroup = super.getEntityDef("K_RESOURCE_GROUP");
        BeanEntityDef menuGroup = super.getEntityDef("K_MENU_GROUP");

        Map<String, Object> params = ParamMap.create("menuId", menuId).set("menuGroups", menuGroups).toMap();
        SelectBuilder builder = new SelectBuilder(params);
        builder.bindFields("rg", BeanDefUtils.includeField(resourceGroup.getFieldList(), "groupCode"));
        builder.bindFields("mg", BeanDefUtils.includeField(menuGroup.getFieldList(), "menuGroupId"));
        builder.from("rg", resourceGroup).innerJoinOn("mg", menuGroup, "groupId").where()
                .and("mg.menu_id", ConditionBuilder.ConditionType.EQUALS, "menuId")
                .and("rg.group_code", ConditionBuilder.ConditionType.IN, "menuGroups");
        ValueMapList list = super.list(builder.build());
        String[] menuGroupIds = list.stream().map(p -> p.getValueAsString("menuGroupId")).toArray(String[]::new);
        return menuGroupIds;
    }

    /**
     * Returns the first user with this user_code, or null when none matches.
     */
    private User getUserByCode(String userCode){
        BeanEntityDef entityDef = super.getEntityDef("k_user");
        Map<String, Object> paramMap = ParamMap.create("userCode",userCode).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        builder.where("user_code", ConditionBuilder.ConditionType.EQUALS, "userCode");

        List<User> users = super.listForBean(builder.build(), User::new);
        if(!users.isEmpty()){
            return users.get(0);
        }else{
            return null;
        }
    }

    private AuthObjectXmlBean getUserAuths(String userId, String userCode, List<TreeNodeUtils.Node<ValueMap>> menuNodes){
        AuthObjectXmlBean authObjectXmlBean = buildAuthObjectXml(userId, userCode, "user", menuNodes);
        return authObjectXmlBean;
    }

    /**
     * Each configured role is queried by its id, but its code is what gets written to the bean.
     */
    private List<AuthObjectXmlBean> getRoleAuths(List<TreeNodeUtils.Node<ValueMap>> menuNodes){
        List<AuthObjectXmlBean> authObjectXmlBeans = new ArrayList<>();
        for (String roleCode : roleCodes) {
            Role role = roleService.getByCode(roleCode);
            AuthObjectXmlBean authObjectXmlBean = buildAuthObjectXml(role.getRoleId(), role.getRoleCode(), "role", menuNodes);
            authObjectXmlBeans.add(authObjectXmlBean);
        }

        return authObjectXmlBeans;
    }

    /**
     * The id drives the grant query while the code is what gets exported; on import getObjectId
     * maps the code back to an id. Menus without any granted group are left out of the bean.
     */
    private AuthObjectXmlBean buildAuthObjectXml(String objectId, String objectCode, String objectType,
                                                 List<TreeNodeUtils.Node<ValueMap>> menuNodes){
        AuthObjectXmlBean authObjectXmlBean;
        authObjectXmlBean = new AuthObjectXmlBean();
        authObjectXmlBean.setType(objectType);
        authObjectXmlBean.setObjectId(objectCode);
        authObjectXmlBean.setScope(SCOPE);

        Map<String, String> menuAuthGroup = listObjectAuth(objectId, objectType);
        List<AuthMenuXmlBean> authMenuXmlBeans = new ArrayList<>();
        getInMenuTree(authMenuXmlBeans, menuNodes, menuAuthGroup);
        authObjectXmlBean.setMenus(authMenuXmlBeans.toArray(new AuthMenuXmlBean[0]));
        return authObjectXmlBean;
    }

    /**
     * Joins user to role_user to role filtered by user code, giving one row and hence one role
     * bean for each role the user holds.
     */
    private List<AuthObjectXmlBean> getUserRolesAuth(String userCode, List<TreeNodeUtils.Node<ValueMap>> menuNodes){
        BeanEntityDef user = super.getEntityDef("k_user");
        BeanEntityDef role = super.getEntityDef("k_role");
        BeanEntityDef roleUser = super.getEntityDef("k_role_user");

        Map<String, Object> params = ParamMap.create("userCode", userCode).toMap();
        SelectBuilder builder = new SelectBuilder(params);
        builder.bindFields("u",  BeanDefUtils.includeField(user.getFieldList(), "userId"));
        builder.bindFields("r", BeanDefUtils.includeField(role.getFieldList(), "roleId","roleCode"));
        builder.bindFields("ru", BeanDefUtils.includeField(roleUser.getFieldList(), "roleUserId"));
        builder.from("u", user)
                .innerJoinOn("ru", roleUser, "userId")
                .innerJoinOn("r", role, "roleId").where()
                .and("u.user_code", ConditionBuilder.ConditionType.EQUALS, "userCode");

        ValueMapList list = super.list(builder.build());

        List<AuthObjectXmlBean> authObjectXmlBeans = new ArrayList<>();
        for (ValueMap valueMap : list) {
            String roleId = valueMap.getValueAsString("roleId");
            String roleCode = valueMap.getValueAsString("roleCode");
            AuthObjectXmlBean authObjectXmlBean =
                    buildAuthObjectXml(roleId, roleCode, "role", menuNodes);
            authObjectXmlBeans.add(authObjectXmlBean);
        }
        return authObjectXmlBeans;
    }


    /**
     * Joins user to position_user to position for the given user code. A positionType of 1 yields
     * a benchmarkpost bean keyed by benchmarkId, and 2 yields a post bean keyed by positionId. Any
     * other type is dropped. The same value serves as both query id and exported code.
     */
    private List<AuthObjectXmlBean> getUserPositionsAuth(String userCode, List<TreeNodeUtils.Node<ValueMap>> menuNodes){
        BeanEntityDef user = super.getEntityDef("k_user");
        BeanEntityDef position = super.getEntityDef("k_position");
        BeanEntityDef positionUser = super.getEntityDef("k_position_user");

        Map<String, Object> params = ParamMap.create("userCode",userCode).toMap();
        SelectBuilder builder = new SelectBuilder(params);
        builder.bindFields("u",  BeanDefUtils.includeField(user.getFieldList(), "userId"));
        builder.bindFields("pu", BeanDefUtils.includeField(user.getFieldList(), "positionUserId"));
        builder.bindFields("p", BeanDefUtils.includeField(user.getFieldList(), "positionId", "benchmarkId", "positionType", "positionName"));
        builder.from("u", user)
                .innerJoinOn("pu", positionUser, "userId")
                .innerJoinOn("p", position, "positionId").where()
                .and("u.user_code", ConditionBuilder.ConditionType.EQUALS, "userCode");

        ValueMapList list = super.list(builder.build());

        List<AuthObjectXmlBean> authObjectXmlBeans = new ArrayList<>();
        for (ValueMap valueMap : list) {
            AuthObjectXmlBean authObjectXmlBean = null;
            if (1 == valueMap.getValueAsInt("positionType")){
                authObjectXmlBean =
                        buildAuthObjectXml(valueMap.getValueAsString("benchmarkId"), valueMap.getValueAsString("benchmarkId"), "benchmarkpost", menuNodes);
            }else if (2 == valueMap.getValueAsInt("positionType")){
                authObjectXmlBean =
                        buildAuthObjectXml(valueMap.getValueAsString("positionId"), valueMap.getValueAsString("positionId"), "post", menuNodes);
            }

            if (authObjectXmlBean != null){
                authObjectXmlBeans.add(authObjectXmlBean);
            }

        }
        return authObjectXmlBeans;
    }


    /**
     * Depth-first and pre-order: a menu is appended before its children. Children are visited even
     * when their parent has no grant. For example, a parent with no grant and a child granted
     * "view" gives one entry, for the child only.
     */
    private void getInMenuTree(List<AuthMenuXmlBean> list, List<TreeNodeUtils.Node<ValueMap>> nodes, Map<String, String> menuAuthGroup){
        for (TreeNodeUtils.Node<ValueMap> node : nodes) {
            ValueMap valueMap = node.getData();

            Menu data = valueMap.convert(Menu::new);
            // Looks up the comma-joined group codes that listObjectAuth stored under this menu id;
            // no text means no grant on this menu.
            String group = menuAuthGroup.get(data.getMenuId());
            if (StringUtils.hasText(group)){
                AuthMenuXmlBean authMenuXmlBean = new AuthMenuXmlBean(data.getMenuName(), data.getMenuCode(), group);
                list.add(authMenuXmlBean);
            }

            List<TreeNodeUtils.Node<ValueMap>> children = node.getChildren();
            if (children != null && !children.isEmpty()){
                getInMenuTree(list, children, menuAuthGroup);
            }
        }
    }



    /**
     * Returns a map from menu id to the comma-joined codes of the resource groups granted to this
     * object on that menu.
     */
    private Map<String, String> listObjectAuth(String objectId, String  objectType){
        BeanEntityDef menuGroupAuthority = super.getEntityDef("k_menu_group_authority");
        BeanEntityDef menuGroup = super.getEntityDef("K_MENU_GROUP");
        BeanEntityDef resourceGroup = super.getEntityDef("K_RESOURCE_GROUP");

        Map<String, Object> params = ParamMap.create("objectId", objectId).set("objectType", objectType).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(params, true);
        selectBuilder.bindFields("mga", BeanDefUtils.includeField(menuGroupAuthority.getFieldList(), "authorityRule"));
        selectBuilder.bindFields("mg", BeanDefUtils.includeField(menuGroup.getFieldList(), "menuId"));
        selectBuilder.bindFields("rg", BeanDefUtils.includeField(resourceGroup.getFieldList(), "groupCode", "groupName"));

        selectBuilder.from("mga", menuGroupAuthority)
                .innerJoinOn("mg", menuGroup, "menuGroupId")
                .innerJoinOn("rg", resourceGroup, "groupId")
                .where()
                .and("mga.object_type", ConditionBuilder.ConditionType.EQUALS, "objectType")
                .and("mga.object_id", ConditionBuilder.ConditionType.EQUALS, "objectId");
        ValueMapList list = super.list(selectBuilder.build());

        //按菜单分组，功能组编码以逗号拼接
        Map<String, String> menuAuthGroup = list.stream().collect(Collectors.groupingBy(p -> p.getValueAsString("menuId"), Collectors.mapping(p -> p.getValueAsString("groupCode"), Collectors.joining(","))));

        return menuAuthGroup;
    }







}
