/*
 * Stores a small org, user, role, menu and position fixture in store(), then drives the /authority
 * and /scope endpoints and AuthorityService directly, all rolled back. grant() posts a JSON rule
 * array to an /authority path. rule() builds that JSON for one menu group, and rules() builds the
 * same as AuthorityRule objects for service calls. grantUAndR gives R a permit on G and U a chosen
 * rule in root org -1. Most requests carry the admin's trusted token, and signedIn builds a
 * MockMvc with a user's own token for the endpoints that answer by caller.
 */
package com.belvefen.kduck.module.authority;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.authority.service.AuthorityRule;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.menugroup.service.MenuGroupAuthority;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;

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
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Grants (kduck.auth-type menu-group, as shipped) and management scope on the booted program.
 * Stored by each test and rolled back: org A, user u (formal member of A, with an account) holding
 * role R with a role_user scope on -1, user w (member of A, no grants), menu m with menu group g
 * (view) whose resource is an enabled operate, position p of A, benchmark b. Every request carries
 * a trusted client's token (the security chain), the admin's unless a test signs in as u
 * (login u6) or w (login w6) with a token of their own.
 */
@Transactional
class AuthorityJobsTest extends SignInTestSupport {

    /**
     * Fixed ids for the fixture rows; each reappears in inserts, request parameters and expected
     * JSON values.
     */
    private static final String U = "u6test";
    private static final String W = "w6test";
    private static final String R = "r6test";
    private static final String G = "g6test";
    private static final String M = "m6test";
    private static final String P = "p6test";
    private static final String B = "b6test";

    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private AuthorityService<MenuGroupAuthority> authorityService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Rebuilt in store() before every test with the admin's trusted token.
     */
    private MockMvc mockMvc;
    /**
     * The generated id of org A, read back after addOrganization.
     */
    private String a;
    /**
     * An existing enabled operate, the smallest by id, which the fixture's menu resources point
     * at.
     */
    private String operateId;

