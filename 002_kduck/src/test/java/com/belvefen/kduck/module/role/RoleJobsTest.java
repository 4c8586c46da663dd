/*
 * Drives the role and three-user endpoints through MockMvc and the role and three-user services,
 * then checks each result both in the JSON reply and in the k_role, k_role_user, K_SCOPE and
 * k_menu_group_authority tables through JdbcTemplate. storeU runs before each test. It builds a
 * MockMvc carrying the token from trustedToken() and inserts user U with account u8, so every test
 * can give roles to U. The class is @Transactional, so these rows and everything a test writes are
 * rolled back afterwards. Role ids come back from /role/add, and role-user ids are looked up
 * through RoleUserService.getRoleUserId; the SQL checks and later deletes depend on those ids.
 */
package com.belvefen.kduck.module.role;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.role.service.RoleUser;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserService;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserType;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * /role and /threeuser on the booted program, a trusted client's token on every
 * request, the admin of the trusted token signed in. Each test stores user u (U, account u8) and is
 * rolled back.
 */
@Transactional
class RoleJobsTest extends SignInTestSupport {

    /**
     * User id of the user inserted before each test; it is also sent as the userIds parameter and
     * matched in the SQL counts.
     */
    private static final String U = "u8test";

    @Autowired
    private RoleUserService roleUserService;
    @Autowired
    private ThreeUserService threeUserService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private MockMvc mockMvc;

