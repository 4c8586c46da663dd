/*
 * Exercises MenuService on the running application, each test in a transaction that is rolled back
 * afterwards. Before every test, addSys snapshots the top-level menu ids that already exist into
 * before and then adds sys. topMenuIds filters out that snapshot, so it reports only menus the
 * test created. The snapshot must be taken before sys is added, or sys itself would be filtered
 * out. Results are checked through the service, through direct SQL on the menu-group and authority
 * tables, and through shape, which turns a whole tree into one comparable string.
 */
package com.belvefen.kduck.module.menu;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * MenuService on the booted program. Each test stores menu sys (系统管理) under the
 * root and is rolled back.
 */
@Transactional
class MenuServiceJobsTest extends SignInTestSupport {

    @Autowired
    private MenuService menuService;
    @Autowired
    private MenuResourceService menuResourceService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Id of the menu added in addSys, set on the Menu object by the service; every test uses it as
     * a parent or as the menu under check.
     */
    private String sys;
    /** Top-level menus stored before the test (the tests' access data). */
    private List<String> before;

    @BeforeEach
    void addSys() {
        // Called while before is still null, so the filter in topMenuIds lets every id through and
        // the full existing list becomes the baseline.
        before = topMenuIds();
        // A null parent: the addMenu test shows the service then stores the menu under -1 with
        // data path /-1/<id>/.
        sys = addMenu("系统管理", "sys", null);
    }

    /**
     * Sets only name, code and parent, lets the service store the menu, and reads back the id the
     * service wrote into the same object; refusals surface as exceptions from addMenu.
     */
    private String addMenu(String name, String code, String parentId) {
        Menu menu = new Menu();
        menu.setMenuName(name);
        menu.setMenuCode(code);
        menu.setParentId(parentId);
        menuService.addMenu(menu);
        return menu.getMenuId();
    }

    private List<String> topMenuIds() {
        // Lists the children of -1 in service order, minus the ids in before.
        return menuService.listMenu(null, null, new String[]{"-1"}).stream().map(Menu::getMenuId)
                .filter(id -> before == null || !before.contains(id)).collect(Collectors.toList());
    }

