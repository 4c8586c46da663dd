/*
 * Checks how the current user is found for a request. Bearer tokens go through DuckAuthFilter into
 * AuthUserThreadLocal and into a cache entry keyed by the token plus "_Deprecated". OIDC and plain
 * OAuth2 logins go through GatewayAuthUserExtractor, and forwarded authservice headers count only
 * when there is no login. MockMvc runs the filter chain on the test thread, so the thread-local
 * can still be read after perform returns. Some tests set SecurityContextHolder by hand, which is
 * also thread-bound, so it is cleared after each test. The last test builds a DuckAuthFilter
 * outside Spring to count how often the additional step runs.
 */
package com.belvefen.kduck.auth;

import com.belvefen.kduck.AuthServerConstants;
import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.auth.filter.DuckAuthFilter;
import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.config.GatewayAuthUserExtractor;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.security.principal.AuthUser;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.oidc.OidcIdToken;
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser;
import org.springframework.security.oauth2.core.user.DefaultOAuth2User;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The current user through DuckAuthFilter, AuthUserHolder and UserHolder.
 */
class CurrentUserTest extends SignInTestSupport {

    private static final String AUTHORIZATION = "Authorization";

    @Autowired
    private MockMvc mockMvc;

    /**
     * The extractor is called directly with mock requests, so the security context decides the
     * result without any filter running.
     */
    @Autowired
    private GatewayAuthUserExtractor extractor;

    @AfterEach
    void clearContext() {
        // Without this, an authentication set by hand would leak into later tests on the same
        // thread.
        SecurityContextHolder.clearContext();
    }

    /** Job 1: UserHolder ← AuthUserHolder ← extractor for a user token. */
    @Test
    void currentUserOfToken() throws Exception {
        // The admin's token must resolve, through the user service, to a response whose
        // data.userId is the admin id.
        mockMvc.perform(get("/user/getUser").header(AUTHORIZATION, bearer(SIGN_IN.mint(ADMIN_ID, "admin"))))
                .andExpect(jsonPath("$.data.userId").value(ADMIN_ID));
    }

    /** Job 2: DuckAuthFilter fills the thread-local and caches it; the next request reads the cache. */
    @Test
    void duckAuthFilterCachesTheUser() throws Exception {
        // The same token is used for both requests because it is also the cache key.
        String token = SIGN_IN.mint(ADMIN_ID, "admin");
        mockMvc.perform(get("/").header(AUTHORIZATION, bearer(token)));
        assertThat(AuthUserThreadLocal.getAuthUserInfo().getUser().getUserId()).isEqualTo(ADMIN_ID);
        // The filter stored the resolved info under the raw token followed by "_Deprecated".
        AuthUserInfo cached = CacheHelper.get(token + "_Deprecated", AuthUserInfo.class);
        assertThat(cached.getUser().getUserId()).isEqualTo(ADMIN_ID);
        // Renames the cached copy and stores it back under the same key; only a read from the
        // cache can make the second request see this name.
        cached.getUser().setUserName("from the cache");
        CacheHelper.put(token + "_Deprecated", cached, 300);
        mockMvc.perform(get("/").header(AUTHORIZATION, bearer(token)));
        assertThat(AuthUserThreadLocal.getAuthUserInfo().getUser().getUserName()).isEqualTo("from the cache");
    }

    /** Job 3: an OIDC login (sub dept|userId), winning over forwarded headers, which count only without a login. */
    @Test
    void oidcUserAndForwardedHeaders() throws Exception {
        SIGN_IN.setUser("D01|" + ADMIN_ID, "admin");
        Browser browser = new Browser();
        // The browser follows the sign-in redirects, and the signed-in session then resolves to
        // the admin.
        assertThat(browser.get("/user/getUser")).contains("\"userId\":\"" + ADMIN_ID + "\"");

        Map<String, Object> claims = new HashMap<>();
        claims.put("sub", "D01|" + ADMIN_ID);
        claims.put("username", "admin");
        DefaultOidcUser oidcUser = new DefaultOidcUser(AuthorityUtils.createAuthorityList("ROLE_USER"),
                new OidcIdToken("id", Instant.now(), Instant.now().plusSeconds(60), claims));
        // Sets an OIDC login by hand, with subject "D01|1", as the sign-in flow would leave it.
        SecurityContextHolder.getContext().setAuthentication(
                new OAuth2AuthenticationToken(oidcUser, oidcUser.getAuthorities(), "kduck"));
        // A bare request with no headers, so the user comes only from the login: id 1 and
        // department D01.
        AuthUser user = extractor.extract(new MockHttpServletRequest(), new MockHttpServletResponse());
        assertThat(user.getUserId()).isEqualTo(ADMIN_ID);
        assertThat(user.getDepartId()).isEqualTo("D01");

        MockHttpServletRequest forwarded = new MockHttpServletRequest();
        // Forwarded headers naming another user, u9 of D09, to show which source wins.
        forwarded.addHeader(AuthServerConstants.SESSION_KEY_USERID, "u9");
        forwarded.addHeader(AuthServerConstants.SESSION_KEY_LOGINID, "u9");
        forwarded.addHeader(AuthServerConstants.SESSION_KEY_DEPARTID, "D09");
        user = extractor.extract(forwarded, new MockHttpServletResponse());
        // With a login present, the forwarded headers are ignored.
        assertThat(user.getUserId()).isEqualTo(ADMIN_ID);
        assertThat(user.getDepartId()).isEqualTo("D01");
        // Once the login is gone, the same request resolves to the forwarded u9 and D09.
        SecurityContextHolder.clearContext();
        user = extractor.extract(forwarded, new MockHttpServletResponse());
        assertThat(user.getUserId()).isEqualTo("u9");
        assertThat(user.getDepartId()).isEqualTo("D09");
    }