    @BeforeEach
    void store() {
        mockMvc = mockMvcWith(trustedToken());
        Organization organization = new Organization();
        organization.setOrgName("A");
        organization.setParentId("-1");
        organizationService.addOrganization(organization);
        // The org id is assigned by addOrganization and read from the object passed in.
        a = organization.getOrgId();
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES (?, 'U', 1), (?, 'W', 1)", U, W);
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, ACCOUNT_STATE) VALUES ('a6u', ?, 'u6', 1), ('a6w', ?, 'w6', 1)", U, W);
        jdbcTemplate.update("INSERT INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE) VALUES ('c6u', 'a6u', 'u6', 1, 1), ('c6w', 'a6w', 'w6', 1, 1)");
        // U and W are both members of A with user type 1; W exists to be the member without
        // grants.
        jdbcTemplate.update("INSERT INTO k_organization_user (ORG_USER_ID, ORG_ID, USER_ID, USER_TYPE, ORDER_NUM) VALUES ('ou6u', ?, ?, 1, 0), ('ou6w', ?, ?, 1, 1)", a, U, a, W);
        jdbcTemplate.update("INSERT INTO k_role (ROLE_ID, ROLE_CODE, ROLE_NAME, ENABLED) VALUES (?, 'R6', 'R', 1)", R);
        // ru6test links R to U, and the next row uses that same id as a role_user manager of org
        // -1.
        jdbcTemplate.update("INSERT INTO k_role_user (ROLE_USER_ID, ROLE_ID, USER_ID) VALUES ('ru6test', ?, ?)", R, U);
        // This scope row is what places R's grants for U in org -1 when grants are merged.
        jdbcTemplate.update("INSERT INTO K_SCOPE (SCOPE_ID, ORG_ID, ORG_NAME, MANAGER_ID, MANAGER_NAME, MANAGER_TYPE) VALUES ('s6ru', '-1', '根机构', 'ru6test', 'U', 'role_user')");
        jdbcTemplate.update("INSERT INTO K_MENU (MENU_ID, PARENT_ID, MENU_NAME, MENU_CODE, DATA_PATH, ORDER_NUM) VALUES (?, '-1', 'M', 'm6', '/-1/m6test/', 0)", M);
        jdbcTemplate.update("INSERT INTO K_MENU_GROUP (MENU_GROUP_ID, MENU_ID, GROUP_ID) VALUES (?, ?, 'group_view')", G, M);
        // MIN over enabled operates; the fixture depends on at least one existing in the table.
        operateId = jdbcTemplate.queryForObject("SELECT MIN(OPERATE_ID) FROM K_RESOURCE_OPERATE WHERE IS_ENABLE = 1", String.class);
        jdbcTemplate.update("INSERT INTO K_MENU_RESOURCE (MENU_RES_ID, MENU_ID, OPERATE_ID, NAME) VALUES ('mr6test', ?, ?, 'op')", M, operateId);
        // Completes the chain group G, resource mr6test, operate operateId, which listAuthOperate
        // follows from a grant to operates.
        jdbcTemplate.update("INSERT INTO K_MENU_GROUP_RESOURCE (GROUP_RES_ID, MENU_GROUP_ID, MENU_RES_ID) VALUES ('gr6test', ?, 'mr6test')", G);
        jdbcTemplate.update("INSERT INTO k_position (POSITION_ID, ORG_ID, POSITION_NAME, POSITION_TYPE, ORDER_NUM) VALUES (?, ?, 'P', 2, 0)", P, a);
        // Two benchmarks: B receives grants, b6two is the copy target in copyAuthority.
        jdbcTemplate.update("INSERT INTO k_benchmark_position (BENCHMARK_ID, POSITION_NAME, ORGANIZATION_TYPE, ORDER_NUM) VALUES (?, 'B', '1', 0), ('b6two', 'B2', '1', 1)", B);
    }

    /** A MockMvc whose requests carry a trusted client's token for this user. */
    private MockMvc signedIn(String userId, String loginName) {
        // Same api-dagnwu:D01 scope as the admin's token, but for the given user and login name.
        return mockMvcWith(bearer(SIGN_IN.mint(userId, loginName, "api-dagnwu:D01")));
    }

    private ResultActions grant(String path, String body) throws Exception {
        // The path may carry its own query string, as grantUAndR's calls do.
        return mockMvc.perform(post("/authority/" + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private static String rule(String menuGroupId, int authorityRule) {
        // Builds [{"menuGroupId":…,"authorityRule":…}] with the id inserted unescaped, so ids must
        // not contain quotes.
        return "[{\"menuGroupId\":\"" + menuGroupId + "\",\"authorityRule\":" + authorityRule + "}]";
    }

    private void grantUAndR(int userRule) throws Exception {
        // Both grants must answer code 0 before a test goes on to read merged or per-user results.
        grant("addAuthorityForRoles?roleId=" + R, rule(G, 1)).andExpect(jsonPath("$.code").value(0));
        grant("addAuthorityForUsers?orgId=-1&userId=" + U, rule(G, userRule)).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void roleGrantListedAndCleared() throws Exception {
        grant("addAuthorityForRoles?roleId=" + R, rule(G, 1)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/authority/listRoleAuthority").param("roleId", R))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].objectType").value("role"))
                .andExpect(jsonPath("$.data[0].objectId").value(R))
                .andExpect(jsonPath("$.data[0].menuGroupId").value(G))
                .andExpect(jsonPath("$.data[0].authorityRule").value(1));
        // Posting an empty array leaves R with no grants, as the empty listing below shows.
        grant("addAuthorityForRoles?roleId=" + R, "[]").andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/authority/listRoleAuthority").param("roleId", R)).andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void userGrantPermitsByDefault() throws Exception {
        // The rule omits authorityRule; the listing shows it stored as 1, a permit, in scope org
        // -1 from the orgId parameter.
        grant("addAuthorityForUsers?orgId=-1&userId=" + U, "[{\"menuGroupId\":\"" + G + "\"}]").andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/authority/listUserAuthority").param("orgId", "-1").param("userId", U))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].scopeOrgId").value("-1"))
                .andExpect(jsonPath("$.data[0].authorityRule").value(1));
    }

    @Test
    void postAndBenchmarkGrants() throws Exception {
        grant("addAuthorityForPosts?postId=" + P, rule(G, 1)).andExpect(jsonPath("$.code").value(0));
        // A post grant's scope org is the position's own org A.
        mockMvc.perform(get("/authority/listPostAuthority").param("postId", P))
                .andExpect(jsonPath("$.data[0].objectType").value("post"))
                .andExpect(jsonPath("$.data[0].scopeOrgId").value(a));
        // A benchmark grant is stored with object type "benchmarkpost".
        grant("addAuthorityForBenchmarkPost?benchmarkId=" + B, rule(G, 1)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/authority/listBenchmarkPostAuthority").param("benchmarkId", B))
                .andExpect(jsonPath("$.data[0].objectType").value("benchmarkpost"))
                .andExpect(jsonPath("$.data[0].menuGroupId").value(G));
    }

    @Test
    void mergedGrantsCopyRoleRowsToTheRoleUsersScope() throws Exception {
        grantUAndR(1);
        // Merged, the role row comes back copied into -1, the org of ru6test's scope, so both rows
        // report scope -1.
        mockMvc.perform(get("/authority/listAllAuthority").param("userId", U).param("orgId", "-1").param("isMerge", "true"))
                .andExpect(jsonPath("$.data[*].objectType", containsInAnyOrder("user", "role")))
                .andExpect(jsonPath("$.data[*].scopeOrgId", contains("-1", "-1")));
        // a user deny in -1 also cancels the role permit copied into -1
        grant("addAuthorityForUsers?orgId=-1&userId=" + U, rule(G, 2)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/authority/listAllAuthority").param("userId", U).param("orgId", "-1").param("isMerge", "true"))
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void authorityOrgsMenusOperatesAndType() throws Exception {
        grantUAndR(1);
        // Both the id list and the org list come from the orgs U holds grants in, here only -1.
        mockMvc.perform(get("/authority/listAuthorityOrgIds").param("userId", U)).andExpect(jsonPath("$.data", contains("-1")));
        mockMvc.perform(get("/authority/listAuthorityOrg").param("userId", U)).andExpect(jsonPath("$.data[*].orgId", contains("-1")));
        mockMvc.perform(get("/authority/listAuthorityMenus").param("userId", U).param("orgId", "-1"))
                .andExpect(jsonPath("$.data[*].menuId", contains(M)));
        // hasItem lets the list hold other operates besides the fixture's.
        mockMvc.perform(get("/authority/listAuthOperate").param("userId", U))
                .andExpect(jsonPath("$.data[*].operateId", hasItem(operateId)));
        // menu-group is the type the program runs with in this context.
        mockMvc.perform(get("/authority/getAuthorityType")).andExpect(jsonPath("$.data").value("menu-group"));
    }

    /** Menu auth under m (sys) with resources view and manage in groups view and manage; u holds view, w nothing. */
    @Test
    void menuResourcesOfTheGrantedGroups() throws Exception {
        // m6auth is a child of M, with a data path under M's.
        jdbcTemplate.update("INSERT INTO K_MENU (MENU_ID, PARENT_ID, MENU_NAME, MENU_CODE, DATA_PATH, ORDER_NUM) VALUES ('m6auth', ?, 'auth', 'auth', '/-1/m6test/m6auth/', 0)", M);
        jdbcTemplate.update("INSERT INTO K_MENU_GROUP (MENU_GROUP_ID, MENU_ID, GROUP_ID) VALUES ('g6av', 'm6auth', 'group_view'), ('g6am', 'm6auth', 'group_manage')");
        jdbcTemplate.update("INSERT INTO K_MENU_RESOURCE (MENU_RES_ID, MENU_ID, OPERATE_ID, NAME) VALUES ('mr6v', 'm6auth', ?, 'view'), ('mr6m', 'm6auth', ?, 'manage')", operateId, operateId);
        jdbcTemplate.update("INSERT INTO K_MENU_GROUP_RESOURCE (GROUP_RES_ID, MENU_GROUP_ID, MENU_RES_ID) VALUES ('gr6v', 'g6av', 'mr6v'), ('gr6m', 'g6am', 'mr6m')");
        grant("addAuthorityForUsers?orgId=-1&userId=" + U, rule("g6av", 1)).andExpect(jsonPath("$.code").value(0));
        // The result is keyed by the parent menu M and holds only mr6v, since U holds the view
        // group alone; W holds nothing and gets an empty map.
        mockMvc.perform(get("/authority/listAuthorityMenuRes").param("userId", U).param("orgId", "-1"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data." + M + "[*].menuResId", contains("mr6v")));
        mockMvc.perform(get("/authority/listAuthorityMenuRes").param("userId", W).param("orgId", "-1"))
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void scopeByOrgAndByManager() throws Exception {
        // isReplace=false adds U as a user manager of -1 alongside any managers already there.
        mockMvc.perform(post("/scope/addScopeByOrg").param("orgId", "-1").param("orgName", "根").param("managerType", "user")
                .param("isReplace", "false").contentType(MediaType.APPLICATION_JSON)
                .content("[{\"managerId\":\"" + U + "\",\"managerName\":\"U\"}]"))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/scope/exist").param("orgId", "-1").param("managerId", U).param("managerType", "user"))
                .andExpect(jsonPath("$.data").value(true));
        mockMvc.perform(get("/scope/listManager").param("orgId", "-1").param("managerType", "user"))
                .andExpect(jsonPath("$.data[*].managerId", contains(U)));
        mockMvc.perform(get("/scope/listOrg").param("managerId", U)).andExpect(jsonPath("$.data[*].orgName", contains("根")));
        jdbcTemplate.update("INSERT INTO k_position (POSITION_ID, ORG_ID, POSITION_NAME, POSITION_TYPE, ORDER_NUM) VALUES ('p6root', '-1', 'PR', 2, 0)");
        // Lists managers and positions of -1: U first as type user, and p6root, inserted just
        // above, as type post.
        mockMvc.perform(get("/scope/listScopeObjs").param("orgId", "-1"))
                .andExpect(jsonPath("$.data[0].id").value(U))
                .andExpect(jsonPath("$.data[0].type").value("user"))
                .andExpect(jsonPath("$.data[?(@.id == 'p6root')].type").value(hasItem("post")));

        // isReplace=true replaces U's scopes with A alone, so listOrg then returns only A.
        mockMvc.perform(post("/scope/addScopeByManager").param("managerId", U).param("managerName", "U").param("managerType", "user")
                .param("isReplace", "true").contentType(MediaType.APPLICATION_JSON)
                .content("[{\"orgId\":\"" + a + "\",\"orgName\":\"A\"}]"))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/scope/listOrg").param("managerId", U)).andExpect(jsonPath("$.data[*].orgId", contains(a)));

        // A user grant in A, which the scope deletion below is expected to take away too.
        grant("addAuthorityForUsers?orgId=" + a + "&userId=" + U, rule(G, 1)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(delete("/scope/deleteScope").param("orgIds", a).param("managerIds", U)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/scope/listOrg").param("managerId", U)).andExpect(jsonPath("$.data.length()").value(0));
        // Deleting U's scope on A also removed U's user grant in A.
        assertThat(authorityService.listUserAuthority(a, U)).isEmpty();
    }

    @Test
    void currentUsersOrgsAndMenus() throws Exception {
        grantUAndR(1);
        // The current-user endpoints take the caller from the token, so no userId parameter is
        // passed.
        MockMvc asU = signedIn(U, "u6");
        asU.perform(get("/authority/listCurrentAuthorityOrg")).andExpect(jsonPath("$.data[*].orgId", contains("-1")));
        asU.perform(get("/authority/listCurrentAuthorityMenus").param("orgId", "-1"))
                .andExpect(jsonPath("$.data[*].menuId", contains(M)));
    }

    @Test
    void candidatesForACallerWithoutGrants() throws Exception {
        // W manages A through a direct scope row but holds no grants.
        jdbcTemplate.update("INSERT INTO K_SCOPE (SCOPE_ID, ORG_ID, MANAGER_ID, MANAGER_TYPE) VALUES ('s6w', ?, ?, 'user')", a, W);
        // Candidates in A include member U but leave out the caller W.
        signedIn(W, "w6").perform(get("/scope/listOrgUserAccount").param("organizationId", a).param("pageSize", "100"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data[*].userId", hasItem(U)))
                .andExpect(jsonPath("$.data[*].userId", not(hasItem(W))));
    }

    @Test
    void unknownPostIsRefused() throws Exception {
        // An unknown post id answers code -1 with a message instead of storing anything.
        grant("addAuthorityForPosts?postId=nope", "[]")
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("授权岗位不存在"));
    }

    @Test
    void denyOverPermitOnlyWithinOneScopeOrg() {
        authorityService.addAuthority("user", "-1", U, rules(G, 1));
        authorityService.addAuthority("user", a, U, rules(G, 2));
        // Permit in -1 and deny in A. Merged keeps only the -1 row, since the deny in A has no
        // permit in A to cancel; unmerged lists both rows.
        List<MenuGroupAuthority> merged = authorityService.listAllAuthority(U, null, true);
        assertThat(merged).extracting(MenuGroupAuthority::getScopeOrgId).containsExactly("-1");
        assertThat(authorityService.listAllAuthority(U, null, false)).hasSize(2);
    }

    @Test
    void copyAuthorityBenchmarkToBenchmark() {
        authorityService.addAuthorityForBenchmarkPost(B, rules(G, 1));
        // The targets include B itself, yet B still has one row afterwards, so copying onto the
        // source adds no duplicate.
        authorityService.copyAuthority(B, "benchmarkpost", new String[]{"b6two", B}, "benchmarkpost", null);
        assertThat(authorityService.listBenchmarkPostAuthority("b6two")).extracting(MenuGroupAuthority::getMenuGroupId).containsExactly(G);
        assertThat(authorityService.listBenchmarkPostAuthority(B)).hasSize(1);
    }

    @Test
    void scopeCallsWithoutIds() throws Exception {
        // A missing orgId is refused with code -1 and a message before anything is stored.
        mockMvc.perform(post("/scope/addScopeByOrg").param("managerType", "user").contentType(MediaType.APPLICATION_JSON).content("[]"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("机构主键不能为空"));
        // Likewise, deleting with org ids but no manager ids is refused.
        mockMvc.perform(delete("/scope/deleteScope").param("orgIds", a))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("管理对象主键不能为空"));
    }

    /**
     * Object form of rule() for direct AuthorityService calls.
     */
    private static AuthorityRule[] rules(String menuGroupId, int authorityRule) {
        AuthorityRule rule = new AuthorityRule();
        rule.setMenuGroupId(menuGroupId);
        rule.setAuthorityRule(authorityRule);
        return new AuthorityRule[]{rule};
    }
}
