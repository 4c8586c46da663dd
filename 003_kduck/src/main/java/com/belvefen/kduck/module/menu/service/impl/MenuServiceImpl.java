/*
 * Manages menu rows in the K_MENU table, including their sibling order, their place in the
 * hierarchy and their links to resource groups. Menus form a tree through parentId, with "-1" as
 * the root row, and each row's dataPath records its chain of ancestor ids separated by "/". Adding
 * a menu inserts the row and links it to each resource group in K_MENU_GROUP. It then grants the
 * configured admin user a permit on those links, sets its order, and writes its dataPath from the
 * parent's. Deleting refuses menus that still have resources or children, and removes their group
 * links before the rows. The read methods feed flat lists into TreeNodeUtils to build trees,
 * either from given ids plus their ancestors or from one menu plus its descendants.
 */
package com.belvefen.kduck.module.menu.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.id.IdGenerator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroup;
import com.belvefen.kduck.module.menugroup.service.MenuGroupAuthority;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.module.menugroup.service.query.MenuGroupQuery;
import com.belvefen.kduck.module.utils.UpdateOrderUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.PathUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Generic table access (get, add, update, exist, list, batchAdd) comes from DefaultService, keyed
 * by the entity name "K_MENU" or the menu group table names.
 */
@Service
public class MenuServiceImpl extends DefaultService implements MenuService {

    @Autowired
    private MenuResourceService menuResourceService;

    @Autowired
    private MenuGroupService menuGroupService;

    /**
     * Login name of the account that receives a permit on every menu group link created for a new
     * menu; it comes from kduck.admin-account and defaults to "admin".
     */
    @Value("${kduck.admin-account:admin}")
    private String adminAccount;

    @Autowired
    private AccountService accountService;

    @Autowired
    private IdGenerator idGenerator;

    /**
     * Checks run in a fixed order: attached resources, then child menus, then group links, and
     * only then the rows are deleted. Any menu whose PARENT_ID is in the given list blocks the
     * call, even when that child is in the same list. For example, deleting ["A","B"] where B's
     * parent is A throws "菜单下包含子菜单".
     */
    @Override
    public boolean deleteMenu(String[] menuIds) throws Exception {
        List<MenuResource> menuResources = menuResourceService.listRes(menuIds, null);
        if (!menuResources.isEmpty()) {
            throw new RuntimeException("菜单下已经配置了资源操作");
        }
        if (menuIds != null && menuIds.length > 0) {
            BeanEntityDef entityDef = super.getEntityDef("K_MENU");
            Map<String, Object> map = new HashMap<>();
            map.put("parentIds", menuIds);
            SelectBuilder builder = new SelectBuilder(entityDef,map);
            builder.where().and("PARENT_ID", ConditionBuilder.ConditionType.IN,"parentIds");
            boolean exist = super.exist(builder.build());
            if (exist) {
                throw new RuntimeException("菜单下包含子菜单");
            }
            deleteMenuGroup(menuIds);
            super.delete("K_MENU", menuIds);
        }
        return true;
    }

    /**
     * Finds the K_MENU_GROUP links of the menus through MenuGroupQuery and hands their ids to
     * menuGroupService, so the links go before the menu rows they point to.
     */
    private void deleteMenuGroup(String[] menuIds) {
        Map<String, Object> menuGroupParam = ParamMap.create("menuIds", menuIds).toMap();
        QuerySupport query = super.getQuery(MenuGroupQuery.class, menuGroupParam);
        List<MenuGroup> menuGroupList = super.listForBean(query, MenuGroup::new);
        if (!menuGroupList.isEmpty()) {
            String[] menuGroupIds = menuGroupList.stream().map(MenuGroup::getMenuGroupId).toArray(String[]::new);
            menuGroupService.deleteMenuGroup(menuGroupIds);
        }
    }

