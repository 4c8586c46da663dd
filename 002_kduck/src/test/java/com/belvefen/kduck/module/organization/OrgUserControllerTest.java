/*
 * Exercises the /orgUser endpoints through MockMvc on the booted program: adding members, listing
 * with and without drilling into sub-orgs, reordering, deleting by type and by id, adding a new
 * user with an account, and listing candidate accounts. Before each test, inside its transaction,
 * storeAAndU creates org A under -1 through OrganizationService and user U with an account through
 * SQL. Responses are checked by JSON path, and stored membership by JdbcTemplate queries on
 * k_organization_user filtered to A.
 */
package com.belvefen.kduck.module.organization;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * /orgUser on the booted program. A is an org under the root, u a business user with an
 * account, both stored by each test and rolled back with it.
 */
@Transactional
class OrgUserControllerTest extends SignInTestSupport {

    /**
     * Inserted into k_user and ACCOUNT by storeAAndU with account name u9, the name
     * candidatesLeaveMembersOut looks for.
     */
    private static final String U = "u9test";

    /**
     * Overwritten before every test by the instance carrying the token.
     */
    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Id OrganizationService gives org A, read back from the Organization object after
     * addOrganization.
     */
    private String a;

    @BeforeEach
    void storeAAndU() {
        // every request carries a trusted client's token (the security chain)
        mockMvc = mockMvcWith(trustedToken());
        Organization organization = new Organization();
        organization.setOrgName("A");
        organization.setParentId("-1");
        organizationService.addOrganization(organization);
        // addOrganization fills the generated id into the object it was given.
        a = organization.getOrgId();
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES (?, 'u9', 1)", U);
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, ACCOUNT_STATE) VALUES ('a9test', ?, 'u9', 1)", U);
    }

    /**
     * queryForObject throws unless exactly one membership of the user in A exists.
     */
    private String orgUserId(String userId) {
        return jdbcTemplate.queryForObject("SELECT ORG_USER_ID FROM k_organization_user WHERE ORG_ID = ? AND USER_ID = ?", String.class, a, userId);
    }

    /**
     * Counts every membership of A, whatever its user type.
     */
    private int members() {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_organization_user WHERE ORG_ID = ?", Integer.class, a);
    }

    @Test
    void addListOrderAndDelete() throws Exception {
        // Adding user 1 twice leaves a single membership, as the count below checks.
        for (int i = 0; i < 2; i++) {
            mockMvc.perform(post("/orgUser").param("orgId", a).param("userType", "1").param("userIds", "1"))
                    .andExpect(jsonPath("$.code").value(0));
        }
        assertThat(members()).isEqualTo(1);
        // Drilling from -1 returns one row per membership, so user 1 shows up under both -1 and A.
        mockMvc.perform(get("/orgUser/list").param("orgId", "-1").param("isDrill", "true"))
                .andExpect(jsonPath("$.data[?(@.userId == '1' && @.orgId == '-1')]").exists())
                .andExpect(jsonPath("$.data[?(@.userId == '1' && @.orgId == '" + a + "')]").exists());

        mockMvc.perform(post("/orgUser").param("orgId", a).param("userIds", U)).andExpect(jsonPath("$.code").value(0));
        String ou1 = orgUserId("1");
        String ou2 = orgUserId(U);
        // Before reordering, user 1, added first, lists first.
        mockMvc.perform(get("/orgUser/list").param("orgId", a)).andExpect(jsonPath("$.data[0].orgUserId").value(ou1));
        // Moving ou2 to ou1's place puts ou2 first and ou1 second.
        mockMvc.perform(put("/orgUser/updateOrder").param("sourceId", ou2).param("targetId", ou1))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/orgUser/list").param("orgId", a))
                .andExpect(jsonPath("$.data[0].orgUserId").value(ou2))
                .andExpect(jsonPath("$.data[1].orgUserId").value(ou1));

        // Only U's membership gets type 2, so deleting type 2 removes it and leaves user 1.
        jdbcTemplate.update("UPDATE k_organization_user SET USER_TYPE = 2 WHERE ORG_USER_ID = ?", ou2);
        mockMvc.perform(delete("/orgUser/byType").param("orgId", a).param("userType", "2"))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(members()).isEqualTo(1);
        // Deleting by membership id removes A's last member.
        mockMvc.perform(delete("/orgUser").param("orgUserIds", ou1)).andExpect(jsonPath("$.code").value(0));
        assertThat(members()).isZero();
    }

    @Test
    void addDirectUserWithAccount() throws Exception {
        // Creates a user from name and phone and adds them to A with type 1 in one request.
        mockMvc.perform(post("/orgUser/addOrgPostUser").param("orgId", a).param("userName", "李四").param("phone", "13700000000"))
                .andExpect(jsonPath("$.code").value(0));
        String userId = jdbcTemplate.queryForObject("SELECT USER_ID FROM k_user WHERE USER_NAME = '李四' AND PHONE = '13700000000'", String.class);
        assertThat(jdbcTemplate.queryForObject("SELECT USER_TYPE FROM k_organization_user WHERE ORG_ID = ? AND USER_ID = ?", Integer.class, a, userId))
                .isEqualTo(1);
        // The account name stored for 李四 is expected to be lisi.
        assertThat(jdbcTemplate.queryForObject("SELECT ACCOUNT_NAME FROM ACCOUNT WHERE USER_ID = ?", String.class, userId)).isEqualTo("lisi");
    }

    @Test
    void candidatesLeaveMembersOut() throws Exception {
        // With user 1 already in A, the candidates for A omit it but still include U with its
        // account name.
        mockMvc.perform(post("/orgUser").param("orgId", a).param("userIds", "1")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/orgUser/listOrgUserAccount").param("organizationId", a).param("pageSize", "100"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data[?(@.userId == '" + U + "')].accountName").value(hasItem("u9")))
                .andExpect(jsonPath("$.data[*].userId").value(not(hasItem("1"))));
    }
}