    /** Job 5: a valid token of a login without account. */
    @Test
    void loginWithoutAccount() throws Exception {
        // A valid token for a login that has no seeded account.
        String token = SIGN_IN.mint("nobody", "nobody");
        mockMvc.perform(get("/user/getUser").header(AUTHORIZATION, bearer(token)))
                .andExpect(jsonPath("$.data").doesNotExist());
        // An unresolved user neither fills the thread-local nor writes a cache entry.
        assertThat(AuthUserThreadLocal.getAuthUserInfo()).isNull();
        assertThat(CacheHelper.get(token + "_Deprecated", AuthUserInfo.class)).isNull();
    }

    /** Grouped: a request without token leaves the thread-local empty. */
    @Test
    void noToken() throws Exception {
        // The first request fills the thread-local, so the null checked afterwards is not just its
        // initial state.
        mockMvc.perform(get("/").header(AUTHORIZATION, bearer(SIGN_IN.mint(ADMIN_ID, "admin"))));
        assertThat(AuthUserThreadLocal.getAuthUserInfo()).isNotNull();
        // A request without a token resets the thread-local instead of keeping the earlier user.
        mockMvc.perform(get("/actuator/health"));
        assertThat(AuthUserThreadLocal.getAuthUserInfo()).isNull();
    }

    /** Grouped: the extractor for a plain OAuth2 user. */
    @Test
    void plainOAuth2User() throws Exception {
        // Only "username" is given, and it is the name attribute, so the extractor must use it for
        // both user id and login name.
        DefaultOAuth2User oauth2User = new DefaultOAuth2User(AuthorityUtils.createAuthorityList("ROLE_USER"),
                Collections.singletonMap("username", "admin"), "username");
        SecurityContextHolder.getContext().setAuthentication(
                new OAuth2AuthenticationToken(oauth2User, oauth2User.getAuthorities(), "kduck"));
        AuthUser user = extractor.extract(new MockHttpServletRequest(), new MockHttpServletResponse());
        assertThat(user.getUserId()).isEqualTo("admin");
        assertThat(user.getLoginName()).isEqualTo("admin");
    }

    /** Grouped: AuthUserInfoAdditional runs only when the user is not cached yet. */
    @Test
    void additionalOnlyOnCacheMiss() throws Exception {
        AtomicInteger additions = new AtomicInteger();
        // The start time makes the token unique per run, so no cache entry written by another test
        // can match it.
        long start = System.nanoTime();
        User admin = new User();
        admin.setUserId(ADMIN_ID);
        // Built outside Spring, so its fields are set by name through reflection; the user service
        // returns the admin for any token.
        DuckAuthFilter filter = new DuckAuthFilter();
        ReflectionTestUtils.setField(filter, "authUserService", (AuthUserService) token -> admin);
        ReflectionTestUtils.setField(filter, "authUserInfoAdditional",
                (AuthUserInfoAdditional) (info, request) -> additions.incrementAndGet());
        // Gives the cached entry a lifetime, so the second request finds it.
        ReflectionTestUtils.setField(filter, "userCacheSecond", 5);
        // Two requests with the same token: the first misses the cache and runs the additional
        // step, the second hits the cache.
        for (int i = 0; i < 2; i++) {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.addHeader(AUTHORIZATION, "Bearer additional-" + start);
            filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
        }
        assertThat(additions).hasValue(1);
    }
}
