/*
 * Manages resource groups and how they link to menus and menu resources, through the inherited
 * DefaultService data calls on K_RESOURCE_GROUP, K_MENU_GROUP, K_MENU_GROUP_RESOURCE and
 * k_menu_group_authority. A resource group is either shared (system or custom type) or custom to
 * one menu, and a per-menu custom group reaches its menu only through a K_MENU_GROUP link row.
 * isExist checks code uniqueness before add and update. listMenuGroupResource reshapes the
 * one-row-per-pairing query result into one row per menu resource, and fillData pads each row with
 * every group available to the menu. Both tree builders merge the shared and per-menu groups of
 * each menu, flag every entry, and pass the result to getMenuTree, which adds authority state and
 * nests the nodes by parentId.
 */
package com.belvefen.kduck.module.menugroup.service.impl;

import com.belvefen.kduck.dao.NameFieldFilter;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroup;
import com.belvefen.kduck.module.menugroup.service.MenuGroupAuthority;
import com.belvefen.kduck.module.menugroup.service.MenuGroupBatch;
import com.belvefen.kduck.module.menugroup.service.MenuGroupResource;
import com.belvefen.kduck.module.menugroup.service.MenuGroupResourceBatch;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.module.menugroup.service.query.MenuGroupQuery;
import com.belvefen.kduck.module.menugroup.service.query.MenuGroupResourceByMenuGroupIdsQuery;
import com.belvefen.kduck.module.menugroup.service.query.MenuGroupResourceByMenuIdForDeleteQuery;
import com.belvefen.kduck.module.menugroup.service.query.MenuGroupResourceQuery;
import com.belvefen.kduck.module.menugroup.service.query.ResourceGroupQuery;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserType;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service whose only fields are the three injected collaborators, so it holds no
 * per-request state between calls.
 */
@Service
public class MenuGroupServiceImpl extends DefaultService implements MenuGroupService {

    /**
     * Supplies the menu rows the tree builders render, either every menu or the menus found
     * through listPathMenus.
     */
    @Autowired
    private MenuService menuService;
    /**
     * Used two ways: listAllAuthority gives the grants a user holds in an org, and listAuthority
     * gives the grants already set on the object being edited.
     */
    @Autowired
    private AuthorityService authorityService;
    /**
     * Decides whether the acting user has the built-in role that sees the whole menu tree without
     * restriction.
     */
    @Autowired
    private RoleUserService roleUserService;

    @Override
    public void addResourceGroup(ResourceGroup resourceGroup) {
        // Uniqueness is checked before any insert, so a clash throws and nothing is written.
        if(isExist(null,resourceGroup.getGroupCode(),resourceGroup.getValueAsString("menuId"),resourceGroup.getGroupType()))
            throw new RuntimeException("系统中存在相同的编码 : "+resourceGroup.getGroupCode());

        // For the per-menu custom type, the group id used for the link below is read from the bean
        // after this insert returns.
        super.add("K_RESOURCE_GROUP",resourceGroup);
        // 针对自定义的分组需要中间表记录分组与菜单的关系
        if(ResourceGroup.GROUP_TYPE_MENU_CUSTOM == resourceGroup.getGroupType()){
            String menuId = resourceGroup.getValueAsString("menuId");
            // The menuId is a loose value on the bean rather than a typed field. When it is blank,
            // the group is stored with no link, and listCustomResGroup cannot find it because that
            // query inner-joins K_MENU_GROUP.
            if(!StringUtils.hasText(menuId)){
                return;
            }
            MenuGroup menuGroup = new MenuGroup();
            menuGroup.setMenuId(menuId);
            menuGroup.setGroupId(resourceGroup.getGroupId());
            super.add("K_MENU_GROUP",menuGroup);
        }

    }

    /**
     * Returns true when another group already uses groupCode in the same scope. For per-menu
     * custom groups the scope is that menu, checked in memory over listCustomResGroup(menuId), and
     * the row whose id equals groupId (the group being updated) is skipped. Example: updating G1
     * with code "view" ignores the row G1/"view", but a row G2/"view" on the same menu makes the
     * result true. Every other type is checked globally through ResourceGroupQuery.
     */
    public boolean isExist(String groupId,String groupCode,String menuId,Integer groupType){
        if(ResourceGroup.GROUP_TYPE_MENU_CUSTOM == groupType){
            List<ResourceGroup> resourceGroups = this.listCustomResGroup(menuId);
            List<ResourceGroup> collect = resourceGroups.stream().filter(p ->
                    !p.getGroupId().equals(groupId) && p.getGroupCode().equals(groupCode)
            ).collect(Collectors.toList());

            return !collect.isEmpty();
        }else {
            ValueMap params = new ValueMap();
            // noGroupId is sent only on update, when groupId has text. On add, every row with the
            // code counts as a clash.
            if(StringUtils.hasText(groupId)){
                params.setValue("groupCode", groupCode);
                params.setValue("noGroupId", groupId);
            }else{
                params.setValue("groupCode", groupCode);
            }
            // A non-null map is passed, so the default system/custom type filter in
            // listResourceGroup is not applied here. The scope is whatever ResourceGroupQuery
            // makes of groupCode and noGroupId.
            List<ResourceGroup> resourceGroups = this.listResourceGroup(params);
            return !resourceGroups.isEmpty();
        }
    }

