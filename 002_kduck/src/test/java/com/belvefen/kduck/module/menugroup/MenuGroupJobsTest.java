/*
 * Drives the /menu/group and /authority endpoints through MockMvc, and MenuGroupService directly,
 * on the running application, each test rolled back. store builds a per-test fixture: a MockMvc
 * carrying the token from trustedToken(), a menu m added through MenuService, one menu resource r
 * on the lowest enabled operate, and a role, benchmark position, user and position inserted by SQL
 * under the constant ids. The authorityMenuGroup cache is cleared last so nothing cached earlier
 * is reused. Helpers post JSON, link groups to m and grant a role; tests read results back through
 * JSON paths and row counts.
 */
package com.belvefen.kduck.module.menugroup;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroupBatch;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * /menu/group and the authorised menu tree on the booted program, a trusted client's
 * token on every request, the admin of the trusted token signed in. Each test stores menu m (系统管理,
 * code sys, by MenuService.addMenu) with resource r, role R, benchmark b, user u and post p, and is
 * rolled back.
 */
@Transactional
class MenuGroupJobsTest extends SignInTestSupport {

    /**
     * Fixed ids used in the inserts of store and again as request parameters, so tests name those
     * rows without querying for them.
     */
    private static final String R = "r4test";
    private static final String B = "b4test";
    private static final String U = "u4test";
    private static final String P = "p4test";

    @Autowired
    private MenuService menuService;
    @Autowired
    private MenuResourceService menuResourceService;
    @Autowired
    private MenuGroupService menuGroupService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Built in store rather than injected, so every request it performs carries the token chosen
     * there.
     */
    private MockMvc mockMvc;
    /**
     * Id of the menu added in store, set on the Menu object by the service.
     */
    private String m;
    /**
     * Id of the menu-resource row that binds m to one operate.
     */
    private String r;

    @BeforeEach
    void store() {
        mockMvc = mockMvcWith(trustedToken());
        m = addMenu("系统管理", "sys");
        // IS_ENABLE = 1 limits the pick to enabled operates; MIN makes the choice repeatable.
        String operateId = jdbcTemplate.queryForObject("SELECT MIN(OPERATE_ID) FROM K_RESOURCE_OPERATE WHERE IS_ENABLE = 1", String.class);
        menuResourceService.addBatchMenuRes(m, new String[]{operateId});
        // m is new and was given one operate, so the first listed resource is that one.
        r = menuResourceService.listRes(m).get(0).getMenuResId();
        jdbcTemplate.update("INSERT INTO k_role (ROLE_ID, ROLE_CODE, ROLE_NAME, ENABLED) VALUES (?, 'R4', 'R', 1)", R);
        jdbcTemplate.update("INSERT INTO k_benchmark_position (BENCHMARK_ID, POSITION_NAME, ORGANIZATION_TYPE, ORDER_NUM) VALUES (?, 'B', '1', 0)", B);
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES (?, 'U', 1)", U);
        jdbcTemplate.update("INSERT INTO k_position (POSITION_ID, ORG_ID, POSITION_NAME, POSITION_TYPE, ORDER_NUM) VALUES (?, '-1', 'P', 2, 0)", P);
        // Cleared after the inserts so the authority lookups below compute afresh; the cache key
        // format appears in authorityMenuTreeOfTheSignedInUser.
        CacheHelper.clear("authorityMenuGroup");
    }

    /**
     * No parent is set, so the menu is stored under the root -1, as MenuServiceJobsTest shows for
     * a null parent.
     */
    private String addMenu(String name, String code) {
        Menu menu = new Menu();
        menu.setMenuName(name);
        menu.setMenuCode(code);
        menuService.addMenu(menu);
        return menu.getMenuId();
    }

    /**
     * queryForObject throws when the code matches no row or several, so each code looked up here
     * must be unique.
     */
    private String groupId(String code) {
        return jdbcTemplate.queryForObject("SELECT GROUP_ID FROM K_RESOURCE_GROUP WHERE GROUP_CODE = ?", String.class, code);
    }

    /**
     * Id of the row linking a menu to a group; grants and group resources refer to this id.
     */
    private String menuGroupId(String menuId, String groupId) {
        return jdbcTemplate.queryForObject("SELECT MENU_GROUP_ID FROM K_MENU_GROUP WHERE MENU_ID = ? AND GROUP_ID = ?", String.class, menuId, groupId);
    }

