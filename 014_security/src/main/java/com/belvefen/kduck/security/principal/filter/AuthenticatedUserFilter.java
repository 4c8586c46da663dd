package com.belvefen.kduck.security.principal.filter;

import com.belvefen.kduck.security.principal.AuthUser;
import org.springframework.web.filter.OncePerRequestFilter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.List;

/**
 * Puts the current user into AuthUserContext for the rest of the request: the first extractor
 * that returns a user wins. The interceptors' preHandle runs before the chain (false stops the
 * request there) and postHandle after it. The context is always cleared at the end.
 * It is not a bean by itself; the security configuration registers it.
 */
public class AuthenticatedUserFilter extends OncePerRequestFilter {

    private final List<AuthUserExtractor> extractors;

    private final List<FilterInterceptor> interceptors;

    public AuthenticatedUserFilter(List<AuthUserExtractor> extractors, List<FilterInterceptor> interceptors) {
        this.extractors = extractors;
        this.interceptors = interceptors;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        try {
            for (AuthUserExtractor extractor : extractors) {
                AuthUser authUser = extractor.extract(request, response);
                if (authUser != null) {
                    AuthUserContext.USER.set(authUser);
                    break;
                }
            }
            for (FilterInterceptor interceptor : interceptors) {
                if (!interceptor.preHandle(request, response)) {
                    return;
                }
            }
            filterChain.doFilter(request, response);
            for (FilterInterceptor interceptor : interceptors) {
                interceptor.postHandle(request, response);
            }
        } finally {
            AuthUserContext.USER.remove();
        }
    }

    /**
     * The user of the request the current thread is serving, or null.
     */
    public static class AuthUserContext {

        private static final ThreadLocal<AuthUser> USER = new ThreadLocal<>();

        public static AuthUser getAuthUser() {
            return USER.get();
        }
    }
}