    /**
     * Recursive: each node becomes its title plus its children's rendering when it has any, and
     * siblings are joined in brackets, e.g. A with child B and sibling C gives [A[B],C].
     */
    private static <T> String shape(List<TreeNodeUtils.Node<T>> nodes) {
        return nodes.stream().map(n -> n.getTitle() + (n.getChildren() == null || n.getChildren().isEmpty() ? "" : shape(n.getChildren())))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** Job 3. */
    @Test
    void addMenu() {
        Menu menu = menuService.getMenu(sys);
        assertThat(menu.getParentId()).isEqualTo("-1");
        assertThat(menu.getDataPath()).isEqualTo("/-1/" + sys + "/");
        assertThat(menu.getOrderNum()).isZero();
        // Adding a menu links it to two resource groups; joining to the group table and sorting by
        // ORDER_NUM yields their codes as view, manage.
        assertThat(jdbcTemplate.queryForList("SELECT g.GROUP_CODE FROM K_MENU_GROUP mg JOIN K_RESOURCE_GROUP g ON g.GROUP_ID = mg.GROUP_ID"
                + " WHERE mg.MENU_ID = ? ORDER BY g.ORDER_NUM", String.class, sys)).containsExactly("view", "manage");
        // Each of those two links carries one grant, rendered as object id, object type, scope org
        // and rule; both rows come out identical.
        assertThat(jdbcTemplate.queryForList("SELECT a.OBJECT_ID || ' ' || a.OBJECT_TYPE || ' ' || a.SCOPE_ORG_ID || ' ' || a.AUTHORITY_RULE"
                + " FROM k_menu_group_authority a JOIN K_MENU_GROUP mg ON mg.MENU_GROUP_ID = a.MENU_GROUP_ID WHERE mg.MENU_ID = ?", String.class, sys))
                .containsExactly("1 user -1 1", "1 user -1 1");
        // The menu added second is listed ahead of sys, whose orderNum is zero.
        String other = addMenu("其他", "other", "-1");
        assertThat(topMenuIds()).containsExactly(other, sys);
    }

    /** Job 4. */
    @Test
    void treesOrderAndMove() {
        String user = addMenu("用户", "user", sys);
        // Given only the child's id, treeMenu still returns its parent above it; treeManageMenu
        // finds the same tree by the code sys.
        assertThat(shape(menuService.treeMenu(new String[]{user}))).isEqualTo("[系统管理[用户]]");
        assertThat(shape(menuService.treeManageMenu("sys"))).isEqualTo("[系统管理[用户]]");
        String other = addMenu("其他", "other", "-1");
        assertThat(topMenuIds()).containsExactly(other, sys);
        // Called with sys then other, the two swap their listing order, as the next assertion
        // shows.
        menuService.updateOrder(sys, other);
        assertThat(topMenuIds()).containsExactly(sys, other);
        // A move rewrites both the parent and the data path, which now runs through other.
        menuService.menuMoves(user, other);
        Menu moved = menuService.getMenu(user);
        assertThat(moved.getParentId()).isEqualTo(other);
        assertThat(moved.getDataPath()).isEqualTo("/-1/" + other + "/" + user + "/");
    }

    /** Job 5. */
    @Test
    void deleteRefusals() {
        String user = addMenu("用户", "user", sys);
        // Refused because sys still has the child user.
        assertThatThrownBy(() -> menuService.deleteMenu(new String[]{sys})).hasMessage("菜单下包含子菜单");
        // Any operate will do; MIN picks the same one on every run.
        String operateId = jdbcTemplate.queryForObject("SELECT MIN(OPERATE_ID) FROM K_RESOURCE_OPERATE", String.class);
        menuResourceService.addBatchMenuRes(user, new String[]{operateId});
        // Refused once the menu has a resource operation; the next line shows the refusal left the
        // menu stored.
        assertThatThrownBy(() -> menuService.deleteMenu(new String[]{user})).hasMessage("菜单下已经配置了资源操作");
        assertThat(menuService.getMenu(user)).isNotNull();
    }

    /** Job 6. */
    @Test
    void sameCodeUnderTheRoot() {
        // A second menu with the code of sys under the same root is refused, and nothing is
        // stored, so sys remains the only new top-level menu.
        assertThatThrownBy(() -> addMenu("系统管理2", "sys", "-1")).hasMessage("菜单编码已存在");
        assertThat(topMenuIds()).containsExactly(sys);
    }

    @Test
    void updateMenuToANewParent() throws Exception {
        String other = addMenu("其他", "other", "-1");
        String user = addMenu("用户", "user", sys);
        addMenu("角色", "role", other);
        Menu menu = menuService.getMenu(user);
        // Changing parentId through updateMenu recomputes the data path just as menuMoves does.
        menu.setParentId(other);
        menuService.updateMenu(menu);
        assertThat(menuService.getMenu(user).getDataPath()).isEqualTo("/-1/" + other + "/" + user + "/");
        // role is now a sibling under other, so taking its name is refused.
        menu.setMenuName("角色");
        assertThatThrownBy(() -> menuService.updateMenu(menu)).hasMessage("菜单名称已存在");
        // user has no children or resources left, so deletion goes through and getMenu returns
        // null.
        menuService.deleteMenu(new String[]{user});
        assertThat(menuService.getMenu(user)).isNull();
    }

    @Test
    void menusByParentIdLeaveOutTheRoot() {
        // A null parent id lists menus including sys but leaves out the root -1 itself.
        List<ValueMap> menus = menuService.getMenusByParentId(null);
        assertThat(menus).extracting(m -> m.getValueAsString("menuId")).contains(sys).doesNotContain("-1");
    }
}
