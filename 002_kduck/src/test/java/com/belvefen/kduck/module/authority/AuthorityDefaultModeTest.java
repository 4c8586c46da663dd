/*
 * Boots a context of its own with kduck.auth-type=default. It checks that a role grant by menu
 * resource lands in k_authority, is listed back, and that the type endpoint reports "default". The
 * sign-in server URL is supplied as a dynamic property from the JVM-wide SignInServer, whose
 * minted tokens go on every request. Booting this context replaces the context SpringBeanUtils
 * holds. The class therefore reads that static field before its tests and writes it back after
 * them.
 */
package com.belvefen.kduck.module.authority;

import com.belvefen.kduck.utils.SpringBeanUtils;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import stubs.signin.SignInServer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * With kduck.auth-type=default (a context of its own) grants are k_authority rows by
 * menu resource. The grant rolls back. Requests carry a trusted client's token of the sign-in
 * stand-in shared in this JVM.
 */
@SpringBootTest(properties = "kduck.auth-type=default")
@AutoConfigureMockMvc
@Transactional
class AuthorityDefaultModeTest {

    /**
     * Holds SpringBeanUtils' context between keepContext and restoreContext; static because both
     * hooks are static.
     */
    private static Object previousContext;

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Registered before the context boots, so gateway.authentication-server-url points at the
     * shared server. The supplier resolves when the property is read.
     */
    @DynamicPropertySource
    static void signInServer(DynamicPropertyRegistry registry) {
        registry.add("gateway.authentication-server-url", () -> signIn().getIssuer());
    }

    /**
     * shared() declares IOException; wrapping it unchecked lets the property supplier and token
     * helper call it.
     */
    private static SignInServer signIn() {
        try {
            return SignInServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trustedToken() {
        // Admin user id "1" with scope api-dagnwu:D01, the same token form the shared test support
        // mints.
        return "Bearer " + signIn().mint("1", "admin", "api-dagnwu:D01");
    }

    @BeforeAll
    static void keepContext() {
        // Saves whatever context SpringBeanUtils holds when this class starts, read straight from
        // its static field.
        previousContext = ReflectionTestUtils.getField(SpringBeanUtils.class, "applicationContext");
    }

    /**
     * SpringBeanUtils holds the last context booted in this JVM: give it back to the shared one.
     */
    @AfterAll
    static void restoreContext() {
        ReflectionTestUtils.setField(SpringBeanUtils.class, "applicationContext", previousContext);
    }

    @Test
    void roleGrantByMenuResource() throws Exception {
        // In this mode a rule names a menu resource (menuResId), not a menu group, with rule 1.
        mockMvc.perform(post("/authority/addAuthorityForRoles").param("roleId", "r9test").header("Authorization", trustedToken())
                .contentType(MediaType.APPLICATION_JSON)
                .content("[{\"menuResId\":\"mr9test\",\"authorityRule\":1}]"))
                .andExpect(jsonPath("$.code").value(0));
        // queryForMap needs exactly one row for r9test. The row shows the object type stored as
        // "role" and the rule as 1.
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM k_authority WHERE OBJECT_ID = 'r9test'");
        assertThat(row).containsEntry("OBJECT_TYPE", "role").containsEntry("MENU_RES_ID", "mr9test").containsEntry("AUTHORITY_RULE", 1);
        mockMvc.perform(get("/authority/listRoleAuthority").param("roleId", "r9test").header("Authorization", trustedToken()))
                .andExpect(jsonPath("$.data[0].menuResId").value("mr9test"));
        mockMvc.perform(get("/authority/getAuthorityType").header("Authorization", trustedToken())).andExpect(jsonPath("$.data").value("default"));
    }
}
