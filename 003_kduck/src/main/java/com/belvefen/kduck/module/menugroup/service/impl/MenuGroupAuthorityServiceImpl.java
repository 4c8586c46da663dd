/*
 * Grants menu groups to users, posts, benchmark posts and roles, and resolves a user's effective
 * grants into organizations, menus, menu resources, operations and a menu tree. Every write goes
 * through addAuthority, which deletes an object's existing rows in k_menu_group_authority and then
 * inserts the new ones. User and post rows carry a scope organization. Role and benchmark-post
 * rows are stored without one. Reads funnel through listAllAuthority, which fetches the user's
 * own, post, benchmark-post and role rows in one query, expands role rows to the organizations of
 * the user's role scope, and can merge rows with deny beating permit inside each organization. The
 * org, menu, resource, operation and tree queries all start from that merged list, directly or
 * through one another.
 */
package com.belvefen.kduck.module.menugroup.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.module.authority.service.AuthorityForRolesHandler;
import com.belvefen.kduck.module.authority.service.AuthorityRule;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroupAuthority;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.module.role.service.RoleUser;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.scope.service.ManagerType;
import com.belvefen.kduck.module.scope.service.ScopeOrgan;
import com.belvefen.kduck.module.scope.service.ScopeService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 描述：菜单组权限，授权给对象
 **/
public class MenuGroupAuthorityServiceImpl extends DefaultService implements AuthorityService<MenuGroupAuthority> {
    @Autowired
    private PositionService positionService;

    @Autowired
    private MenuGroupService menuGroupService;

    @Autowired
    private PositionUserService positionUserService;

    @Autowired
    private OrganizationService organizationService;

    @Autowired
    private MenuResourceService menuResourceService;

    @Autowired
    private ScopeService scopeService;

    @Autowired
    private RoleUserService roleUserService;

    /**
     * Optional bean that stays null when no handler is defined, which is why addAuthorityForRoles
     * checks it before calling.
     */
    @Autowired(required = false)
    private AuthorityForRolesHandler authorityForRolesHandler;

    @Autowired
    private MenuService menuService;

    /**
     * Entity definition of the k_menu_group_authority table, shared by the select and delete
     * builders in this class.
     */
    private BeanEntityDef getEntityDef() {
        return super.getEntityDef("k_menu_group_authority");
    }

    @Override
    @Transactional
    public void addAuthority(String objectType, String orgId, String objectId, AuthorityRule[] rules) {
        // The type check runs before anything is deleted, so a call with an unknown type leaves
        // the existing grants untouched.
        if(!typeInDefine(objectType)){
            throw new RuntimeException("对象类型不在定义范围内（角色：role，用户：user，岗位：post，基准岗位：benchmarkpost）");
        }
        if(StringUtils.isEmpty(objectId)){
            throw new RuntimeException("授权对象不能为空");
        }

        //实现方式：先清除原来的权限，然后新增资源
        delete(objectType, orgId, new String[]{objectId});
        // The old rows are already gone at this point, so null or empty rules clear every grant of
        // the object instead of doing nothing.
        if (rules==null||rules.length<=0){
            return;
        }
        List<MenuGroupAuthority> authorities = new ArrayList<>();
        for(AuthorityRule rule : rules){
            MenuGroupAuthority authority = new MenuGroupAuthority();

            // Only the rule and menu group id vary per row; object id, scope org and object type
            // are the same on every inserted row.
            authority.setAuthorityRule(rule.getAuthorityRule());
            authority.setMenuGroupId(rule.getMenuGroupId());

            authority.setObjectId(objectId);
            authority.setScopeOrgId(orgId);
            authority.setObjectType(objectType);
            authorities.add(authority);
        }
        // All new rows are inserted in one batch, inside the same transaction as the delete above.
        super.batchAdd("k_menu_group_authority", authorities);

    }

    @Override
    @Transactional
    public void addAuthorityForUsers(String orgId, String userId, AuthorityRule[] rules) {
        addAuthority("user", orgId, userId, rules);
    }

    @Override
    @Transactional
    public void addAuthorityForPosts(String positionId, AuthorityRule[] rules) {
        //获取岗位所在机构
        Position position = positionService.getPosition(positionId);
        // A post grant is always scoped to the post's own organization, looked up here rather than
        // supplied by the caller.
        if(position != null){
            addAuthority("post", position.getOrgId(), positionId, rules);
        }else{
            throw new RuntimeException("授权岗位不存在");
        }
    }