    @BeforeEach
    void storeU() {
        // Rebuilt for every test so each request carries the token from trustedToken().
        mockMvc = mockMvcWith(trustedToken());
        // The ACCOUNT row is needed as well as the user: listRoleUser in
        // roleUsersAndDeleteOnlyWhenEmpty expects accountName u8 for U.
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES (?, 'U', 1)", U);
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, ACCOUNT_STATE) VALUES ('a8test', ?, 'u8', 1)", U);
    }

    /**
     * Runs a COUNT query with the given bind arguments; queryForObject returns the single value,
     * which is unboxed to int.
     */
    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /**
     * Creates role R1 through /role/add, asserts code 0 and reads the new id from data.roleId.
     * Calling it twice in one test hits the duplicate-code refusal that secondR1Refused checks.
     */
    private String addR1() throws Exception {
        String body = addRole("R1").andExpect(jsonPath("$.code").value(0)).andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data.roleId");
    }

    /**
     * Returns the ResultActions without assertions, so a caller can expect either success (code 0)
     * or refusal (code -1).
     */
    private ResultActions addRole(String code) throws Exception {
        return mockMvc.perform(post("/role/add").param("roleCode", code).param("roleName", "角色1").param("roleType", "1"));
    }

    /**
     * For three-user types the role id passed here is the type name itself, for example
     * SYSTEM_MANAGER.
     */
    private String roleUserId(String roleId, String userId) {
        return roleUserService.getRoleUserId(roleId, userId);
    }

    /**
     * Sends one user id and the three-user type by its enum name, for example SYSTEM_MANAGER or
     * SECURITY_AUDITOR.
     */
    private ResultActions addThreeUser(String type, String userId) throws Exception {
        return mockMvc.perform(post("/threeuser/add").param("threeUserType", type).param("userIds", userId));
    }

    /** Job 1. */
    @Test
    void addGetListUpdateAndEnable() throws Exception {
        // One new role goes through the whole cycle: read back by id, found in the list, renamed,
        // then disabled. The closing SQL check proves update and updateEnable were stored, with
        // enabled=false kept as ENABLED 0.
        String r1 = addR1();
        mockMvc.perform(get("/role/get").param("id", r1)).andExpect(jsonPath("$.data.roleCode").value("R1"));
        // The filter 角色 is only the start of the stored name 角色1, yet the new role must be listed.
        mockMvc.perform(get("/role/list").param("roleName", "角色")).andExpect(jsonPath("$.data[*].roleId", hasItem(r1)));
        mockMvc.perform(put("/role/update").param("roleId", r1).param("roleName", "角色一")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(put("/role/updateEnable").param("roleId", r1).param("enabled", "false")).andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForMap("SELECT ROLE_NAME, ENABLED FROM k_role WHERE ROLE_ID = ?", r1))
                .containsEntry("ROLE_NAME", "角色一").containsEntry("ENABLED", 0);
    }

    /** Job 2. */
    @Test
    void roleUsersAndDeleteOnlyWhenEmpty() throws Exception {
        String r1 = addR1();
        // Saving the same role-user pair twice must leave exactly one k_role_user row, as the
        // count below asserts.
        for (int i = 0; i < 2; i++) {
            mockMvc.perform(post("/role/saveRoleUser").param("roleIds", r1).param("userIds", U)).andExpect(jsonPath("$.code").value(0));
        }
        assertThat(count("SELECT COUNT(*) FROM k_role_user WHERE ROLE_ID = ?", r1)).isEqualTo(1);
        mockMvc.perform(get("/role/listRoleUser").param("roleId", r1))
                .andExpect(jsonPath("$.data[*].userId", contains(U)))
                .andExpect(jsonPath("$.data[0].accountName").value("u8"));
        // /user filtered by this roleId must not list U once U holds the role.
        mockMvc.perform(get("/user").param("roleId", r1)).andExpect(jsonPath("$.data[*].userId", not(hasItem(U))));
        // Deleting a role that still has users is refused with code -1. The same delete succeeds
        // only after the role-user row is removed, and the count then shows the k_role row is
        // gone.
        mockMvc.perform(delete("/role/delete").param("roleIds", r1)).andExpect(jsonPath("$.code").value(-1));
        mockMvc.perform(delete("/role/deleteRoleUser").param("roleUserIds", roleUserId(r1, U))).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(delete("/role/delete").param("roleIds", r1)).andExpect(jsonPath("$.code").value(0));
        assertThat(count("SELECT COUNT(*) FROM k_role WHERE ROLE_ID = ?", r1)).isZero();
    }

    /** Job 3. */
    @Test
    void roleUserWithScope() throws Exception {
        String r1 = addR1();
        // orgId -1 becomes the scope of the new pair: one K_SCOPE row with MANAGER_TYPE role_user
        // and MANAGER_ID set to the role-user id. getUserRoleIds then finds exactly that pair by
        // user and org.
        mockMvc.perform(post("/role/saveRoleUserAndScope").param("roleIds", r1).param("userIds", U).param("orgIds", "-1"))
                .andExpect(jsonPath("$.code").value(0));
        String ru = roleUserId(r1, U);
        assertThat(count("SELECT COUNT(*) FROM K_SCOPE WHERE MANAGER_ID = ? AND MANAGER_TYPE = 'role_user' AND ORG_ID = '-1'", ru)).isEqualTo(1);
        mockMvc.perform(get("/role/getUserRoleIds").param("userId", U).param("orgId", "-1"))
                .andExpect(jsonPath("$.data[*].roleUserId", contains(ru)));
    }

    /** Job 4. */
    @Test
    void threeUsers() throws Exception {
        // Adding U as SYSTEM_MANAGER stores a role-user row whose role id is the type name. It
        // also stores a K_SCOPE row for org -1, although no org was sent.
        addThreeUser("SYSTEM_MANAGER", U).andExpect(jsonPath("$.code").value(0));
        String ru = roleUserId("SYSTEM_MANAGER", U);
        assertThat(count("SELECT COUNT(*) FROM K_SCOPE WHERE MANAGER_ID = ? AND ORG_ID = '-1'", ru)).isEqualTo(1);
        // The JSONPath filter picks U's entries out of the whole three-user list, where other
        // users may also appear.
        mockMvc.perform(get("/threeuser/list")).andExpect(jsonPath("$.data[?(@.userId == '" + U + "')].roleCode", contains("SYSTEM_MANAGER")));
        mockMvc.perform(get("/threeuser/getThreeUserType"))
                .andExpect(jsonPath("$.data.SECURITY_AUDITOR").value("安全审计员"))
                .andExpect(jsonPath("$.data.SECURITY_SECRET").value("安全保密员"))
                .andExpect(jsonPath("$.data.SYSTEM_MANAGER").value("系统管理员"));
        mockMvc.perform(get("/threeuser/findThreeUserByUserId").param("userId", U)).andExpect(jsonPath("$.data[*].roleUserId", contains(ru)));
        // listAddUser for SECURITY_AUDITOR must offer ADMIN_ID but not U, who already holds
        // SYSTEM_MANAGER; pageSize 100 widens the page searched for ADMIN_ID.
        mockMvc.perform(get("/threeuser/listAddUser").param("threeUserType", "SECURITY_AUDITOR").param("pageSize", "100"))
                .andExpect(jsonPath("$.data[*].userId", hasItem(ADMIN_ID)))
                .andExpect(jsonPath("$.data[*].userId", not(hasItem(U))));
        // The update changes the type in place: afterwards the same role-user id is found for
        // SECURITY_SECRET.
        mockMvc.perform(put("/threeuser/update").param("threeUserType", "SECURITY_SECRET").param("roleUserId", ru).param("userId", U))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(roleUserId("SECURITY_SECRET", U)).isEqualTo(ru);
        // A menu-group authority row pointing at the role-user id is inserted by hand. The delete
        // below must then remove it together with the role-user row and the scope row.
        jdbcTemplate.update("INSERT INTO k_menu_group_authority (GROUP_AUTHORITY_ID, OBJECT_ID, OBJECT_TYPE, AUTHORITY_RULE, SCOPE_ORG_ID, MENU_GROUP_ID)"
                + " VALUES ('ga8test', ?, 'role_user', 1, '-1', 'mg8test')", ru);
        mockMvc.perform(delete("/threeuser/delete").param("threeUserIds", ru)).andExpect(jsonPath("$.code").value(0));
        assertThat(count("SELECT COUNT(*) FROM k_role_user WHERE ROLE_USER_ID = ?", ru)).isZero();
        assertThat(count("SELECT COUNT(*) FROM K_SCOPE WHERE MANAGER_ID = ?", ru)).isZero();
        assertThat(count("SELECT COUNT(*) FROM k_menu_group_authority WHERE OBJECT_ID = ?", ru)).isZero();
    }

    @Test
    void threeUserRolesOnlyOfAUser() throws Exception {
        // U holds an ordinary role and a three-user role, and findThreeUserByUserId must return
        // only SYSTEM_MANAGER.
        roleUserService.saveRoleUser(new String[]{addR1(), "SYSTEM_MANAGER"}, new String[]{U});
        mockMvc.perform(get("/threeuser/findThreeUserByUserId").param("userId", U)).andExpect(jsonPath("$.data[*].roleCode", contains("SYSTEM_MANAGER")));
    }

    /** Job 5. */
    @Test
    void currentThreeUser() throws Exception {
        // findCurrentThreeUser answers for the signed-in user, so ADMIN_ID is given SYSTEM_MANAGER
        // first.
        addThreeUser("SYSTEM_MANAGER", ADMIN_ID).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/threeuser/findCurrentThreeUser"))
                .andExpect(jsonPath("$.data[*].userId", contains(ADMIN_ID)))
                .andExpect(jsonPath("$.data[0].roleCode").value("SYSTEM_MANAGER"));
    }

    /** Job 6. */
    @Test
    void auditorForAManagerRefused() throws Exception {
        // The first add's reply is not checked. The second add is refused with the conflict
        // message, and the count proves that only one row, the SYSTEM_MANAGER one, was stored for
        // U.
        addThreeUser("SYSTEM_MANAGER", U);
        addThreeUser("SECURITY_AUDITOR", U).andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("添加失败，添加的用户角色有冲突!"));
        assertThat(count("SELECT COUNT(*) FROM k_role_user WHERE USER_ID = ?", U)).isEqualTo(1);
    }

    @Test
    void conflictPairs() {
        String conflict = "添加失败，添加的用户角色有冲突!";
        // Cases traced on U: auditor twice is refused, and manager after auditor is refused;
        // secret after auditor is allowed.
        threeUserService.save(ThreeUserType.SECURITY_AUDITOR, new String[]{U});
        assertThatThrownBy(() -> threeUserService.save(ThreeUserType.SECURITY_AUDITOR, new String[]{U})).hasMessage(conflict);
        assertThatThrownBy(() -> threeUserService.save(ThreeUserType.SYSTEM_MANAGER, new String[]{U})).hasMessage(conflict);
        threeUserService.save(ThreeUserType.SECURITY_SECRET, new String[]{U});
        String auditor = roleUserId("SECURITY_AUDITOR", U);
        String secret = roleUserId("SECURITY_SECRET", U);
        // Updating the auditor pair to its own type passes. Turning the secret pair into auditor
        // (a duplicate) or into manager (clashing with auditor) is refused with the edit message.
        threeUserService.updateThreeUser(ThreeUserType.SECURITY_AUDITOR, auditor, U);
        assertThatThrownBy(() -> threeUserService.updateThreeUser(ThreeUserType.SECURITY_AUDITOR, secret, U)).hasMessage("编辑失败，角色重复或冲突!");
        assertThatThrownBy(() -> threeUserService.updateThreeUser(ThreeUserType.SYSTEM_MANAGER, secret, U)).hasMessage("编辑失败，角色重复或冲突!");

        // The clash also holds the other way round, manager first and then auditor; it is checked
        // on ADMIN_ID so U's rows play no part.
        threeUserService.save(ThreeUserType.SYSTEM_MANAGER, new String[]{ADMIN_ID});
        assertThatThrownBy(() -> threeUserService.save(ThreeUserType.SECURITY_AUDITOR, new String[]{ADMIN_ID})).hasMessage(conflict);
    }

    @Test
    void userRolesWithAndWithoutOrg() throws Exception {
        String r1 = addR1();
        // r1 gets scope -1 and SECURITY_SECRET gets none. getUserRoles with a null org therefore
        // returns both roles, with -1 only r1, and with an org the user has no scope in, nothing.
        roleUserService.saveRoleUser(new String[]{r1, "SECURITY_SECRET"}, new String[]{U});
        roleUserService.saveRoleUserScope(new String[]{r1}, new String[]{U}, new String[]{"-1"});
        assertThat(roleUserService.getUserRoles(U, null)).extracting(RoleUser::getRoleId).containsExactlyInAnyOrder(r1, "SECURITY_SECRET");
        assertThat(roleUserService.getUserRoles(U, "-1")).extracting(RoleUser::getRoleId).containsExactly(r1);
        assertThat(roleUserService.getUserRoles(U, "other")).isEmpty();
    }

    @Test
    void secondR1Refused() throws Exception {
        // The second add of code R1 is refused, and the count proves that no second row was
        // written.
        addR1();
        addRole("R1").andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("角色编码已存在"));
        assertThat(count("SELECT COUNT(*) FROM k_role WHERE ROLE_CODE = 'R1'")).isEqualTo(1);
    }
}