    /**
     * A blank parent becomes "-1", so the new menu hangs under the root row. The parent row must
     * exist, root included, because updateMenu reads its dataPath.
     */
    @Override
    @Transactional
    public boolean addMenu(Menu menu) {
        String parentId = menu.getParentId();
        if (StringUtils.isEmpty(parentId)) {
            menu.setParentId("-1");
        }
        // Duplicate code or name checks are scoped to siblings under the same parent; see
        // menuCodeIsExist.
        boolean menuCodeisExist = menuCodeIsExist(menu.getMenuCode(), menu.getParentId(), menu.getMenuId());
        if (menuCodeisExist) {
            throw new RuntimeException("菜单编码已存在");
        }
        boolean menuNameisExist = menuNameIsExist(menu.getMenuName(), menu.getParentId(), menu.getMenuId());
        if (menuNameisExist) {
            throw new RuntimeException("菜单名称已存在");
        }
        if (menu.getOrderNum() == null) {
            menu.setOrderNum(0);
        }
        // Every step after the insert keys on menu.getMenuId(), so it runs against the stored row.
        super.add("K_MENU", menu);
        addToMenuGroup(menu.getMenuId());
        // An empty target is passed to UpdateOrderUtils for a newly added menu.
        updateOrder(menu.getMenuId(), "");
        // The second write repeats the checks and fills dataPath, which is built from the menu id
        // and so is computed only after the insert.
        updateMenu(menu);
        return true;
    }

    /**
     * The uniqueness checks exclude the menu's own id, so saving a menu with its current code and
     * name passes. dataPath is always rebuilt from the parent's dataPath plus this menu's id
     * through PathUtils.appendPath. The parent must therefore exist when this is called.
     */
    @Override
    public void updateMenu(Menu menu) {

        boolean menuCodeisExist = menuCodeIsExist(menu.getMenuCode(), menu.getParentId(), menu.getMenuId());
        if (menuCodeisExist) {
            throw new RuntimeException("菜单编码已存在");
        }
        boolean menuNameisExist = menuNameIsExist(menu.getMenuName(), menu.getParentId(), menu.getMenuId());
        if (menuNameisExist) {
            throw new RuntimeException("菜单名称已存在");
        }
        Menu parentMenu = getMenu(menu.getParentId());
        String dataPath = PathUtils.appendPath(parentMenu.getDataPath(), menu.getMenuId(), true);
        menu.setDataPath(dataPath);
        super.update("K_MENU", menu);
    }

    /**
     * Returns null when no K_MENU row has this id; callers that read dataPath from the result
     * depend on the id existing.
     */
    @Override
    public Menu getMenu(String menuId) {
        ValueMap valueMap = super.get("K_MENU", menuId);
        if (valueMap != null) {
            return new Menu(valueMap);
        }
        return null;
    }

    /**
     * Renumbers by array position starting at 1, but writes only from menuId onward. For example,
     * with ["a","b","c"] and menuId "b", b gets 2 and c gets 3, while a keeps its stored order. If
     * menuId is not in the array nothing is written, and a null array is a no-op.
     */
    @Override
    public void updateOrder(String menuId, String[] menuIds) {
        if (menuIds == null) {
            return;
        }
        boolean isUpdate = false;
        int index = 1;
        for (String mid : menuIds) {
            if (menuId.equals(mid)) {
                isUpdate = true;
            }
            if (isUpdate) {
                ValueMap valueMap = new ValueMap();
                valueMap.setValue("menuId", mid);
                valueMap.setValue("orderNum", index);
                super.update("K_MENU", valueMap);
            }
            index++;
        }
    }