    @Override
    public List<MenuGroupAuthority> listPostAuthority(String postId) {

        return listAuthority("post", null, postId);
    }

    @Override
    public List<MenuGroupAuthority> listUserAuthority(String scopeOrgId, String userId) {

        return listAuthority("user", scopeOrgId, userId);
    }

    @Override
    public List<MenuGroupAuthority> listAllAuthority(String userId, String scopeOrgId, boolean isMerge) {
        //查询用户岗位id
        String[] postIds = getUserPostIds(userId, scopeOrgId);
        //查询用户角色id
        String[] roleIds = getUserRoleIds(userId, scopeOrgId);
        //查询资源权限关系表，条件：用户或者用户所在岗位、角色
        BeanEntityDef entityDef = getEntityDef();
        // Parameters are bound by name in the conditions below. postIds holds both position ids
        // and benchmark ids (see getUserPostIds), so the same array feeds both the post group and
        // the benchmark-post group.
        Map<String, Object> paramMap = ParamMap.create().set("userId", userId).set("userType","user")
                .set("postIds", postIds).set("postType", "post").set("benchmarkPostType", "benchmarkpost")
                .set("orgId", scopeOrgId)
                .set("roleIds", roleIds).set("roleType", "role").toMap();

        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // Every column except groupAuthorityId is selected.
        builder.bindFields("", BeanDefUtils.excludeField(entityDef.getFieldList(), new String[]{"groupAuthorityId"}));
        // The groups below are joined with OR. User and post rows must also match the scope org,
        // while benchmark-post and role rows match on id and type only, because they are stored
        // without a scope org. The post groups are added only when postIds is non-empty, and the
        // role group only when roleIds is non-null and non-empty.
        SelectConditionBuilder where = builder.where();
        //按用户查询
        where.groupBegin("object_id", ConditionBuilder.ConditionType.EQUALS, "userId")
                .and("object_type", ConditionBuilder.ConditionType.EQUALS, "userType").and("scope_org_id", ConditionBuilder.ConditionType.EQUALS, "orgId")
                .groupEnd();

        //按照岗位查询
        if(postIds != null && postIds.length > 0){
            where.groupBegin(ConditionBuilder.LogicType.OR, "object_id",ConditionBuilder.ConditionType.IN, "postIds")
                    .and("object_type", ConditionBuilder.ConditionType.EQUALS, "postType").and("scope_org_id", ConditionBuilder.ConditionType.EQUALS, "orgId").groupEnd();

            where.groupBegin(ConditionBuilder.LogicType.OR, "object_id",ConditionBuilder.ConditionType.IN, "postIds")
                    .and("object_type", ConditionBuilder.ConditionType.EQUALS, "benchmarkPostType").groupEnd();
        }

        //按角色查询
        if(roleIds != null && roleIds.length > 0){
            where.groupBegin(ConditionBuilder.LogicType.OR, "object_id",ConditionBuilder.ConditionType.IN, "roleIds")
                    .and("object_type", ConditionBuilder.ConditionType.EQUALS, "roleType").groupEnd();
        }
        //查询到资源权限集合，在service合并为一个集合，权限规则 拒绝优先级 > 许可。相同的资源标识，如果某一条拒绝就删除这条资源以及其他岗位许可该资源，否则取其中一个资源（去重）
        //权限合并
        List<MenuGroupAuthority> authorities = super.listForBean(builder.build(), MenuGroupAuthority::new);
        // Without merging, rows still go through role expansion, but duplicates and deny rows are
        // returned unchanged.
        if (isMerge){
            // Role rows are expanded to real orgs first, in getRoleScopeOrgId. Rows are then grouped
            // by scope org, and rows with no scope org (benchmark post grants) share the key "role".
            // Deny-over-permit is resolved inside each group only, so a deny in one org never
            // removes a permit in another org.
            List<MenuGroupAuthority> scopedList = getRoleScopeOrgId(authorities,userId);
            Map<String, List<MenuGroupAuthority>> listMap = scopedList.stream().collect(Collectors.groupingBy(p -> p.getScopeOrgId()!=null?p.getScopeOrgId():"role"));
            List<MenuGroupAuthority> allList = new ArrayList<>();
            for (Map.Entry<String, List<MenuGroupAuthority>> entry : listMap.entrySet()) {
                List<MenuGroupAuthority> authorityList = getPerimitAuthorities(entry.getValue());
                allList.addAll(authorityList);
            }
            return allList;
        }
        return  getRoleScopeOrgId(authorities,userId);
    }

