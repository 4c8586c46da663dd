/*
 * Drives AuthenticatedUserFilter directly with mock requests. One test checks that the first
 * extractor to return a user decides it and that the user is visible through AuthUserHolder only
 * while the chain runs. The other checks that an interceptor whose preHandle returns false skips
 * both the chain and every postHandle.
 */
package com.belvefen.kduck.security.principal.filter;

import com.belvefen.kduck.security.principal.AuthUser;
import com.belvefen.kduck.security.principal.AuthUserHolder;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AuthenticatedUserFilterTest {

    /**
     * Always yields a user whose id is u42 and whose other fields stay null.
     */
    private static final AuthUserExtractor U42 = (request, response) -> {
        AuthUser user = new AuthUser();
        user.setUserId("u42");
        return user;
    };

    @Test
    void userIsHeldInsideTheChainOnly() throws Exception {
        List<String> seen = new ArrayList<>();
        AuthenticatedUserFilter filter = new AuthenticatedUserFilter(
                Arrays.asList((request, response) -> null, U42), Collections.emptyList());
        filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(),
                (request, response) -> seen.add(AuthUserHolder.getAuthUser().getUserId()));
        // The chain ran exactly once and saw u42.
        assertEquals(Collections.singletonList("u42"), seen);
        // Cleared once doFilter returns, so the next request served on this thread does not
        // inherit the user.
        assertNull(AuthUserHolder.getAuthUser());
    }

    @Test
    void preHandleFalseStopsTheChain() throws Exception {
        List<String> seen = new ArrayList<>();
        FilterInterceptor stop = new FilterInterceptor() {
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response) {
                return false;
            }

            public void postHandle(HttpServletRequest request, HttpServletResponse response) {
                seen.add("post");
            }
        };
        new AuthenticatedUserFilter(Collections.singletonList(U42), Collections.singletonList(stop))
                .doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (request, response) -> seen.add("chain"));
        // Empty means neither the chain nor postHandle ran: a false preHandle ends the request
        // before both.
        assertTrue(seen.isEmpty());
        // Cleared on the early return as well.
        assertNull(AuthUserHolder.getAuthUser());
    }
}