    /**
     * Deletes children before parents: first the K_MENU_GROUP_RESOURCE rows under each link of
     * these groups, then the links and their authorities through deleteMenuGroup, and last the
     * groups themselves.
     */
    @Override
    public void deleteResourceGroup(String[] ids) {
        // Null or empty input returns before any query is built.
        if(ids==null || ids.length==0){return;}
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("K_MENU_GROUP"), ParamMap.create("groupId",ids).toMap());
        selectBuilder.where("group_id", ConditionBuilder.ConditionType.IN, "groupId");
        ValueMapList valueMapList = super.list(selectBuilder.build());
        // These are the link ids of every menu that uses the groups. When the list is empty, only
        // the groups themselves are deleted.
        List<Object> menuGroupId = valueMapList.getValueList("menuGroupId");

        //删除菜单分组资源
        if(!menuGroupId.isEmpty()){
            super.delete("K_MENU_GROUP_RESOURCE", "menuGroupId", menuGroupId.toArray(new String[0]));
            deleteMenuGroup(menuGroupId.toArray(new String[0]));
        }
        //删除菜单资源分组
        super.delete("K_RESOURCE_GROUP", ids);

    }

    /**
     * 删除菜单分组
     * @param ids - 主键集合
     */
    @Override
    public void deleteMenuGroup(String[] ids){
        //删除授权 k_menu_group_authority
        super.delete("k_menu_group_authority", "menuGroupId", ids);
        // Links are removed by primary key only after their authority rows are gone. Their
        // K_MENU_GROUP_RESOURCE rows are not touched here, which is why deleteResourceGroup clears
        // them first.
        super.delete("K_MENU_GROUP", ids);

    }

    @Override
    public void updateResourceGroup(ResourceGroup resourceGroup) {
        // Passes the group's own id so that the check does not report a clash with the group
        // itself.
        if(isExist(resourceGroup.getGroupId(),resourceGroup.getGroupCode(),resourceGroup.getValueAsString("menuId"),resourceGroup.getGroupType()))
            throw new RuntimeException("系统中存在相同的编码 : "+resourceGroup.getGroupCode());

        // Only K_RESOURCE_GROUP is updated. The K_MENU_GROUP link of a per-menu group keeps its
        // original menu even if the bean's menuId differs.
        super.update("K_RESOURCE_GROUP", resourceGroup);
    }

    @Override
    public ResourceGroup getResourceGroup(String id) {
        // Loads the row by primary key and maps it into a new ResourceGroup bean.
        return (ResourceGroup)super.getForBean("K_RESOURCE_GROUP",id, ResourceGroup::new);
    }

    @Override
    public List<ResourceGroup> listResourceGroup(Map<String, Object> conditionMap) {
        // A null condition means shared groups only, which excludes the per-menu custom type. That
        // is why callers add listCustomResGroup results separately.
        if(conditionMap==null){
            conditionMap =  ParamMap.create("groupTypes",new Integer[]{ResourceGroup.GROUP_TYPE_SYSTEM,ResourceGroup.GROUP_TYPE_CUSTOM}).toMap();
        }

        QuerySupport query = super.getQuery(ResourceGroupQuery.class, conditionMap);
        return super.listForBean(query, ResourceGroup::new);
    }

    /**
     * One query serves many menus: it joins groups to their links on groupId, keeps only the
     * per-menu custom type and the listed menu ids, orders by order_num, then groups the beans by
     * the joined menuId. Example: group A linked to M1 and M2 appears under both keys. A menu with
     * no custom groups gets no key at all, so callers must handle a null lookup. groupingBy keeps
     * encounter order, so each list stays sorted by order_num.
     */
    @Override
    public Map<String, List<ResourceGroup>> listCustomResGroup(String[] menuIds) {
        Map<String, Object> params = ParamMap.create("menuIds", menuIds).set("groupType",ResourceGroup.GROUP_TYPE_MENU_CUSTOM).toMap();
        BeanEntityDef resourceGroupEntity = super.getEntityDef("K_RESOURCE_GROUP");
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");
        SelectBuilder selectBuilder = new SelectBuilder(params);
        selectBuilder.bindFields("r", resourceGroupEntity.getFieldList());
        // Only menuId is selected from the link table, so each bean carries all group fields plus
        // menuId as an extra loose value.
        selectBuilder.bindFields("m", BeanDefUtils.includeField(menuGroupEntity.getFieldList(), new String[]{"menuId"}));
        selectBuilder.from("r", resourceGroupEntity)
                .innerJoinOn("m", menuGroupEntity, "groupId")
                .where()
                .and("r.group_type",ConditionBuilder.ConditionType.EQUALS,"groupType")
                .and("m.menu_id", ConditionBuilder.ConditionType.IN, "menuIds")
                .orderBy()
                .asc("r.order_num");

        List<ResourceGroup> resourceGroups = super.listForBean(selectBuilder.build(), ResourceGroup::new);
        Map<String, List<ResourceGroup>> menuResourceGroup = resourceGroups.stream().collect(Collectors.groupingBy(p -> {
            return p.getValueAsString("menuId");
        }));

        return menuResourceGroup;
    }

    /**
     * Single-menu form of the query above. It uses EQUALS instead of IN and returns the ordered
     * list without grouping. isExist and listMenuGroupResource use it.
     */
    @Override
    public List<ResourceGroup> listCustomResGroup(String menuId) {
        Map<String, Object> params = ParamMap.create("menuId", menuId).set("groupType",ResourceGroup.GROUP_TYPE_MENU_CUSTOM).toMap();
        BeanEntityDef resourceGroupEntity = super.getEntityDef("K_RESOURCE_GROUP");
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");
        SelectBuilder selectBuilder = new SelectBuilder(params);
        selectBuilder.bindFields("r", resourceGroupEntity.getFieldList());
        selectBuilder.bindFields("m", BeanDefUtils.includeField(menuGroupEntity.getFieldList(), new String[]{"menuId"}));
        selectBuilder.from("r", resourceGroupEntity)
                .innerJoinOn("m", menuGroupEntity, "groupId")
                .where()
                .and("r.group_type",ConditionBuilder.ConditionType.EQUALS,"groupType")
                .and("m.menu_id", ConditionBuilder.ConditionType.EQUALS, "menuId")
                .orderBy()
                .asc("r.order_num");

        List<ResourceGroup> resourceGroups = super.listForBean(selectBuilder.build(), ResourceGroup::new);
        return resourceGroups;

    }

    /**
     * Maps each menuId to the group ids of its links that have at least one resource assigned,
     * because of the inner join with K_MENU_GROUP_RESOURCE. A link with three resources yields
     * three rows, so a groupId can repeat in a list. Callers only test the list with contains.
     */
    private Map<String,List<String>> getMenuGroupMap(){
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");
        BeanEntityDef menuGroupResourceEntity = super.getEntityDef("K_MENU_GROUP_RESOURCE");
        SelectBuilder selectBuilder = new  SelectBuilder(ParamMap.create().toMap(),true);
        selectBuilder.bindFields("mg", BeanDefUtils.includeField(menuGroupEntity.getFieldList(),new String[] {"menuId","groupId"}));
        selectBuilder.from("mg",menuGroupEntity)
                .innerJoinOn("mgr",menuGroupResourceEntity,"menuGroupId")
                .where();

        Map<String,List<String>> map = new HashMap<>();
        ValueMapList list = super.list(selectBuilder.build());
        for (ValueMap valueMap : list) {
            String menuId= valueMap.getValueAsString("menuId");
            String groupId= valueMap.getValueAsString("groupId");

            // Creates the list on the first sighting of a menu, then appends every later groupId
            // to it.
            List<String> groupIds = map.get(menuId);
            if(groupIds==null){
                groupIds = new ArrayList<>();
                map.put(menuId,groupIds);
            }
            groupIds.add(groupId);
        }

        return map;
    }


    @Override
    @Transactional
    public void saveMenuGroup(MenuGroupBatch[] menuGroupBatch) {
        //添加组
        for (MenuGroupBatch groupBatch :menuGroupBatch) {
            // Replaces the menu's links in two steps: every existing K_MENU_GROUP row for the menu
            // is deleted, then the batch's groups are inserted with menuId supplied as an extra
            // column value. Only K_MENU_GROUP is touched. Because the method is transactional, a
            // failure in a later batch also rolls back earlier deletes.
            super.delete("K_MENU_GROUP","menuId",new String[]{groupBatch.getMenuId()});
            MenuGroup[] menuGroups = groupBatch.getMenuGroups();
            super.batchAdd("K_MENU_GROUP",menuGroups, ParamMap.create("menuId",groupBatch.getMenuId()).toMap());
        }
    }

    @Override
    public List<MenuGroupBatch> listMenuGroup() {
        // Passes null conditions, so every row that MenuGroupQuery returns is loaded.
        QuerySupport query = super.getQuery(MenuGroupQuery.class, null);
        List<MenuGroup> menuGroupList = super.listForBean(query, MenuGroup::new);

        List<MenuGroupBatch> menuGroupBatchList = new ArrayList<>();
        String menuId = null;
        List<MenuGroup> tempGroupList = null;
        // Builds one batch per run of consecutive rows with the same menu, so the result depends
        // on the query keeping each menu's rows together. Example: rows M1, M1, M2 give [M1 with
        // 2, M2 with 1], while M1, M2, M1 would give three batches.
        for (MenuGroup menuGroup : menuGroupList) {
            if(!menuGroup.getMenuId().equals(menuId)){
                // menuId starts as null, so the first row opens a run without closing an empty
                // one.
                if(menuId!=null){
                    MenuGroupBatch menuGroupBatchVertical = new MenuGroupBatch();
                    menuGroupBatchVertical.setMenuId(menuId);
                    menuGroupBatchVertical.setMenuGroups(tempGroupList.toArray(new MenuGroup[0]));
                    menuGroupBatchList.add(menuGroupBatchVertical);
                }
                menuId = menuGroup.getMenuId();
                tempGroupList = new ArrayList<>();
            }
            tempGroupList.add(menuGroup);
        }
        // Flushes the last open run. It is skipped on empty input, which also keeps tempGroupList
        // from being null here.
        if(!menuGroupList.isEmpty()){
            MenuGroupBatch menuGroupBatchVertical = new MenuGroupBatch();
            menuGroupBatchVertical.setMenuId(menuId);
            menuGroupBatchVertical.setMenuGroups(tempGroupList.toArray(new MenuGroup[0]));
            menuGroupBatchList.add(menuGroupBatchVertical);
        }
        return menuGroupBatchList;
    }

    @Override
    @Transactional
    public void saveMenuGroupResource(String menuId,MenuGroupResourceBatch[] menuGroupResourceBatch) {
        // Replaces every group-resource assignment of the menu. The existing rows are found by
        // menuId and deleted by their groupResId, then the new assignments are inserted, all in
        // one transaction.
        QuerySupport query = super.getQuery(MenuGroupResourceByMenuIdForDeleteQuery.class,ParamMap.create("menuId",menuId).toMap());
        ValueMapList groupResList = super.list(query);
        if(!CollectionUtils.isEmpty(groupResList)){
            super.delete("K_MENU_GROUP_RESOURCE", (Serializable[])groupResList.getValueList("groupResId").toArray(new String[0]));
        }


        for (MenuGroupResourceBatch resourceBatch :menuGroupResourceBatch) {

           MenuGroupResource[] menuGroupResources = resourceBatch.getGroups();
           for (MenuGroupResource menuGroupResource : menuGroupResources) {
               // An entry may arrive with only a groupId. A blank menuGroupId means the
               // K_MENU_GROUP link for this menu and group is looked up and, when absent, created.
               // Its id is read after the insert, as in addResourceGroup. A later entry with the
               // same groupId runs the lookup query again.
               if(!StringUtils.hasText(menuGroupResource.getMenuGroupId())){
                   String groupId = menuGroupResource.getValueAsString("groupId");
                   Map<String, Object> paramMap = ParamMap.create("menuId", menuId).set("groupId", groupId).toMap();
                   query = super.getQuery(MenuGroupQuery.class, paramMap);
                   MenuGroup menuGroup = super.getForBean(query, MenuGroup::new);
                   if (menuGroup == null) {
                       menuGroup = new MenuGroup();
                       menuGroup.setMenuId(menuId);
                       menuGroup.setGroupId(groupId);
                       super.add("K_MENU_GROUP", menuGroup);
                   }
                   menuGroupResource.setMenuGroupId(menuGroup.getMenuGroupId());
               }

           }
           // Every entry of one resource batch is inserted with that batch's menuResId as an extra
           // column value.
           super.batchAdd("K_MENU_GROUP_RESOURCE", menuGroupResources, ParamMap.create("menuResId",resourceBatch.getMenuResId()).toMap());
       }
    }


    /**
     * 读取单层结构数据
     */
    @Override
    public List<MenuGroupResourceBatch> listMenuGroupResource(String menuId) {

        // Throws IllegalArgumentException for a null or blank menuId, before any query runs.
        Assert.hasText(menuId,"menuId必须指定值");

        //系统级别的资源分组
        List<ResourceGroup> resourceGroupList = this.listResourceGroup(null);
        //自定义的资源分组
        List<ResourceGroup> customResourceGroups = this.listCustomResGroup(menuId);
        // The merged list is the column set: every output row ends up with one entry per group in
        // it.
        resourceGroupList.addAll(customResourceGroups);
        // Comparator.comparing on getOrderNum throws if any group has a null orderNum.
        resourceGroupList.sort(Comparator.comparing(ResourceGroup::getOrderNum));

        // Lets each assignment row be enriched with its group's fields by groupId.
        Map<String, ResourceGroup> resourceGroupMap = new HashMap<>();
        for (ResourceGroup resourceGroup : resourceGroupList) {
            resourceGroupMap.put(resourceGroup.getGroupId(),resourceGroup);
        }

        QuerySupport query = super.getQuery(MenuGroupResourceQuery.class, ParamMap.create("menuId", menuId).toMap());
        // One row per pairing of resource and group, trimmed to five fields. A row whose
        // groupResId is null is treated as a resource with no group assigned.
        List<MenuGroupResource> menuGroupResourceList = super.listForBean(query,null, new NameFieldFilter(new String[]{"name", "groupId",   "groupResId", "menuGroupId", "menuResId"}), MenuGroupResource::new);

        // With no rows there is nothing to reshape, so an empty list is returned.
        if(menuGroupResourceList.isEmpty()){
            return Collections.emptyList();
        }

        //垂直数据结构处理成水平
        List<MenuGroupResourceBatch> menuGroupResBatchList = new ArrayList<>();
        String menuResId = null;
        String menuResName = null;
        List<MenuGroupResource> tempGroupResList = null;
        for (MenuGroupResource menuGroupRes : menuGroupResourceList) {
            // An unassigned resource becomes its own row at once, with every group padded in with
            // hasGroup false. The open run of grouped rows is left untouched, so it survives such
            // rows.
            if(menuGroupRes.getGroupResId()==null){
                //水平显示
                //新建菜单资源行数据
                MenuGroupResourceBatch menuGroupBatch = new MenuGroupResourceBatch();
                menuGroupBatch.setMenuResId(menuGroupRes.getMenuResId());
                menuGroupBatch.setMenuResName(menuGroupRes.getValueAsString("name"));
                List<MenuGroupResource> unassignedResList = new ArrayList<>();

                //填充资源（增加未分组资源组）
                fillData(resourceGroupList, unassignedResList);
                menuGroupBatch.setGroups(unassignedResList.toArray(new MenuGroupResource[0]));
                menuGroupResBatchList.add(menuGroupBatch);
                continue;
            }

            // A change of resource closes the previous run, so, as in listMenuGroup, rows of one
            // resource must arrive together.
            if(!menuGroupRes.getMenuResId().equals(menuResId)){
                //迁移数据到行数据
                if(menuResId!=null){
                    MenuGroupResourceBatch menuGroupBatch = new MenuGroupResourceBatch();
                    menuGroupBatch.setMenuResId(menuResId);
                    menuGroupBatch.setMenuResName(menuResName);
                    fillData(resourceGroupList,tempGroupResList);
                    menuGroupBatch.setGroups(tempGroupResList.toArray(new MenuGroupResource[0]));
                    menuGroupResBatchList.add(menuGroupBatch);
                }
                menuResId = menuGroupRes.getMenuResId();
                // The resource name is captured here, before putAll below copies the group's
                // fields onto the same row.
                menuResName = menuGroupRes.getValueAsString("name");
                tempGroupResList = new ArrayList<>();
            }
            // The group must be in the merged list for this menu. An assignment whose group is
            // neither shared nor custom to this menu throws RuntimeException naming the groupId.
            ResourceGroup resourceGroup = resourceGroupMap.get(menuGroupRes.get("groupId"));

            if(resourceGroup == null){
                throw new RuntimeException("指定的菜单分组不存在，groupId=" + menuGroupRes.get("groupId"));
            }

            // Copies the group's fields, including orderNum, onto the assignment row. fillData
            // sorts on orderNum and compares groupId.
            menuGroupRes.putAll(resourceGroup);
            tempGroupResList.add(menuGroupRes);

        }
        // The flush after the loop runs whenever a run of grouped rows is still open.
        if(menuResId!=null){
            MenuGroupResourceBatch menuGroupBatch = new MenuGroupResourceBatch();
            menuGroupBatch.setMenuResId(menuResId);
            menuGroupBatch.setMenuResName(menuResName);
            fillData(resourceGroupList,tempGroupResList);
            menuGroupBatch.setGroups(tempGroupResList.toArray(new MenuGroupResource[0]));
            menuGroupResBatchList.add(menuGroupBatch);
        }

        // Rows end up sorted by resource name, and a null name makes this sort throw.
        Collections.sort(menuGroupResBatchList,Comparator.comparing(MenuGroupResourceBatch::getMenuResName));
        return menuGroupResBatchList;
    }

    /**
     * 填充资源组
     * @param resourceGroupList - 资源组
     * @param tempGroupResList - 原资源组
     */
    private void fillData(List<ResourceGroup> resourceGroupList, List<MenuGroupResource> tempGroupResList) {
        // For each group in order, if the row already has an entry with that groupId, that entry
        // is flagged hasGroup true; otherwise a copy of the group is appended with hasGroup false.
        // Only the first matching entry is flagged. Example: groups A(1), B(2), C(3) and a row
        // holding B give A false, B true, C false. The list is changed in place.
        for (ResourceGroup resourceGroup : resourceGroupList) {
            boolean isExist = false;
            for (MenuGroupResource menuGroupResource : tempGroupResList) {
                if(menuGroupResource.get("groupId").equals(resourceGroup.getGroupId())){
                    menuGroupResource.put("hasGroup",true);
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                MenuGroupResource menuGroupResource = new MenuGroupResource();
                menuGroupResource.putAll(resourceGroup);
                menuGroupResource.put("hasGroup",false);
                tempGroupResList.add(menuGroupResource);
            }
        }
        // Sorts by orderNum using unboxed comparisons, so a missing orderNum throws. Entries with
        // equal order keep their order because List sort is stable.
        Collections.sort(tempGroupResList,(o1, o2) -> {
            if(o1.getValueAsInteger("orderNum")>o2.getValueAsInteger("orderNum"))
                return 1;
            else if(o1.getValueAsInteger("orderNum")<o2.getValueAsInteger("orderNum"))
                return -1;
            else
                return 0;
        });
    }

    @Override
    public Map<String, List<String>> getMenuGroupResourceByMenuGroupIds(String[] menuGroupIds) {
        // Only menuGroupId and menuResId are loaded. The result maps each link id to its assigned
        // resource ids, and a link with no resources gets no key.
        QuerySupport query = super.getQuery(MenuGroupResourceByMenuGroupIdsQuery.class,
                ParamMap.create("menuGroupId",menuGroupIds).toMap());
        List<MenuGroupResource> menuGroupResourcesList = super.listForBean(query,null,
                new NameFieldFilter(new String[] {"menuGroupId", "menuResId"}),
                MenuGroupResource::new);

        Map<String,List<String>> resultMap = new HashMap<>();

        for (MenuGroupResource menuGroupResource : menuGroupResourcesList) {

            String menuGroupId = menuGroupResource.getMenuGroupId();
            List<String> menuResIdList = resultMap.get(menuGroupId);
            if(menuResIdList==null){
                menuResIdList = new ArrayList<>();
                resultMap.put(menuGroupId,menuResIdList);
            }
            menuResIdList.add(menuGroupResource.getMenuResId());
        }
        return resultMap;
    }

    @Override
    public void saveMenuGroupAuthority(MenuGroupAuthority menuGroupAuthority) {


    }

    @Override
    public boolean isSelfAuth(String authUserId, String orgId, String userId,String scopeOrgId) {
        // True only when the edited user is the acting user and the org equals the scope org. A
        // null authUserId or orgId throws.
        return authUserId.equals(userId) && orgId.equals(scopeOrgId);
    }

    @Override
    public List<TreeNodeUtils.Node<ValueMap>> treeMenuGroup(String authUserId, String orgId, String objectId, String objectType,String scopeOrgId) {
        // The built-in security role skips every authority filter and gets the full tree.
        boolean buildInRole = roleUserService.isBuildInRole(authUserId, new String[]{ThreeUserType.SECURITY_SECRET.toString()});
        if(buildInRole){
            return this.treeMenuGroup(objectId, objectType);
        }
        //1. 根据指定的用户id、机构id获取对应的菜单及菜单分组（处理继承关系）
        List<MenuGroupAuthority> menuGroupAuthorities = authorityService.listAllAuthority(authUserId, scopeOrgId, true);
        if(!menuGroupAuthorities.isEmpty()){
            String[] menuGroupIds = menuGroupAuthorities.stream().map(MenuGroupAuthority::getMenuGroupId).toArray(String[]::new);
            //2. 根据指定的menuGroupIds查询菜单分组信息
            List<MenuGroup> menuGroups = this.listMenuGroupByIds(menuGroupIds, null);
            //3. 根据指定的menuGroups中的菜单查询菜单及父级菜单信息
            String[] menuIds = menuGroups.stream().map(MenuGroup::getMenuId).toArray(String[]::new);
            List<Menu> menus = menuService.listPathMenus(menuIds);

            if(menus!=null && !menus.isEmpty()) {
                // objectId fills isSelfAuth's userId slot, so "self" means the object being edited
                // is the acting user. In that case every group entry is disabled.
                boolean selfAuth = isSelfAuth(authUserId, orgId, objectId, scopeOrgId);
                return this.treeLevelMenuResByMenuIds(menus, objectId, objectType, orgId, menuGroups, selfAuth);
            }
        }
        // Returned when the user holds no grants or no menus are found.
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<TreeNodeUtils.Node<ValueMap>> treeMenuGroup(String objectId, String objectType) {

        //获取所有菜单
        ValueMapList menusValueList = menuService.getMenusByParentId(null);
        // Converts the raw menu rows into Menu beans for the unrestricted tree, which passes no
        // org.
        List<Menu> menus = menusValueList.convertList(Menu::new);

        return this.treeMenuResByMenuIds(menus, objectId, objectType);
    }

    private List<TreeNodeUtils.Node<ValueMap>> treeLevelMenuResByMenuIds(List<Menu>menus,String userId,String objectType,String orgId,List<MenuGroup> menuGroups,boolean selfAuth) {
        // For each menu that has any K_MENU_GROUP row, builds one entry per shared group plus that
        // menu's custom groups. Each entry is flagged disabled and showStatus, then the entries
        // are handed to getMenuTree.
        String[] menuIds = menus.stream().map(Menu::getMenuId).toArray(String[]::new);
        Map<String,List<MenuGroup>> map = new HashMap<>();
        // Keys join menuId and groupId as text, for example "M1" and "G2" give "M1G2". On
        // duplicate keys the later entry wins. Only the acting user's granted links are in this
        // map.
        Map<String, MenuGroup> menuGroupMap = menuGroups.stream().collect(Collectors
                .toMap(p -> p.getMenuId() + p.getGroupId(), Function.identity(), (key1, key2) -> key2));
        //系统级别的资源分组
        List<ResourceGroup> resourceGroups = this.listResourceGroup(null);
        //自定义的资源分组
        Map<String, List<ResourceGroup>> customResGroupMap = this.listCustomResGroup(menuIds);
        Map<String,List<String>> menuGroupMapList = this.getMenuGroupMap();
        //有数据的菜单
        Set<String> menuIdSet = this.getMenuIdSet();
        // Evaluated once for all menus. It asks whether any group with code "manage" exists at
        // all.
        boolean hasManageGroup = this.hasManageGroup();
        //构造"菜单->菜单分组"结构数据
        for (String menuId : menuIds) {
            // Menus with no link rows get no entry here, and getMenuTree then marks them showGroup
            // false.
            if(menuIdSet.contains(menuId)) {
                List<MenuGroup> mgList = new ArrayList<>();
                List<String> groupIds = menuGroupMapList.get(menuId);
                //TODO 系统级别的资源分组 需要根据菜单过滤
                List<ResourceGroup> menuResGroupList = new ArrayList<>();
                menuResGroupList.addAll(resourceGroups);
                //自定义的组进行合并
                List<ResourceGroup> menuResourceGroups = customResGroupMap.get(menuId);
                if (!CollectionUtils.isEmpty(menuResourceGroups)) {
                    menuResGroupList.addAll(menuResourceGroups);
                }
                for (ResourceGroup resourceGroup : menuResGroupList) {
                    MenuGroup menuGroup = new MenuGroup();
                    menuGroup.setMenuId(menuId);
                    menuGroup.setGroupId(resourceGroup.getGroupId());
                    menuGroup.setGroupCode(resourceGroup.getGroupCode());
                    menuGroup.setGroupName(resourceGroup.getGroupName());

                    //判断groupId关联是否有值，如果有则赋值给menuGroupId
                    MenuGroup mg = menuGroupMap.get(menuId + resourceGroup.getGroupId());
                    // An entry with no matching link gets a fresh random id on every call. That id
                    // matches no grant, so getMenuTree marks it "empty".
                    menuGroup.setMenuGroupId(mg != null ? mg.getMenuGroupId() : UUID.randomUUID().toString());
                    // Disabled when editing oneself or when the acting user lacks this link. The
                    // "manage" entry never gets a showStatus key.
                    menuGroup.put("disabled",selfAuth || mg == null);
                    if(!"manage".equals(resourceGroup.getGroupCode()))
                         menuGroup.put("showStatus",groupIds!=null && groupIds.contains(resourceGroup.getGroupId()));

                    mgList.add(menuGroup);
                }
                // When a "manage" group exists but the acting user lacks the "manage" link for
                // this menu, every entry of the menu is disabled.
                if(hasManageGroup){
                    MenuGroup menuGroup = mgList.stream().filter(p -> "manage".equals(p.getGroupCode())).
                            filter(p -> menuGroupMap.get(p.getMenuId() + p.getGroupId()) != null).
                            findFirst().orElse(null);
                    if(menuGroup == null) mgList.forEach(p -> p.put("disabled", true));
                }
                map.put(menuId, mgList);
            }
        }

        return this.getMenuTree(menus,map,userId,objectType,orgId);

    }

    private List<TreeNodeUtils.Node<ValueMap>> treeMenuResByMenuIds(List<Menu>menus,String userId,String objectType) {
        // Same shape as the restricted builder, except that the links come from
        // listMenuGroupByMenuIds (all links of these menus). An entry is disabled only when it has
        // no link, there is no "manage" rule, and getMenuTree receives a null org.
        String[] menuIds = menus.stream().map(Menu::getMenuId).toArray(String[]::new);

        List<MenuGroup> menuGroups = this.listMenuGroupByMenuIds(menuIds);
        Map<String,List<MenuGroup>> map = new HashMap<>();
        Map<String, MenuGroup> menuGroupMap = menuGroups.stream().collect(Collectors
                .toMap(p -> p.getMenuId() + p.getGroupId(), Function.identity(), (key1, key2) -> key2));
        //系统级别的资源分组
        List<ResourceGroup> resourceGroups = this.listResourceGroup(null);
        //自定义的资源分组
        Map<String, List<ResourceGroup>> customResGroupMap = this.listCustomResGroup(menuIds);
        Map<String,List<String>> menuGroupMapList = this.getMenuGroupMap();
        //有数据的菜单
        Set<String> menuIdSet = this.getMenuIdSet();
        //构造"菜单->菜单分组"结构数据
        for (String menuId : menuIds) {
            if(menuIdSet.contains(menuId)) {
                List<String> groupIds = menuGroupMapList.get(menuId);
                List<MenuGroup> mgList = new ArrayList<>();
                //TODO 系统级别的资源分组 需要根据菜单过滤
                List<ResourceGroup> menuResGroupList = new ArrayList<>();
                menuResGroupList.addAll(resourceGroups);
                //自定义的组进行合并
                List<ResourceGroup> menuResourceGroups = customResGroupMap.get(menuId);
                if (!CollectionUtils.isEmpty(menuResourceGroups)) {
                    menuResGroupList.addAll(menuResourceGroups);
                }
                for (ResourceGroup resourceGroup : menuResGroupList) {
                    MenuGroup menuGroup = new MenuGroup();
                    menuGroup.setMenuId(menuId);
                    menuGroup.setGroupId(resourceGroup.getGroupId());
                    menuGroup.setGroupCode(resourceGroup.getGroupCode());
                    menuGroup.setGroupName(resourceGroup.getGroupName());

                    //判断groupId关联是否有值，如果有则赋值给menuGroupId
                    MenuGroup mg = menuGroupMap.get(menuId + resourceGroup.getGroupId());
                    // Unlinked entries get a new random id per call, so they never match a grant.
                    menuGroup.setMenuGroupId(mg != null ? mg.getMenuGroupId() : UUID.randomUUID().toString());
                    menuGroup.put("disabled", mg == null);
                    if(!"manage".equals(resourceGroup.getGroupCode()))
                        menuGroup.put("showStatus",groupIds!=null && groupIds.contains(resourceGroup.getGroupId()));
                    mgList.add(menuGroup);
                }
                map.put(menuId, mgList);
            }
        }

        return this.getMenuTree(menus,map,userId,objectType, null);

    }

    private boolean hasManageGroup(){
        // The parameter key is named menuCode but is bound to group_code, so the check looks for
        // any group whose code is "manage".
        Map<String, Object> paramMap = ParamMap.create("menuCode", "manage").toMap();
        BeanEntityDef entityDef = super.getEntityDef("K_RESOURCE_GROUP");
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        builder.where("group_code", ConditionBuilder.ConditionType.EQUALS, "menuCode");
        List<ResourceGroup> resourceGroups = super.listForBean(builder.build(), ResourceGroup::new);
        return !resourceGroups.isEmpty();
    }

    private List<TreeNodeUtils.Node<ValueMap>> getMenuTree(List<Menu> menus,Map<String,List<MenuGroup>> map,String objectId,String objectType,String orgId){
        // Loads the grants already set on the edited object and keys them by link id. On
        // duplicates the first grant is kept.
        List<MenuGroupAuthority> menuGroupAuthorities = authorityService.listAuthority(objectType, orgId, objectId);
        Map<String, MenuGroupAuthority> groupAuthorityMap = menuGroupAuthorities.stream().collect(Collectors.toMap(MenuGroupAuthority::getMenuGroupId, Function.identity(), (k1, k2) -> k1));

        ValueMapList resultList = new ValueMapList();
        for (Menu menu : menus) {

            // Each menu becomes a flat map of id, title and parentId. formatTreeNode later nests
            // these maps by parentId.
            ValueMap resultMap = new ValueMap();
            resultMap.put("id",menu.getMenuId());
            resultMap.put("title",menu.getMenuName());
            resultMap.put("parentId",menu.getParentId());
            resultList.add(resultMap);

            List<MenuGroup> menuGroupList = map.get(menu.getMenuId());
            if(menuGroupList ==null || menuGroupList.isEmpty()){
                resultMap.put("showGroup",false);
            }else {
                resultMap.put("showGroup",true);
                resultMap.put("groupList",menuGroupList);

                for (MenuGroup menuGroup : menuGroupList) {
                    MenuGroupAuthority menuGroupAuthority = groupAuthorityMap.get(menuGroup.getMenuGroupId());
                    if(menuGroupAuthority != null){
                        // A grant with rule 1 shows as "check", a grant with any other rule as
                        // "disabled", and no grant as "empty". The MenuGroup objects are changed
                        // in place, so the same objects sit in groupList.
                        menuGroup.put("checked",menuGroupAuthority.getAuthorityRule()==1?"check":"disabled");
                    }else {
                        menuGroup.put("checked","empty");
                    }
                }
            }
        }

        List<TreeNodeUtils.Node<ValueMap>> nodes = TreeNodeUtils.formatTreeNode(resultList, "id", "title", "parentId");

        return nodes;
    }

    /**
     * 根据指定的菜单ids查询菜单分组信息
     */
    List<MenuGroup> listMenuGroupByMenuIds(String[] menuIds){

        // Empty input returns before any query is built.
        if(menuIds == null || menuIds.length == 0){
            return Collections.emptyList();
        }

        Map<String, Object> paramMap = ParamMap.create("menuIds", menuIds).toMap();
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");
        BeanEntityDef resGroupEntity = super.getEntityDef("K_RESOURCE_GROUP");

        SelectBuilder selectBuilder = new SelectBuilder(paramMap);
        selectBuilder.bindFields("rg",BeanDefUtils.includeField(resGroupEntity.getFieldList(),new String[]{"groupName","groupId"}));
        selectBuilder.bindFields("mg",BeanDefUtils.excludeField(menuGroupEntity.getFieldList(),new String[]{"groupId"}));
        // Because the filter is on mg.menu_id, group rows without a link are dropped despite the
        // left join. Each result is one link carrying its group's name and id; the group id comes
        // from rg, since mg's groupId is excluded.
        selectBuilder.from("rg",resGroupEntity)
                .leftJoinOn("mg",menuGroupEntity,"groupId")
                .where()
                .and("mg.menu_id", ConditionBuilder.ConditionType.IN,"menuIds")
                .orderBy()
                .asc("rg.order_num");

        return super.listForBean(selectBuilder.build(),MenuGroup::new);

    }

    /**
     * Loads links by id, joined to their group (name and code) and their menu (menuCode), ordered
     * by order_num. treeMenuGroup passes null for menuCode, while listAuthorityMenuGroup passes a
     * code.
     */
    private List<MenuGroup> listMenuGroupByIds(String[] menuGroupIds,String menuCode){

        // Empty input returns before any query is built, so a user with no grants never reaches
        // the database here.
        if(menuGroupIds == null || menuGroupIds.length == 0){
            return Collections.EMPTY_LIST;
        }
        Map<String, Object> paramMap = ParamMap.create("menuGroupId", menuGroupIds).set("menuCode",menuCode).toMap();
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");
        BeanEntityDef resGroupEntity = super.getEntityDef("K_RESOURCE_GROUP");
        BeanEntityDef menuEntity = super.getEntityDef("K_MENU");

        SelectBuilder selectBuilder = new SelectBuilder(paramMap);
        selectBuilder.bindFields("rg",BeanDefUtils.includeField(resGroupEntity.getFieldList(),new String[]{"groupName","groupCode"}));
        selectBuilder.bindFields("m",BeanDefUtils.includeField(menuEntity.getFieldList(),new String[]{"menuCode"}));
        selectBuilder.bindFields("mg",menuGroupEntity.getFieldList());
        selectBuilder.from("rg",resGroupEntity)
                .innerJoinOn("mg",menuGroupEntity,"groupId")
                .innerJoinOn("m",menuEntity,"menuId")
                .where()
                .and("mg.menu_group_id", ConditionBuilder.ConditionType.IN,"menuGroupId")
                .and("m.menu_code", ConditionBuilder.ConditionType.EQUALS,"menuCode")
                .orderBy()
                .asc("rg.order_num");

        return super.listForBean(selectBuilder.build(),MenuGroup::new);

    }

    /**
     * 获取存在菜单组的菜单id
     * @return set
     */
    Set<String> getMenuIdSet(){

        // Reads every K_MENU_GROUP row on each call and keeps only the distinct menu ids.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("K_MENU_GROUP"));
        List<MenuGroup> menuGroups = super.listForBean(selectBuilder.build(), MenuGroup::new);

        Set<String> menuIdSet = menuGroups.stream().map(MenuGroup::getMenuId).collect(Collectors.toSet());

        return menuIdSet;

    }

    /**
     * 获取用户授权的菜单分组
     * @param userId - 用户id
     * @param orgId - 机构id
     * @param menuCode - 菜单编码
     * @return 授权的菜单分组
     */
    @Override
    public List<MenuGroup> listAuthorityMenuGroup(String userId, String orgId, String menuCode) {
        // Uses the same grant lookup as the restricted tree, then resolves the granted link ids
        // filtered by menuCode. No grants produce an empty array and therefore an empty result.
        List<MenuGroupAuthority> authorities = authorityService.listAllAuthority(userId, orgId, true);
        String[] menuGroupIds = authorities.stream().map(MenuGroupAuthority::getMenuGroupId).toArray(String[]::new);
        List<MenuGroup> menuGroups = this.listMenuGroupByIds(menuGroupIds, menuCode);

        return menuGroups;

    }

}
