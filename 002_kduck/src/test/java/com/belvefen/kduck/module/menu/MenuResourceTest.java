/*
 * Checks the resources the program registers at start and the menu resource queries built on them,
 * each test in a rolled-back transaction on the booted program. getConfOperate finds the
 * registered operate for GET_CONF among all resources. addMenu inserts bare K_MENU rows whose data
 * paths the group and resource lookups follow. The tests link that operate to menus, list menus by
 * resource or by group, and rerun ModelResourceRegistrar to show it adds nothing twice.
 */
package com.belvefen.kduck.module.menu;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.module.resource.service.impl.ModelResourceRegistrar;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Resources registered at start, menu resources, booting the whole program. Each
 * test runs in a transaction that is rolled back.
 */
@Transactional
class MenuResourceTest extends SignInTestSupport {

    private static final String GET_CONF = "/gradationauthconf/getGradationAuthConf";

    @Autowired
    private ResourceService resourceService;
    @Autowired
    private MenuResourceService menuResourceService;
    @Autowired
    private ModelResourceRegistrar registrar;
    @Autowired
    private DefaultService defaultService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns the first resource whose operatePath equals GET_CONF, or null if none is registered,
     * in which case callers fail on their first get.
     */
    private ValueMap getConfOperate() {
        return resourceService.listAllResource().stream()
                .filter(r -> GET_CONF.equals(r.get("operatePath"))).findFirst().orElse(null);
    }

    /**
     * Inserts the menu row directly with a generated id. The data path is the parent path plus the
     * id and a slash, so a child of menu 5 under root gets "/-1/5/<id>/".
     */
    private String addMenu(String parentPath, String code) {
        String menuId = defaultService.generateIdValue().toString();
        Menu menu = new Menu();
        menu.setMenuId(menuId);
        menu.setMenuCode(code);
        menu.setMenuName(code);
        menu.setDataPath(parentPath + menuId + "/");
        defaultService.add("K_MENU", menu);
        return menuId;
    }

    private static List<String> ids(List<Menu> menus) {
        return menus.stream().map(Menu::getMenuId).collect(Collectors.toList());
    }

    @Test
    void resourcesRegisteredAtStart() {
        ValueMap operate = getConfOperate();
        assertEquals("分级授权配置", operate.get("resourceName"));
        assertEquals("查看分级授权配置", operate.get("operateName"));
        assertEquals("GET", operate.get("method"));
        assertEquals(1, operate.getValueAsInt("isEnable"));
    }

    @Test
    void menuResources() {
        String menuId = addMenu("/-1/", "m1");
        String operateId = getConfOperate().getValueAsString("operateId");
        // Linking the same operate twice must still leave one menu resource, so the repeated link
        // is skipped.
        menuResourceService.addBatchMenuRes(menuId, new String[]{operateId});
        menuResourceService.addBatchMenuRes(menuId, new String[]{operateId});

        List<MenuResource> menuResources = menuResourceService.listRes(menuId);
        assertEquals(1, menuResources.size());
        MenuResource menuResource = menuResources.get(0);
        assertEquals("查看分级授权配置", menuResource.getName());
        assertEquals("GET", menuResource.get("method"));
        assertEquals(GET_CONF, menuResource.get("operatePath"));

        String[] menuResIds = {menuResource.getMenuResId()};
        assertEquals(Collections.singletonList(menuId), ids(menuResourceService.listMenuByRes(menuResIds, null)));
        // The menu sits directly under /-1/, so it is its own key in this map of resources grouped
        // by menu.
        Map<String, List<MenuResource>> byTopMenu = menuResourceService.listAllMenuRes(menuResIds);
        assertEquals(Collections.singleton(menuId), byTopMenu.keySet());
        assertEquals(menuResource.getMenuResId(), byTopMenu.get(menuId).get(0).getMenuResId());
    }

    @Test
    void registrarSkipsRowsAlreadyThere() {
        // Packs both counts into one number: resources times 10000 plus operates, so 12 resources
        // and 85 operates give 120085. Equal numbers mean equal counts while operates stay under
        // 10000.
        String count = "SELECT (SELECT COUNT(*) FROM K_RESOURCE) * 10000 + COUNT(*) FROM K_RESOURCE_OPERATE";
        Long rows = jdbcTemplate.queryForObject(count, Long.class);
        // Running the registrar a second time with a null argument must insert no row, since its
        // resources are already stored.
        registrar.run(null);
        assertEquals(rows, jdbcTemplate.queryForObject(count, Long.class));
    }

    @Test
    void listMenuByGroup() {
        String parentId = addMenu("/-1/", "m2");
        String childId = addMenu("/-1/" + parentId + "/", "m2c");
        // Links the child to group "group_view" by inserting a K_MENU_GROUP row directly; add
        // returns the new row id, which serves as the menu group id.
        ValueMap menuGroup = new ValueMap();
        menuGroup.setValue("menuId", childId);
        menuGroup.setValue("groupId", "group_view");
        String[] menuGroupIds = {defaultService.add("K_MENU_GROUP", menuGroup).toString()};

        // Without a parent, the group's menu comes back. With parentId it still does, since the
        // child's data path holds that id, and an unknown parent gives nothing.
        assertEquals(Collections.singletonList(childId), ids(menuResourceService.listMenuByGroup(menuGroupIds, null)));
        assertEquals(Collections.singletonList(childId), ids(menuResourceService.listMenuByGroup(menuGroupIds, parentId)));
        assertTrue(menuResourceService.listMenuByGroup(menuGroupIds, "other").isEmpty());
    }
}
