package com.belvefen.kduck.module.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * 从请求中取访问令牌：先取请求头 "Authorization: Bearer xxx"，没有时取请求参数 access_token。
 */
public final class TokenUtils {

    private static final String BEARER = "bearer ";

    private TokenUtils() {
    }

    /**
     * @return 令牌，请求中没有时为 null
     */
    public static String getAccessToken(HttpServletRequest request) {
        String authorization = request.getHeader("Authorization");
        if (authorization != null && authorization.toLowerCase().startsWith(BEARER)) {
            String token = authorization.substring(BEARER.length()).trim();
            if (StringUtils.hasText(token)) {
                return token;
            }
        }
        String token = request.getParameter("access_token");
        return StringUtils.hasText(token) ? token.trim() : null;
    }
}
