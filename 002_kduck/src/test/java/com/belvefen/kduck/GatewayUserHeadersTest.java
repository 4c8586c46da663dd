/*
 * Checks that the gateway passes on who the signed-in user is. A real HTTP client walks the
 * openid_user and outLogin routes while the test watches the admin's AUTH_USER cache entry get
 * filled and then emptied. For single principals, AccessUserNameFilter is run directly on Zuul's
 * thread-bound RequestContext, and the test reads the headers it queued there. headersFor clears
 * and refills that context before every run, and clearZuulContext unsets it after every test, so
 * no request or header carries over to the next test on the same thread.
 */
package com.belvefen.kduck;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.user.service.User;
import com.netflix.zuul.context.RequestContext;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.oidc.OidcIdToken;
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser;
import org.springframework.security.oauth2.core.user.DefaultOAuth2User;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The user headers of the Zuul route (AccessUserNameFilter) and UIController behind it.
 */
class GatewayUserHeadersTest extends SignInTestSupport {

    /**
     * The filter bean of the running context; tests call its body directly instead of routing a
     * request through Zuul.
     */
    @Autowired
    private AccessUserNameFilter accessUserNameFilter;

    /**
     * Turns tokens minted by SIGN_IN into Jwt objects, so the test builds the same
     * JwtAuthenticationToken a resource-server login would carry.
     */
    @Autowired
    private JwtDecoder jwtDecoder;

    @AfterEach
    void clearZuulContext() {
        // Drops the thread-local context itself, not just its contents, so the next test starts
        // from a fresh one.
        RequestContext.getCurrentContext().unset();
    }

    private Browser signedInAdmin() throws Exception {
        // The subject "D01|1" puts the department before the bar and the user id after it, as the
        // header assertions below expect.
        SIGN_IN.setUser("D01|" + ADMIN_ID, "admin");
        Browser browser = new Browser();
        // The browser follows the sign-in redirects; getting the protected message proves the
        // session cookie is now held for the calls that follow.
        assertThat(browser.get("/message")).isEqualTo("200 secret message");
        return browser;
    }

    /** Jobs 1 and 2: openid_user through the route warms AUTH_USER; outLogin evicts it. */
    @Test
    void openidUserAndOutLogin() throws Exception {
        Browser browser = signedInAdmin();
        // Evicts first because the context is shared with other test classes, so the route below
        // must fill the entry itself rather than meet a leftover.
        CacheHelper.evict(AuthServerConstants.AUTH_USER, ADMIN_ID);
        // Not following redirects keeps the Location visible; it must end with the index page
        // carrying that exact token query.
        assertThat(browser.get("/api-kduck/openid_user", false)).startsWith("302 ").endsWith("/index.html?token=accessTokenHash");
        // The route cached the looked-up User under the admin id, with the seeded login name.
        assertThat(CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER, ADMIN_ID, User.class).getUserName()).isEqualTo("admin");
        assertThat(browser.get("/api-kduck/outLogin", false)).startsWith("200");
        assertThat(CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER, ADMIN_ID, User.class)).isNull();
    }

    /** Job 3: the user headers the filter adds for each kind of principal. */
    @Test
    void userHeadersPerPrincipal() {
        // An OIDC user with subject "D01|1": the filter is expected to send 1 as user and login id
        // and D01 as department.
        Map<String, Object> claims = new HashMap<>();
        claims.put("sub", "D01|" + ADMIN_ID);
        claims.put("username", "admin");
        DefaultOidcUser oidcUser = new DefaultOidcUser(AuthorityUtils.createAuthorityList("ROLE_USER"),
                new OidcIdToken("id", Instant.now(), Instant.now().plusSeconds(60), claims));
        Map<String, String> headers = headersFor(new OAuth2AuthenticationToken(oidcUser, oidcUser.getAuthorities(), "kduck"));
        assertThat(headers).containsEntry("authservice.userid", ADMIN_ID).containsEntry("authservice.loginid", ADMIN_ID)
                .containsEntry("authservice.departid", "D01");

        // A JWT whose scope is "api-dagnwu:1001"; the expected department header is the text after
        // the colon.
        headers = headersFor(new JwtAuthenticationToken(jwtDecoder.decode(SIGN_IN.mint("c1", null, "api-dagnwu:1001"))));
        assertThat(headers).containsEntry("authservice.departid", "1001");

        // A plain OAuth2 user has no subject, only the "username" name attribute, so both id
        // headers are expected to hold "admin".
        DefaultOAuth2User oauth2User = new DefaultOAuth2User(AuthorityUtils.createAuthorityList("ROLE_USER"),
                Collections.singletonMap("username", "admin"), "username");
        headers = headersFor(new OAuth2AuthenticationToken(oauth2User, oauth2User.getAuthorities(), "kduck"));
        assertThat(headers).containsEntry("authservice.userid", "admin").containsEntry("authservice.loginid", "admin");
    }

    private Map<String, String> headersFor(Authentication authentication) {
        RequestContext ctx = RequestContext.getCurrentContext();
        // Clears headers and the request left by an earlier call in the same test.
        ctx.clear();
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The filter gets the user only through the request's principal.
        request.setUserPrincipal(authentication);
        ctx.setRequest(request);
        // Calling run() directly skips shouldFilter, so the headers come from the filter body
        // alone.
        accessUserNameFilter.run();
        return ctx.getZuulRequestHeaders();
    }

    /** Grouped: a second openid_user is served from the cache, without a user lookup. */
    @Test
    void secondOpenidUserFromCache() throws Exception {
        Browser browser = signedInAdmin();
        User cached = new User();
        cached.setUserId(ADMIN_ID);
        cached.setUserName("from the cache");
        // Seeds a User whose name no lookup would produce.
        CacheHelper.put(AuthServerConstants.AUTH_USER, ADMIN_ID, cached, 60);
        assertThat(browser.get("/api-kduck/openid_user", false)).startsWith("302 ");
        // The unchanged name shows the route took the cached user instead of looking it up and
        // overwriting the entry.
        assertThat(CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER, ADMIN_ID, User.class).getUserName())
                .isEqualTo("from the cache");
        // Removes the seeded entry so other tests in the shared context do not see it.
        CacheHelper.evict(AuthServerConstants.AUTH_USER, ADMIN_ID);
    }

    /** Grouped: a JWT whose scopes hold no api-dagnwu adds no department header. */
    @Test
    void noDepartmentWithoutTrustedScope() {
        // The only scope is "read", which carries no department value.
        Map<String, String> headers = headersFor(new JwtAuthenticationToken(jwtDecoder.decode(SIGN_IN.mint("c2", null, "read"))));
        assertThat(headers).doesNotContainKey("authservice.departid");
    }
}