    @NotNull
    private List<MenuGroupAuthority> getPerimitAuthorities(List<MenuGroupAuthority> authorities) {
        Set<String> denySet = authorities.stream().filter(p -> DENY.equals(p.getAuthorityRule())).map(MenuGroupAuthority::getMenuGroupId)
                .collect(Collectors.toSet());
        authorities.removeIf(p -> denySet.contains(p.getMenuGroupId()));
        return authorities.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Groups role rows by role id, looks up the user's role-user link for each role, and lists the
     * organizations of that link's role_user scope. Each row of the role is then copied once per
     * organization, with that org as its scope, and the copies are appended to the list passed in.
     * The final filter drops role rows that still have no scope org, which removes the stored
     * originals, so a role with no scope orgs grants nothing. Example: one role row and scope orgs
     * O1 and O2 yield two rows, one scoped to O1 and one to O2.
     */
    private List<MenuGroupAuthority> getRoleScopeOrgId(List<MenuGroupAuthority> authorities,String userId){
        List<MenuGroupAuthority> roleAuthList = authorities.stream().filter(p -> p.getObjectType().equals("role")).collect(Collectors.toList());
        Map<String, List<MenuGroupAuthority>> collect = roleAuthList.stream().collect(Collectors.groupingBy(MenuGroupAuthority::getObjectId));
        for (Map.Entry<String, List<MenuGroupAuthority>> entry : collect.entrySet()) {
            String roleUserId = roleUserService.getRoleUserId(entry.getKey(), userId);
            List<ScopeOrgan> scopeOrgans = scopeService.listOrg(roleUserId,null,ManagerType.role_user.name(),null);
            for (MenuGroupAuthority authority : entry.getValue()) {
                for (ScopeOrgan scopeOrgan : scopeOrgans) {
                    MenuGroupAuthority auth = new MenuGroupAuthority();
                    // The copy takes every bean property of the original, and only the scope org
                    // is overwritten afterwards.
                    BeanUtils.copyProperties(authority,auth);
                    auth.setScopeOrgId(scopeOrgan.getOrgId());
                    authorities.add(auth);
                }
            }
        }
        return  authorities.stream().filter(p->p.getScopeOrgId()!=null || !p.getObjectType().equals("role")).collect(Collectors.toList());
    }

    @Override
    public List<MenuGroupAuthority> listAuthority(String objectType, String scopeOrgId, String objectId) {
        Map<String, Object> paramMap = ParamMap.create("objectType", objectType)
                .set("objectId", objectId).set("scopeOrgId", scopeOrgId).toMap();
        SelectBuilder builder = new SelectBuilder(getEntityDef(), paramMap);
        // Type, object and scope org are ANDed. The post, role and benchmark-post list methods
        // pass a null scope org.
        builder.where("object_type", ConditionBuilder.ConditionType.EQUALS, "objectType")
                .and("object_id", ConditionBuilder.ConditionType.EQUALS, "objectId")
                .and("scope_org_id", ConditionBuilder.ConditionType.EQUALS, "scopeOrgId");
        List<MenuGroupAuthority> menuGroupAuthorities = super.listForBean(builder.build(), MenuGroupAuthority::new);
        return menuGroupAuthorities;
    }

    private String[] getUserPostIds(String userId, String orgId) {
        List<Position> positions = positionUserService.getPositions(userId, orgId);
        // A position of type 1 contributes its benchmark id instead of its own id. For example, a
        // type-1 position on benchmark B adds B, and any other position adds its position id. An
        // empty position list gives an empty array, not null.
        String[] postIds = positions.stream().map(p -> (p.getPositionType() == 1? p.getBenchmarkId():p.getPositionId())).toArray(String[]::new);
        return postIds;
    }

    @Override
    @Transactional
    public void addAuthorityForRoles(String roleId, AuthorityRule[] menuResRules) {
        // Role grants are stored without a scope org; getRoleScopeOrgId attaches organizations at
        // read time.
        addAuthority("role", null, roleId, menuResRules);

        // The handler runs after the insert, in the same transaction, and receives only the role
        // id.
        if(authorityForRolesHandler != null){
            authorityForRolesHandler.handler(roleId);
        }
    }

    /**
     * 调用addAuthority
     */
    @Override
    @Transactional
    public void addAuthorityForBenchmarkPost(String benchmarkId, AuthorityRule[] menuResRules) {
        addAuthority("benchmarkpost", null, benchmarkId, menuResRules);
    }

    @Override
    public List<MenuGroupAuthority> listBenchmarkPostAuthority(String benchmarkId) {
        return listAuthority("benchmarkpost", null, benchmarkId);
    }
    @Override
    public List<MenuGroupAuthority> listRoleAuthority(String roleId) {
        return listAuthority("role", null, roleId);
    }


    @Override
    public String[] listAuthorityOrgIds(String userId) {
        //获取用户的所有权限
        List<MenuGroupAuthority> authorities = listAllAuthority(userId, null, true);
        List<Position> positions  = positionUserService.getPositions(userId,null);
        //基准岗位权限授予的基准岗位id,岗位权限授予的组织机构
        List<String> benchmarkPostIds =
                authorities.stream().filter(p -> p.getObjectType().equals("benchmarkpost")).map(MenuGroupAuthority::getObjectId).collect(Collectors.toList());
        // Benchmark grants carry no scope org, so their organizations come from the user's own
        // type-1 positions whose benchmark id was granted. For example, a grant on benchmark B
        // plus positions on B in O1 and O2 gives O1 and O2.
        List<String> benchmarkOrgIds = positions.stream().filter(p -> p.getPositionType() == 1 && benchmarkPostIds.contains(p.getBenchmarkId())).map(Position::getOrgId).distinct().collect(Collectors.toList());
        //权限树带出的组织机构
        List<String> scopeOrgIds = authorities.stream().filter(p-> StringUtils.hasText(p.getScopeOrgId())).map(MenuGroupAuthority::getScopeOrgId).distinct().collect(Collectors.toList());
        // Scoped orgs and benchmark orgs are combined, and orgs found through both routes are
        // removed again by the distinct below.
        scopeOrgIds.addAll(benchmarkOrgIds);
        if (!scopeOrgIds.isEmpty()){
            String[] orgIds = scopeOrgIds.stream().distinct().toArray(String[]::new);
            return orgIds;
        }
        // Returns null rather than an empty array; listAuthorityOrg checks for null, and
        // getAuthorityMenuTree uses ArrayUtils.isEmpty, which accepts null.
        return null;
    }

    @Override
    public List<Organization> listAuthorityOrg(String userId) {
        //獲取用戶的權限範圍
        String[] orgIds = listAuthorityOrgIds(userId);
        // With no authority orgs this returns null, not an empty list.
        if (orgIds!=null && orgIds.length >0){
            List<Organization> organizations = organizationService.listOrganization(orgIds);
            return organizations;
        }
        return null;
    }

    @Override
    public List<Menu> listAuthorityMenus(String userId, String orgId, String rootMenuId) {

        // The merged list can hold the same menu group once per scope org.
        List<MenuGroupAuthority> authorities = listAllAuthority(userId, orgId, true);
        if(CollectionUtils.isEmpty(authorities)){
            return Collections.emptyList();
        }

        //根据菜单组查询菜单

        String[] menuGroupIds = authorities.stream().map(MenuGroupAuthority::getMenuGroupId).toArray(String[]::new);

        // Duplicate menu group ids are passed to the menu lookup as they are.
        List<Menu> menus = menuResourceService.listMenuByGroup(menuGroupIds, rootMenuId);

        return menus;
    }

    @Override
    public Map<String, List<MenuResource>> listAuthorityMenuRes(String userId, String orgId) {
        List<MenuGroupAuthority> authorities = listAllAuthority(userId, orgId, true);
        if(CollectionUtils.isEmpty(authorities)){
            return Collections.emptyMap();
        }
        String[] menuGroupIds = authorities.stream().map(MenuGroupAuthority::getMenuGroupId).toArray(String[]::new);
        // Resource ids of all the granted groups are flattened into one array, so a resource that
        // sits in two groups appears twice.
        String[] menuResIds = menuGroupService.getMenuGroupResourceByMenuGroupIds(menuGroupIds).values().stream()
                .flatMap(List::stream).toArray(String[]::new);
        return menuResourceService.listAllMenuRes(menuResIds);
    }

    @Override
    public List<ResourceOperate> listAuthOperate(String userId) {
        List<MenuGroupAuthority> authorities = listAllAuthority(userId, null, true);
        // Scope org is null here, like in listAuthorityOrgIds, and an empty grant list returns the
        // raw immutable EMPTY_LIST.
        if(!authorities.isEmpty()){
            String[] menuGroupIds = authorities.stream().map(MenuGroupAuthority::getMenuGroupId).toArray(String[]::new);
            List<ResourceOperate> resourceOperates = menuResourceService.listOperatesByMenuGroupIds(menuGroupIds);
            return resourceOperates;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * 复制权限
     */
    @Override
    public void copyAuthority(String sourceId, String sourceType, String[] distIds, String destType, String descOrgId) {
        // The source is read with a null scope org and read only once; the same rules are reused
        // for every destination.
        List<MenuGroupAuthority> sourceAuthorities = listAuthority(sourceType, null, sourceId);
        // Each destination is handled on its own. A copy onto the same id with the same type is
        // skipped. Otherwise the destination's grants in descOrgId are deleted first, so an empty
        // source clears them. addAuthority then deletes again before inserting, and only
        // addAuthority validates destType.
        for(String distId : distIds){
            //不能自己复制给自己
            if(sourceId.equals(distId) && sourceType.equals(destType)){
                continue;
            }
            //删除目标对象的授权
            delete(destType, descOrgId, new String[]{distId});

            //没有原来的权限，直接下一个
            if(sourceAuthorities.isEmpty()){
                continue;
            }
            //复制
            List<AuthorityRule> authorityRules = new ArrayList<>();
            // Only the rule and menu group id are carried over; the scope org of the copies comes
            // from descOrgId.
            for(MenuGroupAuthority auth : sourceAuthorities){
                AuthorityRule resAuthorityRule = new AuthorityRule();
                resAuthorityRule.setAuthorityRule(auth.getAuthorityRule());
                resAuthorityRule.setMenuGroupId(auth.getMenuGroupId());
                authorityRules.add(resAuthorityRule);
            }
            addAuthority(destType, descOrgId, distId, authorityRules.toArray(new AuthorityRule[]{}));
        }
    }

    @Override
    public void deleteByAuthIds(String[] menuResIds) {
        // Removes rows keyed by menu resource id from k_authority and K_MENU_GROUP_RESOURCE;
        // k_menu_group_authority is not touched here.
        super.delete("k_authority", "menuResId", menuResIds);
        super.delete("K_MENU_GROUP_RESOURCE", "menuResId", menuResIds);
    }

    @Override
    public void delete(String objectType, String orgId, String[] objectIds) {
        // objectIds goes into an IN clause ANDed with type and scope org, so one call can remove
        // several objects that share a type and scope org.
        Map<String, Object> paramMap = ParamMap.create("objectType", objectType).set("scopeOrgId", orgId).set("objectIds", objectIds).toMap();
        DeleteBuilder builder = new DeleteBuilder(getEntityDef(), paramMap);
        builder.where("object_id", ConditionBuilder.ConditionType.IN, "objectIds")
                .and("object_type", ConditionBuilder.ConditionType.EQUALS, "objectType")
                .and("scope_org_id", ConditionBuilder.ConditionType.EQUALS, "scopeOrgId");
        super.executeUpdate(builder.build());

    }

    private String[] getUserRoleIds(String userId, String orgId){
        List<RoleUser> userRoles = roleUserService.getUserRoles(userId, orgId);
        // Unlike getUserPostIds, returns null when the user has no roles; listAllAuthority checks
        // for null and for empty.
        if(!userRoles.isEmpty()){
            String[] roleIds =
                    userRoles.stream().map(RoleUser::getRoleId).toArray(String[]::new);
            return roleIds;
        }else{
            return null;
        }

    }


    private boolean typeInDefine(String type){
        // The comparison is case-sensitive, so "Role" or "USER" is rejected.
        return (type.equals("post") || type.equals("role")|| type.equals("user")|| type.equals("benchmarkpost"));
    }

    @Override
    public List<TreeNodeUtils.Node<Menu>> getAuthorityMenuTree(String rootMenId, String userId, String orgId) {
        String[] orgIds;
        // An empty orgId means every org the user holds authority in, as worked out by
        // listAuthorityOrgIds.
        if (StringUtils.isEmpty(orgId)) {
            orgIds = listAuthorityOrgIds(userId);
        } else {
            orgIds = new String[]{orgId};
        }

        if (ArrayUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        //去重
        Set<String> authorityMenuIdSet = new HashSet<>();
        // Menus are resolved per org with that org as scope, and the set keeps each menu id once
        // across orgs before the tree is built.
        for (String authorityOrgId : orgIds) {
            listAuthorityMenus(userId, authorityOrgId, rootMenId).forEach(menu -> authorityMenuIdSet.add(menu.getMenuId()));
        }

        return menuService.treeMenu(authorityMenuIdSet.toArray(new String[0]));
    }
}
