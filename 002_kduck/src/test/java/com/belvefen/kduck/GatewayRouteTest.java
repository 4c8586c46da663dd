/*
 * Integration tests for the gateway's routing and simple endpoints, using MockMvc and a signed-in
 * Browser from SignInTestSupport. Tokens come from SIGN_IN.mint or trustedToken. Each test checks
 * the status and the body's shape; refreshRoutes also counts RoutesRefreshedEvent instances
 * through a listener added to the context.
 */
package com.belvefen.kduck;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.RoutesRefreshedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The Zuul route, the refresh endpoint, SimpleController and UIController called directly.
 */
class GatewayRouteTest extends SignInTestSupport {

    private static final String AUTHORIZATION = "Authorization";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ConfigurableApplicationContext context;

    private Browser signedInAdmin() throws Exception {
        // The subject uses the department|user form that GatewayAuthUserExtractor splits, so the
        // admin's department is D01.
        SIGN_IN.setUser("D01|" + ADMIN_ID, "admin");
        Browser browser = new Browser();
        // The /message check proves the browser session is signed in before the browser is handed
        // back.
        assertThat(browser.get("/message")).isEqualTo("200 secret message");
        return browser;
    }

    /** Job 4: the refresh endpoint answers SUCCESS and Zuul's routes are refreshed. */
    @Test
    void refreshRoutes() throws Exception {
        List<RoutesRefreshedEvent> events = new ArrayList<>();
        // The listener is added to the live context, so it collects events published during this
        // test; a size of exactly one means the refresh published once.
        context.addApplicationListener((ApplicationListener<RoutesRefreshedEvent>) events::add);
        // The token is minted for user u7, and a JSON code of 0 is the success answer checked
        // here.
        mockMvc.perform(post("/actuator/open/refresh").header(AUTHORIZATION, bearer(SIGN_IN.mint("u7", "u7"))))
                .andExpect(status().isOk()).andExpect(jsonPath("$.code").value(0));
        assertThat(events).hasSize(1);
    }

    /** Job 5: SimpleController's three addresses with a token; /user stays UserController's. */
    @Test
    void simpleController() throws Exception {
        String token = bearer(SIGN_IN.mint("u7", "u7"));
        mockMvc.perform(get("/").header(AUTHORIZATION, token))
                .andExpect(status().isOk()).andExpect(jsonPath("$.authenticated").value(true));
        mockMvc.perform(get("/message").header(AUTHORIZATION, trustedToken()))
                .andExpect(content().string("secret message"));
        mockMvc.perform(get("/gateway/user").header(AUTHORIZATION, token))
                .andExpect(status().isOk()).andExpect(jsonPath("$.authenticated").value(true));
        // The query userName=adm must return the admin as the first row of data.
        mockMvc.perform(get("/user").param("userName", "adm").header(AUTHORIZATION, trustedToken()))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data[0].userId").value(ADMIN_ID));
    }

    /** Job 6: openid_user called directly, without the route's header. */
    @Test
    void openidUserWithoutRoute() throws Exception {
        // Without the route's header the direct call must answer 302 with a target ending in
        // /#/nohaveAuthority; the second argument false is passed to Browser.get.
        assertThat(signedInAdmin().get("/openid_user", false)).startsWith("302 ").endsWith("/#/nohaveAuthority");
    }

    /** Grouped: a routed request is authenticated again on the second hop. */
    @Test
    void routedRequestAuthenticatedAgain() throws Exception {
        // The api-kduck prefix makes Zuul forward the request, and the trusted token must
        // authenticate it again on that hop for the secret message to come back.
        mockMvc.perform(get("/api-kduck/message").header(AUTHORIZATION, trustedToken()))
                .andExpect(status().isOk()).andExpect(content().string("secret message"));
    }
}
