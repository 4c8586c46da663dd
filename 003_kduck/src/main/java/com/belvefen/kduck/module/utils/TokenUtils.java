/*
 * A stateless static helper. Each call looks only at the given request and the current thread's
 * security context, in a fixed order where the first non-blank source wins.
 */
package com.belvefen.kduck.module.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.util.StringUtils;

/**
 * 从请求中取访问令牌：先取请求头 "Authorization: Bearer xxx"，没有时取请求参数 access_token，
 * 再没有时取浏览器登录（OIDC）用户的 ID 令牌。
 */
public final class TokenUtils {

    /**
     * Kept lower-case with its trailing space. The header is lower-cased before comparing, so
     * Bearer, BEARER and bearer all match.
     */
    private static final String BEARER = "bearer ";

    private TokenUtils() {
    }

    /**
     * @return 令牌，请求中没有且未经 OIDC 登录时为 null
     */
    public static String getAccessToken(HttpServletRequest request) {
        String authorization = request.getHeader("Authorization");
        if (authorization != null && authorization.toLowerCase().startsWith(BEARER)) {
            // The token is cut by length from the original header, so it keeps its case: "Bearer
            // abc " gives "abc". A blank token falls through to the parameter.
            String token = authorization.substring(BEARER.length()).trim();
            if (StringUtils.hasText(token)) {
                return token;
            }
        }
        String token = request.getParameter("access_token");
        if (StringUtils.hasText(token)) {
            return token.trim();
        }
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Only an OIDC-login principal yields a value; any other or missing authentication gives
        // null.
        return authentication != null && authentication.getPrincipal() instanceof OidcUser
                ? ((OidcUser) authentication.getPrincipal()).getIdToken().getTokenValue() : null;
    }
}