    /**
     * COUNT(*) yields exactly one row, so queryForObject always has a value to unbox.
     */
    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /**
     * Adds a type 2 group with code export; the response is returned unchecked so each caller
     * decides whether success or refusal is expected.
     */
    private ResultActions addExport() throws Exception {
        return mockMvc.perform(post("/menu/group/add").param("groupName", "导出").param("groupType", "2")
                .param("groupCode", "export").param("orderNum", "3"));
    }

    private ResultActions postJson(String path, String body) throws Exception {
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Builds the JSON by hand with commas only between items, e.g. ids a and b give
     * {"groupId":"a"},{"groupId":"b"}. The body sets the groups of m alone, and the call must
     * answer code 0.
     */
    private void saveMenuGroups(String... groupIds) throws Exception {
        StringBuilder groups = new StringBuilder();
        for (String groupId : groupIds) {
            groups.append(groups.length() == 0 ? "" : ",").append("{\"groupId\":\"").append(groupId).append("\"}");
        }
        postJson("/menu/group/menuGroup/save", "[{\"menuId\":\"" + m + "\",\"menuGroups\":[" + groups + "]}]")
                .andExpect(jsonPath("$.code").value(0));
    }

    /**
     * Grants role R the given menu-group link with authorityRule 1 through the role-authority
     * endpoint, which must answer code 0.
     */
    private void grantRole(String menuGroupId) throws Exception {
        postJson("/authority/addAuthorityForRoles?roleId=" + R, "[{\"menuGroupId\":\"" + menuGroupId + "\",\"authorityRule\":1}]")
                .andExpect(jsonPath("$.code").value(0));
    }

    /** Job 1. */
    @Test
    void addListGetAndUpdateGroup() throws Exception {
        // The list then holds the two system groups followed by the new one, in exactly this
        // order.
        addExport().andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/menu/group/list")).andExpect(jsonPath("$.data[*].groupCode", contains("view", "manage", "export")));
        String export = groupId("export");
        mockMvc.perform(get("/menu/group/get").param("groupId", export)).andExpect(jsonPath("$.data.groupName").value("导出"));
        // The code is sent unchanged; the following get reads the new name.
        mockMvc.perform(put("/menu/group/update").param("groupId", export).param("groupName", "导出数据").param("groupCode", "export"))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/menu/group/get").param("groupId", export)).andExpect(jsonPath("$.data.groupName").value("导出数据"));
    }

    /** Job 2. */
    @Test
    void menuCustomGroup() throws Exception {
        // A group added for one menu is stored with type 3 and listed only for that menu; the root
        // -1 gets an empty list.
        mockMvc.perform(post("/menu/group/addMenuResGroup").param("groupName", "审核").param("groupCode", "audit")
                .param("orderNum", "9").param("menuId", m)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/menu/group/listMenuResGroup").param("menuId", m))
                .andExpect(jsonPath("$.data[*].groupName", contains("审核")))
                .andExpect(jsonPath("$.data[0].groupType").value(3));
        // The root menu -1 has no groups of its own, so the list is empty.
        mockMvc.perform(get("/menu/group/listMenuResGroup").param("menuId", "-1")).andExpect(jsonPath("$.data.length()").value(0));
    }

    /** Job 3. */
    @Test
    void saveAndListMenuGroups() throws Exception {
        // The response is not checked; the save that follows replaces the groups of m with view
        // and export, leaving manage unlinked.
        addExport();
        saveMenuGroups(groupId("view"), groupId("export"));
        // The filter expression picks the entry of m among the menus from the other data and
        // expects exactly the two saved groups.
        mockMvc.perform(get("/menu/group/menuGroup/list"))
                .andExpect(jsonPath("$.data.resourceGroups[*].groupCode", contains("view", "manage", "export")))
                .andExpect(jsonPath("$.data.menuGroups[*].menuId", hasItem(m)))
                .andExpect(jsonPath("$.data.menuGroups[?(@.menuId == '" + m + "')].menuGroups[*].groupId", contains(groupId("view"), groupId("export"))));
    }

    /** Job 4. */
    @Test
    void saveAndListGroupResources() throws Exception {
        // group_view is the id of the view group, the same value that groupId("view") returns and
        // that treesOfGrantedObjects passes to menuGroupId.
        postJson("/menu/group/menuGroup/resource/save?menuId=" + m,
                "[{\"menuResId\":\"" + r + "\",\"groups\":[{\"groupId\":\"group_view\"}]}]").andExpect(jsonPath("$.code").value(0));
        // Each resource of m lists every group of the menu with a hasGroup flag: view, bound
        // above, is true and manage is false.
        mockMvc.perform(get("/menu/group/menuGroup/resource/list").param("menuId", m))
                .andExpect(jsonPath("$.data.resourceGroups[*].groupCode", contains("view", "manage")))
                .andExpect(jsonPath("$.data.menuGroupResources[*].menuResId", contains(r)))
                .andExpect(jsonPath("$.data.menuGroupResources[0].groups[?(@.hasGroup == true)].groupId", contains("group_view")))
                .andExpect(jsonPath("$.data.menuGroupResources[0].groups[?(@.hasGroup == false)].groupId", contains("group_manage")));
    }

    /** Job 5: the trees of a role, a benchmark post and a user chosen by the security secret. */
    @Test
    void treesOfGrantedObjects() throws Exception {
        // The link between m and view, granted in turn to role R, benchmark position B and user U.
        String view = menuGroupId(m, "group_view");
        grantRole(view);
        // These responses are not checked; the loop below checks the grants through the trees.
        postJson("/authority/addAuthorityForBenchmarkPost?benchmarkId=" + B, "[{\"menuGroupId\":\"" + view + "\"}]");
        postJson("/authority/addAuthorityForUsers?orgId=-1&userId=" + U, "[{\"menuGroupId\":\"" + view + "\"}]");
        // JSONPath filter that selects the node of m among the top-level nodes of data.
        String node = "$.data[?(@.id == '" + m + "')]";
        // All three endpoints share one expected shape: m titled with its name, view checked and
        // manage empty.
        for (String path : new String[]{"treeMenuGroupByRole?roleId=" + R, "treeMenuGroupByBenchmarkPost?benchmarkPostId=" + B,
                "treeMenuGroupBySecuritySecret?objectId=" + U + "&objectType=user"}) {
            mockMvc.perform(get("/menu/group/authority/" + path))
                    .andExpect(jsonPath(node + ".data.title", contains("系统管理")))
                    .andExpect(jsonPath(node + ".data.groupList[?(@.groupCode == 'view')].checked", contains("check")))
                    .andExpect(jsonPath(node + ".data.groupList[?(@.groupCode == 'manage')].checked", contains("empty")));
        }
    }

    /** Fresh start: the menus but the root (this test's, the access data's) are deleted within the rolled-back transaction. */
    @Test
    void treesWithOnlyTheRootMenu() throws Exception {
        // Also deletes the menu added in store, leaving only -1; each tree endpoint must still
        // answer 200 with an empty list.
        jdbcTemplate.update("DELETE FROM K_MENU WHERE MENU_ID <> '-1'");
        // SYSTEM_MANAGER is a role id taken as it stands.
        for (String path : new String[]{"treeMenuGroupByRole?roleId=SYSTEM_MANAGER", "treeMenuGroupByBenchmarkPost?benchmarkPostId=" + B,
                "treeMenuGroupBySecuritySecret?objectId=" + U + "&objectType=user"}) {
            mockMvc.perform(get("/menu/group/authority/" + path)).andExpect(status().isOk()).andExpect(jsonPath("$.data.length()").value(0));
        }
    }

    /** Job 6: the signed-in admin's trees and groups (addMenu granted the admin every group of m). */
    @Test
    void treesAndGroupsOfTheSignedInUser() throws Exception {
        // these trees keep the root menu -1 (listPathMenus), m is its child
        String node = "$.data[0].children[?(@.id == '" + m + "')]";
        // Both groups of m are listed and neither is disabled.
        mockMvc.perform(get("/menu/group/authority/treeMenuGroupByUser").param("userId", U).param("orgId", "-1").param("scopeOrgId", "-1"))
                .andExpect(jsonPath(node + ".data.groupList[*].groupCode", contains("view", "manage")))
                .andExpect(jsonPath(node + ".data.groupList[*].disabled", contains(false, false)));
        // Nothing was granted to P, so both groups of m show empty.
        mockMvc.perform(get("/menu/group/authority/treeMenuGroupByPost").param("postId", P).param("scopeOrgId", "-1"))
                .andExpect(jsonPath(node + ".data.groupList[*].checked", contains("empty", "empty")));
        // The signed-in admin's own id, so the answer is true.
        mockMvc.perform(get("/menu/group/authority/isSelfAuth").param("userId", ADMIN_ID).param("orgId", "-1").param("scopeOrgId", "-1"))
                .andExpect(jsonPath("$.data").value(true));
        // Finds m by its code sys in scope -1 and returns its two groups, each carrying the id of
        // m.
        mockMvc.perform(get("/menu/group/authority/listAuthorityMenuGroup").param("scopeOrgId", "-1").param("menuCode", "sys"))
                .andExpect(jsonPath("$.data[*].groupCode", contains("view", "manage")))
                .andExpect(jsonPath("$.data[0].menuId").value(m));
        // The plural form returns one entry per requested code, with that menu's groups under
        // authoritys.
        mockMvc.perform(get("/menu/group/authority/listAuthorityMenuGroups").param("scopeOrgId", "-1").param("menuCodes", "sys"))
                .andExpect(jsonPath("$.data[0].menuCode").value("sys"))
                .andExpect(jsonPath("$.data[0].authoritys[*].groupCode", contains("view", "manage")));
    }

    /** Job 7. */
    @Test
    void authorityMenuTreeOfTheSignedInUser() throws Exception {
        // Builds the admin's menu tree from -1; as it does so, the authorityMenuGroup cache is
        // filled.
        mockMvc.perform(get("/authority/getAuthorityMenuTree").param("rootMenuId", "-1").param("orgId", "-1"))
                .andExpect(jsonPath("$.data[*].data.menuName", hasItem("系统管理")));
        // The key joins menu code, org id and admin id with underscores; the entry holds two
        // items, as many as m has groups.
        List<?> cached = (List<?>) CacheHelper.getByCacheName("authorityMenuGroup", "sys_-1_" + ADMIN_ID);
        assertThat(cached).hasSize(2);
    }

    /** Job 8: the group goes with its menu links, their resource rows and their grants. */
    @Test
    void deleteGroup() throws Exception {
        // Gives the export group every kind of dependent row: a link to m, a group-resource row
        // for r, and a role grant on that link.
        addExport();
        String export = groupId("export");
        saveMenuGroups("group_view", export);
        postJson("/menu/group/menuGroup/resource/save?menuId=" + m,
                "[{\"menuResId\":\"" + r + "\",\"groups\":[{\"groupId\":\"" + export + "\"}]}]");
        String link = menuGroupId(m, export);
        grantRole(link);
        // Deleting the group removes the link, its resource rows and its grants; the view link of
        // m is left, so one link remains.
        mockMvc.perform(delete("/menu/group/delete").param("ids", export)).andExpect(jsonPath("$.code").value(0));
        assertThat(count("SELECT COUNT(*) FROM K_MENU_GROUP WHERE MENU_GROUP_ID = ?", link)).isZero();
        assertThat(count("SELECT COUNT(*) FROM K_MENU_GROUP_RESOURCE WHERE MENU_GROUP_ID = ?", link)).isZero();
        assertThat(count("SELECT COUNT(*) FROM k_menu_group_authority WHERE MENU_GROUP_ID = ?", link)).isZero();
        assertThat(count("SELECT COUNT(*) FROM K_RESOURCE_GROUP WHERE GROUP_ID = ?", export)).isZero();
        assertThat(count("SELECT COUNT(*) FROM K_MENU_GROUP WHERE MENU_ID = ?", m)).isEqualTo(1);
    }

    /** Job 9. */
    @Test
    void sameCodeTwice() throws Exception {
        // The second add with the same code answers -1 with the duplicate-code message, and the
        // count shows that only one row was stored.
        addExport().andExpect(jsonPath("$.code").value(0));
        addExport().andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("系统中存在相同的编码 : export"));
        assertThat(count("SELECT COUNT(*) FROM K_RESOURCE_GROUP WHERE GROUP_CODE = 'export'")).isEqualTo(1);
    }

    @Test
    void listMenuGroupBatchesPerMenu() {
        // A second menu added here, so the batch listing has two entries known to this test.
        String other = addMenu("其他", "other4");
        List<MenuGroupBatch> batches = menuGroupService.listMenuGroup();
        // removeIf requires that listMenuGroup returns a modifiable list; it drops batches of
        // menus not added here, since the database holds other menus.
        batches.removeIf(batch -> !batch.getMenuId().equals(m) && !batch.getMenuId().equals(other));
        assertThat(batches).extracting(MenuGroupBatch::getMenuId).containsExactlyInAnyOrder(m, other);
        // Each new menu was linked to both system groups when it was added.
        assertThat(batches).allSatisfy(batch -> assertThat(batch.getMenuGroups()).hasSize(2));
    }

    @Test
    void groupResourceOfAnUnknownGroup() throws Exception {
        // An unknown group id is accepted on save; the failure surfaces only when
        // listMenuGroupResource resolves the group.
        postJson("/menu/group/menuGroup/resource/save?menuId=" + m,
                "[{\"menuResId\":\"" + r + "\",\"groups\":[{\"groupId\":\"nogroup\"}]}]").andExpect(jsonPath("$.code").value(0));
        assertThatThrownBy(() -> menuGroupService.listMenuGroupResource(m)).hasMessage("指定的菜单分组不存在，groupId=nogroup");
    }
}
