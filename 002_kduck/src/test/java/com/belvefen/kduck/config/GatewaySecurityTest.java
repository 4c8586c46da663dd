/*
 * Drives the program's security chain three ways. A full browser sign-in goes through the shared
 * SIGN_IN server. A client-credentials token is fetched from that server's token endpoint with
 * RestTemplate. Tokens minted directly by SIGN_IN are sent as bearer headers through MockMvc. The
 * checks cover the protected /message path, the root path with and without a token, and the health
 * endpoint.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.SignInTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The security chain with the sign-in stand-in (login, client and user tokens).
 */
class GatewaySecurityTest extends SignInTestSupport {

    private static final String AUTHORIZATION = "Authorization";

    @Autowired
    private MockMvc mockMvc;

    /** Job 1: browser login through the stand-in, back to the page asked for. */
    @Test
    void loginThroughSignInServer() throws Exception {
        // SIGN_IN signs the next browser in as this user. The name "D01|" plus the admin id is
        // looked for again in the root page's token claims below.
        SIGN_IN.setUser("D01|" + ADMIN_ID, "admin");
        Browser browser = new Browser();
        // Browser follows the sign-in redirects and ends on the page it first asked for. Its
        // result is the status code followed by the body.
        assertThat(browser.get("/message")).isEqualTo("200 secret message");
        assertThat(browser.get("/")).contains("\"idToken\"").contains("\"name\":\"D01|" + ADMIN_ID + "\"");
    }

    /** Job 3: a client-credentials token with scope api-dagnwu. */
    @Test
    void clientCredentialsToken() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        // The gateway client's id and secret go in as Basic auth on the token request, as the
        // client-credentials grant expects.
        headers.setBasicAuth("kduck-gateway", "secret");
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "client_credentials");
        form.add("scope", "api-dagnwu:1001");
        // The response is read as a raw Map, and only its access_token entry is used.
        Map<?, ?> token = new RestTemplate().postForObject(SIGN_IN.getIssuer() + "/token", new HttpEntity<>(form, headers), Map.class);
        mockMvc.perform(get("/message").header(AUTHORIZATION, bearer((String) token.get("access_token"))))
                .andExpect(status().isOk()).andExpect(content().string("secret message"));
    }

    /** Job 4: a path outside the resource table with any valid token, and anonymous. */
    @Test
    void hardcodedRules() throws Exception {
        // u7 holds no resource operation, yet the root path answers 200 with authenticated true.
        // The root path is decided by fixed rules, not the resource table.
        mockMvc.perform(get("/").header(AUTHORIZATION, bearer(SIGN_IN.mint("u7", "u7"))))
                .andExpect(status().isOk()).andExpect(jsonPath("$.authenticated").value(true));
        // With no token the root path redirects to the kduck login, while the health endpoint
        // stays open.
        mockMvc.perform(get("/")).andExpect(status().isFound())
                .andExpect(redirectedUrl("http://localhost/oauth2/authorization/kduck"));
        mockMvc.perform(get("/actuator/health")).andExpect(status().isOk());
    }
}
