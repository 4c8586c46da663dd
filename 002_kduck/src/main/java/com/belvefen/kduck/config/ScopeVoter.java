/*
 * Votes on web requests in Spring Security's voter-based access decision. It first collects the
 * caller's authorities: the scope claim for JWT bearer tokens, and the granted authorities
 * otherwise. It grants when any authority contains the text api-dagnwu and abstains in every other
 * case, so it never denies. getRequestPath only feeds the log line. The two supports methods limit
 * the voter to filter invocations and ExpressionConfigAttribute attributes.
 */
package com.belvefen.kduck.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.minidev.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.core.oidc.OidcIdToken;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.security.web.FilterInvocation;

public class ScopeVoter implements AccessDecisionVoter<FilterInvocation> {
    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public int vote(Authentication authentication, FilterInvocation filterInvocation, Collection<ConfigAttribute> attributes) {
        // These checks run only when the JVM enables assertions with -ea; otherwise null arguments
        // reach the calls below unchecked.
        assert authentication != null;
        assert filterInvocation != null;
        assert attributes != null;
        HttpServletRequest request = filterInvocation.getHttpRequest();
        String requestPath = this.getRequestPath(request);
        Collection authorities = new ArrayList();
        Map<String, Object> claimsMap=null;
        String token="";
        String  userKey="";
        if (authentication instanceof JwtAuthenticationToken) {

            Jwt principal=null;
            principal =(Jwt) ((JwtAuthenticationToken) authentication).getPrincipal();
            claimsMap = principal.getClaims();
            token = principal.getTokenValue();
            userKey = (String) claimsMap.get("jti");
            // The scope claim is cast to a JSON array, so a scope claim stored in another form,
            // such as a space-separated string, fails the cast.
            JSONArray scopes = (JSONArray) claimsMap.get("scope");
            authorities.addAll(scopes);
        }else{
            authorities = authentication.getAuthorities();
            if(authentication.getPrincipal() instanceof OidcUser){
                OidcUser principal = (OidcUser) authentication.getPrincipal();
                OidcIdToken  idToken = principal.getIdToken();
                token = idToken.getTokenValue();
                Map<String, Object> claims = principal.getClaims();
                String name = (String) claims.get("sub");
                // sub 形如 "部门编码|用户ID"
                String[] nameParts = name.split("\\|");
                userKey = nameParts[1];
            }
        }
       for(Object authority:authorities){
            String temp = authority.toString();
            // The test matches a substring of toString, so an authority such as
            // SCOPE_api-dagnwu_read also grants access.
            if(temp.contains("api-dagnwu")){
                log.info("ROLE_TRUSTED_CLIENT【" + requestPath+"】"+ "投票结果为：" + ACCESS_GRANTED);
                return ACCESS_GRANTED;
            }
        }
        return ACCESS_ABSTAIN;

    }

    /**
     * Joins servlet path and path info: "/api" and "/orders/7" give "/api/orders/7"; a null path
     * info leaves the servlet path unchanged.
     */
    public  String getRequestPath(HttpServletRequest request) {
        String url = request.getServletPath();
        String pathInfo = request.getPathInfo();
        if (pathInfo != null) {
            url = (url != null) ? url + pathInfo : pathInfo;
        }
        return url;
    }

    @Override
    public boolean supports(ConfigAttribute attribute) {
        return attribute instanceof ExpressionConfigAttribute;
    }

    @Override
    public boolean supports(Class<?> clazz) {
        return FilterInvocation.class.isAssignableFrom(clazz);
    }
}