    /**
     * Delegates the move logic to UpdateOrderUtils. The anonymous executor supplies how to load a
     * menu, read its order and parent, shift siblings and store the source's new order.
     */
    @Override
    public void updateOrder(String sourceId, String targetId) {
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<Menu>() {
            @Override
            public Menu getObject(Serializable id) {
                return MenuServiceImpl.this.getMenu(id.toString());
            }

            @Override
            public Integer getOrder(Menu obj) {
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(Menu obj) {
                return obj.getParentId();
            }

            // Increments orderNum on every sibling under parentId whose ORDER_NUM compares to
            // order by the condition UpdateOrderUtils picks, making room for the moved menu.
            public void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType) {
                Map valueMap = ParamMap.create("parentId", parentId).set("order", order).toMap();
                BeanEntityDef entityDef = MenuServiceImpl.this.getEntityDef("K_MENU");
                UpdateBuilder updateBuiler = new UpdateBuilder(entityDef, valueMap, new UpdateFragmentTemplate[]{new FieldIncrease("orderNum")});
                updateBuiler.where("parent_id", ConditionBuilder.ConditionType.EQUALS, "parentId").and("ORDER_NUM",
                        conditionType, "order");
                MenuServiceImpl.this.executeUpdate(updateBuiler.build());
            }

            // Writes the moved menu's new orderNum, matching the row by menuId.
            public void updateSource(String sourceId, Integer orderNum) {
                Map updateMap = ParamMap.create("menuId", sourceId).set("orderNum", orderNum).toMap();
                MenuServiceImpl.this.update("K_MENU", "menuId", updateMap);
            }
        });
    }

    /**
     * Reparents currentKey under targetKey and sets its dataPath to the target's path plus its own
     * id and "/". For example, target path "-1/5/" gives "-1/5/9/" for id 9. targetKey must name
     * an existing menu, since its dataPath is read.
     */
    @Override
    public void menuMoves(String currentKey, String targetKey) {
        Menu menu = getMenu(targetKey);
        Map<String, Object> updateMap = ParamMap.create("menuId", currentKey).set("parentId", targetKey).set("dataPath", menu.getDataPath() + currentKey + "/").toMap();
        update("K_MENU", "menuId", updateMap);
    }

    /**
     * The caller's paramMap is modified: menuIds, menuName and parentId are put into it,
     * overwriting the same keys. The menuCode, pageUrl and openType filters take their values only
     * from paramMap. Name, code and URL match by containment, and results are paged and sorted by
     * ORDER_NUM.
     */
    @Override
    public List<Menu> listMenu(String[] menuIds, String menuName, String[] parentId, Map paramMap, Page page) {
        BeanEntityDef entityDef = super.getEntityDef("K_MENU");
        Map<String, Object> param = ParamMap.create().set("menuIds", menuIds).set("menuName", menuName).set("parentId", parentId).toMap();
        paramMap.putAll(param);
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, paramMap);
        selectBuilder.where()
                .and("MENU_ID", ConditionBuilder.ConditionType.IN, "menuIds")
                .and("MENU_NAME", ConditionBuilder.ConditionType.CONTAINS, "menuName")
                .and("PARENT_ID", ConditionBuilder.ConditionType.IN, "parentId")
                .and("MENU_CODE", ConditionBuilder.ConditionType.CONTAINS, "menuCode")
                .and("PAGE_URL", ConditionBuilder.ConditionType.CONTAINS, "pageUrl")
                .and("OPEN_TYPE", ConditionBuilder.ConditionType.EQUALS, "openType")
                .orderBy().asc("ORDER_NUM");

        return super.listForBean(selectBuilder.build(), page, Menu::new);
    }

    @Override
    public List<Menu> listMenu(String[] menuIds, String menuName, String[] parentId) {
        BeanEntityDef entityDef = super.getEntityDef("K_MENU");
        Map<String, Object> param = ParamMap.create().set("menuIds", menuIds).set("menuName", menuName).set("parentId", parentId).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, param);
        selectBuilder.where()
                .and("MENU_ID", ConditionBuilder.ConditionType.IN, "menuIds")
                .and("MENU_NAME", ConditionBuilder.ConditionType.CONTAINS, "menuName")
                .and("PARENT_ID", ConditionBuilder.ConditionType.IN, "parentId")
                .orderBy().asc("ORDER_NUM");
        ValueMapList list = super.list(selectBuilder.build());
        List<Menu> menus = new ArrayList<>();
        for (ValueMap valueMap : list) {
            menus.add(new Menu(valueMap));
        }
        return menus;
    }
    /**
     * Widens the given menus to include every ancestor by splitting each dataPath on "/". A Set
     * removes shared ancestors; for example, paths "-1/3/7/" and "-1/3/8/" yield ids {-1,3,7,8}.
     * The second query returns those rows ordered by ORDER_NUM.
     */
    @Override
    public List<Menu> listPathMenus(String[] menuIds){
        List<Menu> menus = listMenu(menuIds, null, null);
        String[] dataPaths = menus.stream().map(Menu::getDataPath).toArray(String[]::new);

        Set<String> menuIdList = new HashSet<>();
        for (String dataPath : dataPaths) {
            String[] ids = dataPath.split("[/]");
            for (String id : ids) {
                menuIdList.add(id);
            }
        }
        List<Menu> allMenus = listMenu(menuIdList.toArray(new String[0]), null, null);
        return allMenus;
    }

    /**
     * Returns null, not an empty list, when no ids are given. The root row "-1" is dropped so that
     * top-level menus become the tree's roots.
     */
    @Override
    public List<TreeNodeUtils.Node<Menu>> treeMenu(String[] menuIds) {
        if (menuIds == null || menuIds.length == 0) {
            return null;
        }
        List<Menu> allMenus = listPathMenus(menuIds);
        allMenus.removeIf(p -> p.getMenuId().equals("-1"));
        List<TreeNodeUtils.Node<Menu>> nodes = TreeNodeUtils.formatTreeNode(allMenus, Menu::getMenuId, Menu::getMenuName, Menu::getParentId);
        return nodes;
    }

    @Override
    public List<TreeNodeUtils.Node<ValueMap>> treeMenu(String menuCode) {
        ValueMapList list = getMenusByParentId(menuCode);
        List<TreeNodeUtils.Node<ValueMap>> nodes = TreeNodeUtils.formatTreeNode(list, "menuId", "menuName", "parentId");
        return nodes;
    }

    /**
     * Lists every menu and copies all but the root "-1" into a ValueMapList, which works because
     * Menu is added there as a ValueMap.
     */
    @Override
    public ValueMapList getMenusByParentId(String menuCode) {
        List<Menu> menus = listMenu(null, null, null);
        ValueMapList list = new ValueMapList();
        for (Menu menu : menus) {
            if (!menu.getMenuId().equals("-1")) {
                list.add(menu);
            }
        }
        return list;
    }


    /**
     * Only the first menu with the given code is used, and the tree holds that menu as its top
     * plus all of its descendants. An unknown code throws.
     */
    @Override
    public List<TreeNodeUtils.Node<ValueMap>> treeManageMenu(String menuCode) {
        List<Menu> menus = listMenu(null, null, null);
        // 找出当前菜单
        Optional<Menu> findFirst = menus.stream().filter(item -> menuCode.equals(item.getMenuCode())).findFirst();
        if (!findFirst.isPresent()){
            throw new RuntimeException("此编码没有对应的菜单");
        }
        Menu menu = findFirst.get();
        // 找出当前菜单下子集菜单
        List<Menu> menuList = new ArrayList<>();
        List<String> parentIds = new ArrayList<>();
        parentIds.add(menu.getMenuId());
        filterMenuList(menus,parentIds,menuList);

        ValueMapList list = new ValueMapList();
        list.add(menu);
        for (Menu item : menuList) {
            list.add(item);
        }
        List<TreeNodeUtils.Node<ValueMap>> nodes = TreeNodeUtils.formatTreeNode(list, "menuId", "menuName", "parentId");
        return nodes;
    }

    /**
     * Walks down one level per call: each call keeps the menus whose parent is in the previous
     * level and recurses with their ids. Recursion stops on the first empty level. For example, R
     * with children A and B, and A with child C, gives [A,B] then [C]. Parent links must not form
     * a cycle, or the recursion does not end.
     */
    private void filterMenuList(List<Menu> menus,List<String> parentIds,List<Menu> resultMenus){
        List<Menu> list = menus.stream().filter(menu -> parentIds.contains(menu.getParentId())).collect(Collectors.toList());
        if (!list.isEmpty()){
                resultMenus.addAll(list);
                filterMenuList(menus, list.stream().map(Menu::getMenuId).collect(Collectors.toList()),resultMenus);
        }
    }

    /**
     * A null or empty code never counts as a duplicate. Otherwise the code is taken only when
     * another menu (menu_id differs) under the same parent has it, so the same code may repeat
     * under different parents.
     */
    private boolean menuCodeIsExist(String menuCode, String parentId, String menuId) {
        if (menuCode != null && !"".equals(menuCode)) {
            BeanEntityDef entityDef = super.getEntityDef("K_MENU");
            Map<String, Object> param = ParamMap.create().set("menuCode", menuCode).set("parentId", parentId).set("menuId", menuId).toMap();
            SelectBuilder selectBuilder = new SelectBuilder(entityDef, param);
            selectBuilder.where("menu_code", ConditionBuilder.ConditionType.EQUALS, "menuCode")
                    .and("menu_id", ConditionBuilder.ConditionType.NOT_EQUALS, "menuId")
                    .and("parent_id", ConditionBuilder.ConditionType.EQUALS, "parentId");
            return super.exist(selectBuilder.build());
        }
        return false;
    }

    /**
     * Same rule as menuCodeIsExist but for the name: null or empty passes, and only a sibling with
     * a different id and the same name counts.
     */
    private boolean menuNameIsExist(String menuName, String parentId, String menuId) {
        if (menuName != null && !"".equals(menuName)) {
            BeanEntityDef entityDef = super.getEntityDef("K_MENU");
            Map<String, Object> param = ParamMap.create().set("menuName", menuName).set("parentId", parentId).set("menuId", menuId).toMap();
            SelectBuilder selectBuilder = new SelectBuilder(entityDef, param);
            selectBuilder.where("menu_name", ConditionBuilder.ConditionType.EQUALS, "menuName")
                    .and("menu_id", ConditionBuilder.ConditionType.NOT_EQUALS, "menuId")
                    .and("parent_id", ConditionBuilder.ConditionType.EQUALS, "parentId");
            return super.exist(selectBuilder.build());
        }
        return false;
    }

    /**
     * Creates one K_MENU_GROUP link per resource group, each with a fresh id from idGenerator.
     * With no resource groups nothing is inserted and no admin grant is made.
     */
    private void addToMenuGroup(String menuId) {
        if (menuId != null) {
            List<ResourceGroup> resourceGroups = menuGroupService.listResourceGroup(null);
            List<MenuGroup> menuGroups = new ArrayList<>();
            for (ResourceGroup resourceGroup : resourceGroups) {
                MenuGroup menuGroup = new MenuGroup();
                menuGroup.setMenuGroupId(idGenerator.nextId().toString());
                menuGroup.setMenuId(menuId);
                menuGroup.setGroupId(resourceGroup.getGroupId());
                menuGroups.add(menuGroup);
            }
            if (!menuGroups.isEmpty()) {
                super.batchAdd("K_MENU_GROUP", menuGroups.toArray(new MenuGroup[0]), false);
                addGroupToAdmin(menuGroups);
            }
        }
    }

    /**
     * Grants a PERMIT rule with scope org "-1" and object type "user" to the admin user on each
     * new link. If the configured account is not found or has no user id, no grants are written
     * and the menu is still created.
     */
    private void addGroupToAdmin(List<MenuGroup> menuGroups) {
        Account account = accountService.getAccountByName(adminAccount);
        String userId = null;
        if (account != null) {
            userId = account.getUserId();
        }
        if (userId != null) {
            List<MenuGroupAuthority> menuGroupAuthorities = new ArrayList<>();
            for (MenuGroup menuGroup : menuGroups) {
                MenuGroupAuthority menuGroupAuthority = new MenuGroupAuthority();
                menuGroupAuthority.setAuthorityRule(AuthorityService.PERMIT);
                menuGroupAuthority.setScopeOrgId("-1");
                menuGroupAuthority.setObjectType("user");
                menuGroupAuthority.setObjectId(userId);
                menuGroupAuthority.setMenuGroupId(menuGroup.getMenuGroupId());
                menuGroupAuthorities.add(menuGroupAuthority);
            }
            super.batchAdd("k_menu_group_authority", menuGroupAuthorities);
        }
    }
}
