/*
 * Exports the stored menu tree as MenuXmlBean objects and imports such beans back into the menu,
 * resource and operate-group tables. buildMenuXml walks the tree from root id "-1" depth-first and
 * attaches each menu's resources and their group codes. analysisMenuXml matches incoming menus to
 * stored ones by menu code and inserts the ones without an id in tree order. For each menu it then
 * syncs resources by a method_operatePath key and adds missing group links. The confirm field, set
 * by setConfirm, picks the AuthDataOperateService that writes and several reads go through, so
 * setConfirm has to be called before an import.
 */
package com.belvefen.kduck.module.handover.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.handover.service.AuthDataOperateFactory;
import com.belvefen.kduck.module.handover.service.MenuXmlBean;
import com.belvefen.kduck.module.handover.service.MenuXmlBuilder;
import com.belvefen.kduck.module.handover.service.OperateXmlBean;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroup;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class MenuXmlBuilderImpl extends DefaultService implements MenuXmlBuilder {

    @Autowired
    private MenuService menuService;

    @Autowired
    private MenuResourceService menuResourceService;

    @Autowired
    private AuthDataOperateFactory authDataOperateFactory;

    /**
     * Instance state on this service bean; each setConfirm call replaces it for every later import
     * made through the same instance.
     */
    private boolean confirm;

    @Override
    public void setConfirm(Boolean confirm) {
        this.confirm = confirm;
        // Clears the cache of the service chosen by the new flag, so the next import does not
        // reuse what that service cached earlier.
        authDataOperateFactory.getAuthDataOperateService(confirm).clearCache();
    }

    @Override
    public MenuXmlBean[] buildMenuXml() {

        // "-1" is the root parent id; it is also passed as the parentCode of top-level menus,
        // which matches the check in analysisMenuXml.
        List<TreeNodeUtils.Node<ValueMap>> nodes = menuService.treeMenu("-1");
        List<MenuXmlBean> list = new ArrayList<>();
        getInMenuTree(list,nodes,"-1");
        return list.toArray(new MenuXmlBean[0]);
    }

    @Override
    @Transactional
    public void analysisMenuXml(MenuXmlBean[] menuXmlBeans) {
        List<Menu> menus = new ArrayList<>();
        // Stored menus come from the confirm-selected service and are keyed by menu code; on
        // duplicate codes the first one wins.
        List<Menu> menuList = authDataOperateFactory.getAuthDataOperateService(confirm).getMenusByParentId();
        Map<String, Menu> menuMap = menuList.stream().collect(Collectors.toMap(Menu::getMenuCode, Function.identity(), (o1, o2) -> o1));
        for (MenuXmlBean menuXmlBean : menuXmlBeans) {
            Menu menu = menuMap.get(menuXmlBean.getCode());
            String parentId = null;
            //获取parentId
            if("-1".equals(menuXmlBean.getParentCode())){
                parentId = "-1";
            }else {
                Menu parentMenu = menuMap.get(menuXmlBean.getParentCode());
                if(parentMenu != null){
                    parentId = parentMenu.getMenuId();
                }
            }
            // A code that is not yet stored produces a fresh Menu with no id, which marks it for
            // insertion in addMenu.
            if(menu == null){
                menu = new Menu();
            }
            menu.setMenuName(menuXmlBean.getName());
            menu.setMenuIcon(menuXmlBean.getMenuIcon());
            menu.setMenuCode(menuXmlBean.getCode());
            // The parent code is kept as an extra value so formatTreeNode can link menus by code
            // before any new menu has an id.
            menu.setValue("parentCode",menuXmlBean.getParentCode());
            menu.setParentId(parentId);
            menu.setOpenType(menuXmlBean.getOpenType());
            menu.setPageUrl(menuXmlBean.getPageUrl());
            // Entries with an empty code are dropped and take no part in the tree or the resource
            // sync.
            if(StringUtils.hasText(menu.getMenuCode())){
                menus.add(menu);
            }
        }

        List<TreeNodeUtils.Node<Menu>> treeNode = TreeNodeUtils.formatTreeNode(menus, Menu::getMenuCode, Menu::getMenuName,  p -> p.getValueAsString("parentCode"));
        // addMenu calls the service's addMenu only for menus without an id; stored menus supply
        // their order number and their id as parent for their children.
        addMenuTree(treeNode);

        // Holds the same Menu objects that went through addMenu, so addOperates uses whatever menu
        // id they carry after insertion.
        Map<String, Menu> menuMapStored = menus.stream().collect(Collectors.toMap(Menu::getMenuCode, Function.identity(), (o1, o2) -> o1));
        // Loaded once per import and shared by all menus: enabled operate ids keyed as
        // method_operatePath.
        Map<String,String> resourceOperates = getResourceOperates();
        for (MenuXmlBean menuXmlBean : menuXmlBeans) {
            OperateXmlBean[] operates = menuXmlBean.getOperates();
            //功能资源
            if(operates != null && operates.length > 0){
                addOperates(menuMapStored,menuXmlBean.getCode(),operates,resourceOperates);
            }
        }

    }


    /**
     * Makes a menu's resources match the imported operate list, with both sides keyed as
     * method_operatePath; for example, method GET and path /user/list give GET_/user/list. A
     * matched key is removed from menuResources, so the stored resources left over are the ones
     * absent from the import, and those are deleted. Unmatched imported keys are looked up in
     * resourceOperates and added by operate id, and keys with no enabled operate are skipped. A
     * menu whose code is not in menuMapStored is left alone.
     */
    private void addOperates(Map<String, Menu> menuMapStored, String menuCode, OperateXmlBean[] operates, Map<String, String> resourceOperates) {
        Menu menu = menuMapStored.get(menuCode);
        if(menu == null){
            return;
        }
        List<MenuResource> menuResources = authDataOperateFactory.getAuthDataOperateService(confirm).listRes(menu.getMenuId());
        Map<String,MenuResource> menuResMap = menuResources.stream().collect(Collectors.toMap(p -> p.getValueAsString("method") + "_" + p.getValueAsString("operatePath"), Function.identity(), (o1, o2) -> o1));

        //保存导入数据中功能资源对应的操作组
        Map<String,String> groupCodeMap = new HashMap<>();
        List<String> operateIds = new ArrayList<>();
        for (OperateXmlBean operateXmlBean : operates) {
            String code = operateXmlBean.getOperateMethod() + "_" + operateXmlBean.getOperateCode();
            MenuResource menuResource = menuResMap.get(code);
            if(menuResource==null){
                //菜单没有已有功能资源
                String operateId = resourceOperates.get(code);
                if(operateId != null){
                    operateIds.add(operateId);
                }
            }else {
                //如果有功能资源，从菜单已有功能资源从，从List里删除
                menuResources.removeIf(p -> p.getMenuResId().equals(menuResource.getMenuResId()));
            }

            //保存code
            groupCodeMap.put(code,operateXmlBean.getGroup());
        }

        //从菜单中删除导入数据中不存在的资源
        if(!menuResources.isEmpty()){
            authDataOperateFactory.getAuthDataOperateService(confirm).deleteRes(menu.getMenuId(),menuResources);
        }

        //从菜单中添加新的功能资源
        if(!operateIds.isEmpty()){
            // operateIds are catalog operate ids, not menu resource ids; a key already present on
            // the menu never reaches this list.
            authDataOperateFactory.getAuthDataOperateService(confirm).addBatchMenuRes(menu.getMenuId(),operateIds.toArray(new String[0]));
        }

        // Runs after the delete and add calls. groupCodeMap also holds group strings for keys that
        // matched no resource, and addOperateGroup never looks those up.
        addOperateGroup(menu,groupCodeMap);

    }


    /**
     * Adds group links that an imported resource lists but the stored data lacks. It reads the
     * menu's group ids by code, re-reads the menu's resources through menuResourceService along
     * with their current comma-joined group codes, and compares each resource with the imported
     * string via diffGroupCode. This method only adds links and removes none.
     */
    private void addOperateGroup(Menu menu,Map<String,String> groups){
        //获取菜单操作组
        Map<String, String> menuGroupMap = getMenuGroupMap(menu.getMenuId());

        //获取菜单已有的功能资源
        List<MenuResource> menuResources = menuResourceService.listRes(menu.getMenuId());
        String[] menuResIds = menuResources.stream().map(MenuResource::getMenuResId).toArray(String[]::new);
        Map<String, String> operateGroup = getOperateGroup(menuResIds);

        for (MenuResource menuResource : menuResources) {
           String code = menuResource.getValueAsString("method") +"_"+menuResource.getValueAsString("operatePath");
           String newGroupCodes = groups.get(code);
           String dataGroups = operateGroup.get(menuResource.getMenuResId());
           String[] diffCodes = diffGroupCode(dataGroups,newGroupCodes);
           if(diffCodes != null && diffCodes.length>0){
               addDiffOperateGroup(menu, menuGroupMap, menuResource, diffCodes);
           }
        }
    }

    /**
     * Builds one link row per missing group code for this resource and saves them all in one batch
     * call; getMenuGroupId may create the group along the way.
     */
    private void addDiffOperateGroup(Menu menu, Map<String, String> menuGroupMap, MenuResource menuResource, String[] diffCodes) {
        List<ValueMap> menuGroupResourceList = new ArrayList<>();
        for (String group : diffCodes) {
            ValueMap menuGroupResource = new ValueMap();
            menuGroupResource.setValue("menuResId",menuResource.getMenuResId());
            String menuGroupId = getMenuGroupId(menuGroupMap, group,menuResource.getMenuId());
            menuGroupResource.setValue("menuGroupId",menuGroupId);
            menuGroupResource.setValue("groupCode",group);
            menuGroupResource.setValue("resourceName",menuResource.getName());
            menuGroupResourceList.add(menuGroupResource);
        }
        if(!menuGroupResourceList.isEmpty()) {
            authDataOperateFactory.getAuthDataOperateService(confirm).batchAddMenuResGroup(menu, menuGroupResourceList);
        }
    }

    /**
     * 获取菜单资源操作组id，操作组不存在时创建菜单自定义操作组
     */
    private String getMenuGroupId(Map<String, String> menuGroupMap, String group,String menuId) {
        // menuGroupMap is both cache and result: a group created here is put back into it, so
        // later resources of the same menu reuse its id instead of creating the group again.
        String menuGroupId = menuGroupMap.get(group);
        if(StringUtils.isEmpty(menuGroupId)){
            //操作组不存在
            ResourceGroup resourceGroup = new ResourceGroup();
            // A missing group becomes a menu-custom group whose code and name both equal the
            // imported code, with order number 100.
            resourceGroup.setGroupType(ResourceGroup.GROUP_TYPE_MENU_CUSTOM);
            resourceGroup.setGroupCode(group);
            resourceGroup.setGroupName(group);
            resourceGroup.setOrderNum(100);
            resourceGroup.setValue("menuId",menuId);
            authDataOperateFactory.getAuthDataOperateService(confirm).addResourceGroup(resourceGroup);

            // Looks up the menu group row for the new group id and this menu. If none is found,
            // the empty id taken from the map is returned.
            BeanEntityDef entityDef = super.getEntityDef("K_MENU_GROUP");
            Map<String, Object> paramMap = ParamMap.create("groupId", resourceGroup.getGroupId()).set("menuId", menuId).toMap();
            SelectBuilder selectBuilder = new SelectBuilder(entityDef,  paramMap);
            selectBuilder.where().and("group_id", ConditionBuilder.ConditionType.EQUALS, "groupId")
                    .and("menu_id", ConditionBuilder.ConditionType.EQUALS, "menuId");
            List<MenuGroup> menuGroups = super.listForBean(selectBuilder.build(),MenuGroup::new);

            if(!menuGroups.isEmpty()){
                menuGroupMap.put(group,menuGroups.get(0).getMenuGroupId());
                return menuGroupMap.get(group);
            }

        }
        return menuGroupId;
    }

    /**
     * Returns the imported group codes to add for one resource. It returns null when both strings
     * are empty and an empty array when the import lists no groups, so stored links stay. When
     * nothing is stored or the counts differ, it returns all imported codes; otherwise only the
     * imported codes missing from the stored list. For example, stored "a,b" and imported "b,c"
     * give [c], while stored "a" and imported "a,b" give [a, b] because the counts differ.
     */
    private String[] diffGroupCode(String dataGroups, String groups) {
        if(StringUtils.isEmpty(dataGroups) && StringUtils.isEmpty(groups)){
            return null;
        }
        if(StringUtils.isEmpty(groups)){
            return new String[0];
        }
        String[] groupArr = groups.split(",");
        if(StringUtils.isEmpty(dataGroups)){
            return groupArr;
        }

        String[] dataGroupArr = dataGroups.split(",");
        if(dataGroupArr.length != groupArr.length){
            return groupArr;
        }

        //排序
        Arrays.sort(dataGroupArr);
        Arrays.sort(groupArr);

        List<String> groupCodes = new ArrayList<>();
        for (int i = 0; i < groupArr.length; i++) {
            boolean isContains = false;
            for (int j = 0; j < dataGroupArr.length; j++) {
                if(groupArr[i].equals(dataGroupArr[j])){
                    isContains = true;
                    break;
                }
            }

            if(!isContains){
                groupCodes.add(groupArr[i]);
            }
        }

        return groupCodes.toArray(new String[0]);
    }

    /**
     * 获取菜单的操作组
     */
    private Map<String, String> getMenuGroupMap(String menuId) {
        // Joins resource groups with this menu's group rows on groupId, giving groupCode to
        // menuGroupId. toMap has no merge function, so a group code appearing twice for one menu
        // makes it throw IllegalStateException.
        BeanEntityDef resourceGroupEntity = super.getEntityDef("K_RESOURCE_GROUP");
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");

        Map<String, Object> paramMap = ParamMap.create("menuId", menuId).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(paramMap);
        selectBuilder.bindFields("r", BeanDefUtils.includeField(resourceGroupEntity.getFieldList(), "groupCode"));
        selectBuilder.bindFields("m", BeanDefUtils.includeField(menuGroupEntity.getFieldList(), "menuGroupId"));
        selectBuilder.from("r", resourceGroupEntity)
                    .innerJoinOn("m", menuGroupEntity, "groupId")
                    .where().and("m.menu_id", ConditionBuilder.ConditionType.EQUALS, "menuId");

        ValueMapList list = super.list(selectBuilder.build());
        Map<String, String> menuGroupMap = list.stream().collect(Collectors.toMap(p -> p.getValueAsString("groupCode"), p -> p.getValueAsString("menuGroupId")));

        return menuGroupMap;
    }

    private Map<String, String> getResourceOperates() {

        BeanEntityDef resourceEntity = super.getEntityDef("K_RESOURCE");
        BeanEntityDef resOperateEntity = super.getEntityDef("K_RESOURCE_OPERATE");

        // Only operates with is_enable equal to 1 are candidates for new resources; on duplicate
        // keys the first row wins.
        Map<String, Object> paramMap = ParamMap.create("isEnable", 1).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(paramMap);
        selectBuilder.bindFields("r", BeanDefUtils.includeField(resourceEntity.getFieldList(),"resourceId"));
        selectBuilder.bindFields("ro", BeanDefUtils.includeField(resOperateEntity.getFieldList(), "operateId","operatePath","method"));
        selectBuilder.from("r",resourceEntity)
                .innerJoinOn("ro",resOperateEntity,"resourceId")
                .where().and("ro.is_enable", ConditionBuilder.ConditionType.EQUALS, "isEnable");

        ValueMapList list = super.list(selectBuilder.build());

        Map<String, String> operateMap = list.stream().collect(Collectors.toMap(p -> p.getValueAsString("method") +"_"+p.getValueAsString("operatePath"), p -> p.getValueAsString("operateId"), (o1, o2) -> o1));

        return operateMap;
    }

    private void addMenuTree(List<TreeNodeUtils.Node<Menu>> treeNode) {
        addMenu("-1",treeNode);
    }

    /**
     * Walks the imported tree, inserts each menu without an id under parentId, then recurses with
     * the node's menu id as parent for its children. orderNum starts at 0 for each sibling list
     * and is set to one past each stored sibling's order, while new menus do not advance it.
     * Siblings [stored with order 5, new, new] therefore give both new menus 6, and new menus
     * before any stored sibling get 0.
     */
    private void addMenu(String parentId, List<TreeNodeUtils.Node<Menu>> nodeList){
        if(nodeList == null){
            return;
        }
        int orderNum = 0;
        for (TreeNodeUtils.Node<Menu> node : nodeList) {
            Menu data = node.getData();
            if(StringUtils.isEmpty(data.getMenuId())){
                //本地创建
                data.setParentId(parentId);
                data.setOrderNum(orderNum);
                authDataOperateFactory.getAuthDataOperateService(confirm).addMenu(data);
            }else {
                //增加菜单排序号
                orderNum = data.getOrderNum() + 1;
            }
            // Children use the id this menu carries at this point, after any insert call above.
            addMenu(data.getMenuId(),node.getChildren());
        }
    }

    private OperateXmlBean[] getOperates(String menuId) {

        // Each resource of the menu becomes one OperateXmlBean; group is the comma-joined group
        // codes, or null for a resource in no group.
        List<MenuResource> menuResources = menuResourceService.listRes(menuId);
        String[] menuResIds = menuResources.stream().map(MenuResource::getMenuResId).toArray(String[]::new);
        Map<String, String> operateGroup = getOperateGroup(menuResIds);
        OperateXmlBean[] operateXmlBeans = new OperateXmlBean[menuResources.size()];
        for (int i = 0; i < menuResources.size(); i++) {
            OperateXmlBean operateXmlBean = new OperateXmlBean();
            MenuResource menuResource = menuResources.get(i);
            operateXmlBean.setCode(menuResource.getCode());
            operateXmlBean.setName(menuResource.getName());
            operateXmlBean.setOperateCode(menuResource.getValueAsString("operatePath"));
            operateXmlBean.setOperateMethod(menuResource.getValueAsString("method"));
            operateXmlBean.setGroup(operateGroup.get(menuResource.getMenuResId()));
            operateXmlBeans[i] = operateXmlBean;
        }

        return operateXmlBeans;
    }

    /**
     * 递归遍历菜单树，生成菜单XML对象
     */
    private void getInMenuTree(List<MenuXmlBean> list, List<TreeNodeUtils.Node<ValueMap>> nodes, String parentCode) {
        // Pre-order: a menu is added before its children, and children get this menu's code as
        // parentCode, so the export names parents by code rather than by id.
        for (TreeNodeUtils.Node<ValueMap> node : nodes) {
            ValueMap valueMap = node.getData();
            Menu data = valueMap.convert(Menu::new);
            // Costs two queries per menu: listRes and the group lookup in getOperateGroup.
            OperateXmlBean[] operates = getOperates(data.getMenuId());
            list.add(new MenuXmlBean(data.getMenuName(),data.getMenuCode(),parentCode,data.getOpenType(),data.getMenuIcon(),data.getPageUrl(),operates));

            List<TreeNodeUtils.Node<ValueMap>> children = node.getChildren();
            if(children != null && !children.isEmpty()){
                //递归
                getInMenuTree(list,children,data.getMenuCode());
            }
        }

    }

    /**
     * Finds group codes per menu resource id through the group-resource, menu-group and
     * resource-group tables. groupingBy joins codes with commas; for example, a resource in groups
     * a and b maps to "a,b". Resources with no group rows are absent, so get returns null for
     * them.
     */
    private Map<String,String> getOperateGroup(String[] menuResIds){
        BeanEntityDef menuGroupResourceEntity = super.getEntityDef("K_MENU_GROUP_RESOURCE");
        BeanEntityDef menuGroupEntity= super.getEntityDef("K_MENU_GROUP");
        BeanEntityDef resourceGroupEntity = super.getEntityDef("K_RESOURCE_GROUP");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("menuResIds",menuResIds);

        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("mgr", BeanDefUtils.includeField(menuGroupResourceEntity.getFieldList(), "menuResId"));
        builder.bindFields("mg",BeanDefUtils.includeField(menuGroupEntity.getFieldList(),"menuGroupId"));
        builder.bindFields("rg",BeanDefUtils.includeField(resourceGroupEntity.getFieldList(),"groupCode"));

        builder.from("mgr",menuGroupResourceEntity)
                .innerJoinOn("mg",menuGroupEntity,"menuGroupId")
                .innerJoinOn("rg",resourceGroupEntity,"groupId")
                .where().and("mgr.menu_res_id", ConditionBuilder.ConditionType.IN, "menuResIds");

        ValueMapList list = super.list(builder.build());
        Map<String, String> result = list.stream().collect(Collectors.groupingBy(p -> p.getValueAsString("menuResId")
                        , Collectors.mapping(p -> p.getValueAsString("groupCode"), Collectors.joining(","))));

        return result;
    }

}
