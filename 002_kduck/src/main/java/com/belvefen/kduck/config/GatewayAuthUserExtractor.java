/*
 * Builds an AuthUser for the current request from the Spring Security context. An unauthenticated
 * or anonymous request falls back to identity headers and yields null when the user-id header is
 * blank. An authenticated request is handled by principal type, checked in this order: OIDC user,
 * OAuth2 user, then JWT token; any other kind yields null. Every non-null result passes through
 * withExtInfo, which adds extension info when a UserExtInfo bean exists.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.AuthServerConstants;
import com.belvefen.kduck.client.UserResourceClient;
import com.belvefen.kduck.security.UserExtInfo;
import com.belvefen.kduck.security.principal.AuthUser;
import com.belvefen.kduck.security.principal.filter.AuthUserExtractor;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.security.oauth2.core.user.OAuth2User;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 当前请求的用户：已认证的 OIDC 用户、OAuth2 用户或 JWT；请求未认证时取网关转发的 authService.* 请求头
 */
@Component
public class GatewayAuthUserExtractor implements AuthUserExtractor {

    @Autowired
    private UserResourceClient userResourceClient;

    /**
     * This bean is optional; without one the field stays null and withExtInfo leaves extInfo
     * unset.
     */
    @Autowired(required = false)
    private UserExtInfo userExtInfo;

    @Override
    public AuthUser extract(HttpServletRequest request, HttpServletResponse response) {
        AuthUser authUser = new AuthUser();
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // An anonymous token counts as no login, so header identity is used only in that case;
        // headers sent alongside a real authentication are ignored.
        if (authentication == null || authentication instanceof AnonymousAuthenticationToken) {
            String userId = request.getHeader(AuthServerConstants.SESSION_KEY_USERID);
            // The user-id header decides: if it is blank or missing, the result is null even when
            // login-name or department headers are present.
            if (StringUtils.hasText(userId)) {
                authUser.setUserId(userId);
                authUser.setLoginName(request.getHeader(AuthServerConstants.SESSION_KEY_LOGINID));
                authUser.setDepartId(request.getHeader(AuthServerConstants.SESSION_KEY_DEPARTID));
                return withExtInfo(authUser);
            }
            return null;
        }
        Object principal = authentication.getPrincipal();
        // OidcUser is checked before OAuth2User because every OidcUser is also an OAuth2User;
        // swapping the branches would send OIDC logins down the username-only path.
        if (principal instanceof OidcUser) {
            // sub 形如 "部门编码|用户ID"
            OidcUser oidcUser = (OidcUser) principal;
            // For example, a subject D01|u42 gives departId D01 and userId u42.
            String[] departmentCodAndUserid = oidcUser.getSubject().split("\\|");
            authUser.setDepartId(departmentCodAndUserid[0]);
            authUser.setUserId(departmentCodAndUserid[1]);
            authUser.setLoginName((String) oidcUser.getAttributes().get("username"));
        } else if (principal instanceof OAuth2User) {
            String username = (String) ((OAuth2User) principal).getAttributes().get("username");
            authUser.setUserId(username);
            authUser.setLoginName(username);
        } else if (authentication instanceof JwtAuthenticationToken) {
            Jwt jwt = ((JwtAuthenticationToken) authentication).getToken();
            String loginName = jwt.getClaimAsString("user_name");
            // A token without a user_name claim uses its subject as the login name.
            if (!StringUtils.hasText(loginName)) {
                loginName = jwt.getSubject();
            }
            authUser.setLoginName(loginName);
            if (StringUtils.hasText(loginName)) {
                // The user id is looked up by login name through UserResourceClient on each call;
                // when the name is blank no lookup happens and userId stays null.
                authUser.setUserId(userResourceClient.getAccountByName(loginName));
            }
            Object scopes = jwt.getClaims().get("scope");
            if (scopes instanceof Collection) {
                for (Object scope : (Collection<?>) scopes) {
                    String s = scope.toString();
                    // Each matching scope sets departId to the text between its first and second
                    // colon, so with several matches the last one wins; a non-collection scope
                    // claim leaves departId unset.
                    if (s.contains("api-dagnwu") && s.contains(":")) {
                        authUser.setDepartId(s.split(":")[1]);
                    }
                }
            }
        } else {
            return null;
        }
        return withExtInfo(authUser);
    }

    private AuthUser withExtInfo(AuthUser authUser) {
        // Extension info is keyed by login name, so a user with a null login name gets none.
        if (userExtInfo != null && authUser.getLoginName() != null) {
            authUser.setExtInfo(userExtInfo.getUserExtInfo(authUser.getLoginName()));
        }
        return authUser;
    }
}
