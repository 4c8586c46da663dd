/*
 * Turns an access token into a User. The application's JwtDecoder decodes and checks the token,
 * and then the user is fetched by its user_name claim or, failing that, by the user id after the
 * bar in the subject. A token that fails decoding, or that has neither value, yields null instead
 * of an exception.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.auth.AuthUserService;
import com.belvefen.kduck.client.UserResourceClient;
import com.belvefen.kduck.module.user.service.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtException;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * DuckAuthFilter 所需的 AuthUserService：用程序的 JwtDecoder 解析访问令牌，再按登录名或 sub 中的用户ID取用户
 */
@Service
public class GatewayAuthUserService implements AuthUserService {

    @Autowired
    private JwtDecoder jwtDecoder;

    @Autowired
    private UserResourceClient userResourceClient;

    @Override
    public User getAuthUser(String accessToken) {
        Jwt jwt;
        try {
            jwt = jwtDecoder.decode(accessToken);
        } catch (JwtException e) {
            // Any JwtException from decoding is treated as having no user, not as an error.
            return null;
        }
        String loginName = jwt.getClaimAsString("user_name");
        if (StringUtils.hasText(loginName)) {
            return userResourceClient.getUserInfoByLoginName(loginName, accessToken);
        }
        String sub = jwt.getSubject();
        if (sub != null && sub.contains("|")) {
            // For example, a subject D01|u7 fetches user u7, and the raw token is passed along
            // with the lookup.
            return userResourceClient.getUserInfoByUserId(sub.split("\\|")[1], accessToken);
        }
        return null;
    }
}
