package com.belvefen.kduck.config;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.client.UserResourceClient;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Decisions on the resource table (ExpressionVoter, CustomSecurityMetadataSource) and the
 * UserResourceClient. Test data, in place before the first request: the admin holds resource
 * operate GET /message stored with method "get"; u7 holds none.
 */
class ResourceAccessTest extends SignInTestSupport {

    private static final String AUTHORIZATION = "Authorization";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private UserResourceClient userResourceClient;

    /** Job 2: user tokens, granted by the operations the user holds. */
    @Test
    void userTokens() throws Exception {
        mockMvc.perform(get("/message").header(AUTHORIZATION, bearer(SIGN_IN.mint(ADMIN_ID, "admin"))))
                .andExpect(status().isOk());
        mockMvc.perform(get("/message").header(AUTHORIZATION, bearer(SIGN_IN.mint("u7", "u7"))))
                .andExpect(status().isForbidden());
    }

    /** Job 5: the client's account, user and operation lookups. */
    @Test
    void userResourceClient() {
        assertThat(userResourceClient.getAccountByName("admin")).isEqualTo(ADMIN_ID);
        assertThat(userResourceClient.getUserInfoByLoginName("admin", null).getUserId()).isEqualTo(ADMIN_ID);
        assertThat(userResourceClient.getResourceOperatesByLoginName("nobody", null)).isEmpty();
    }

    /** Job 6: the voter compares the method too. */
    @Test
    void otherMethodDenied() throws Exception {
        mockMvc.perform(delete("/message").header(AUTHORIZATION, bearer(SIGN_IN.mint(ADMIN_ID, "admin"))))
                .andExpect(status().isForbidden());
    }

    /** Grouped: anonymous on a resource is denied (ROLE_ANONYMOUS) and sent to the login. */
    @Test
    void anonymousOnResource() throws Exception {
        mockMvc.perform(get("/message")).andExpect(status().isFound())
                .andExpect(redirectedUrl("http://localhost/oauth2/authorization/kduck"));
    }

    /** Grouped: an /api-kduck/… path is matched without its prefix; the stored "get" matches GET. */
    @Test
    void prefixedPathAndLowerCaseMethod() throws Exception {
        mockMvc.perform(get("/api-kduck/message").header(AUTHORIZATION, bearer(SIGN_IN.mint("u7", "u7"))))
                .andExpect(status().isForbidden());
        mockMvc.perform(get("/api-kduck/message").header(AUTHORIZATION, bearer(SIGN_IN.mint(ADMIN_ID, "admin"))))
                .andExpect(status().isOk()).andExpect(content().string("secret message"));
    }
}
