/*
 * An access decision voter for URL requests acts only when the attributes include an
 * ExpressionConfigAttribute, and abstains otherwise. It gathers the caller's authorities and a
 * user key, the jti claim for a JWT or the user part of an OIDC subject, then abstains for a scope
 * containing the marker text and denies ROLE_ANONYMOUS. Otherwise it strips api segments from the
 * path, fetches the user's permitted operations from the CACHE_CODE cache or UserResourceClient,
 * and grants when an operation's path pattern and HTTP method both match; with no match it
 * abstains.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.AuthServerConstants;
import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.client.UserResourceClient;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredentialService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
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
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 权限校验类
 *
 */
public class ExpressionVoter implements AccessDecisionVoter<FilterInvocation> {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    private AntPathMatcher matcher = new AntPathMatcher();

    private RestTemplate restTemplate;

    private GatewayProperties gatewayProperties;

    private AccountCredentialService accountCredentialService;
    /**
     * Set only by the first constructor; vote calls it on every cache miss.
     */
    private UserResourceClient userResourceClient;

    /**
     * 通过userResourceClient加载授权信息
     * @param userResourceClient
     */
    public ExpressionVoter(UserResourceClient userResourceClient ) {
        this.userResourceClient = userResourceClient;

    }

    /**
     * @param restTemplate
     * @param gatewayProperties
     */
    public ExpressionVoter(RestTemplate restTemplate, GatewayProperties gatewayProperties) {
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
    }

    /**
     * @param restTemplate
     * @param gatewayProperties
     * @param accountCredentialService
     */
    public ExpressionVoter(RestTemplate restTemplate, GatewayProperties gatewayProperties, AccountCredentialService accountCredentialService) {
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
        this.accountCredentialService = accountCredentialService;
    }

    @Override
    public int vote(Authentication authentication, FilterInvocation fi, Collection<ConfigAttribute> attributes) {
        // These assertions run only when the JVM has assertions enabled.
        assert authentication != null;
        assert fi != null;
        assert attributes != null;

        // Only whether one is present matters; its path and method are not read.
        ExpressionConfigAttribute eca = findConfigAttribute(attributes);

        HttpServletRequest request = fi.getHttpRequest();
        String requestPath = this.getRequestPath(request);

        // 当前请求需要的权限
        if (eca == null) {
            return ACCESS_ABSTAIN;
        } else {
            // 当前用户所具有的权限
            Collection authorities = new ArrayList();
            Map<String, Object> claimsMap = null;
            // Both stay empty for authentications that are neither JWT nor OIDC-backed.
            String token = "";
            String sessionId ="";
            if (authentication instanceof JwtAuthenticationToken) {
                Jwt principal = null;
                principal = (Jwt) ((JwtAuthenticationToken) authentication).getPrincipal();
                claimsMap = principal.getClaims();
                token = principal.getTokenValue();
                // For JWT callers the jti claim is the key for the permission cache and the user
                // id passed to UserResourceClient.
                sessionId = (String) claimsMap.get("jti");
                JSONArray authorities2=(JSONArray)claimsMap.get("scope");
                authorities.addAll(authorities2);
            } else {
                authorities = authentication.getAuthorities();
                if(authentication.getPrincipal() instanceof OidcUser){
                    OidcUser principal = (OidcUser) authentication.getPrincipal();
                    OidcIdToken idToken = principal.getIdToken();
                    token = idToken.getTokenValue();
                    Map<String, Object> claims = principal.getClaims();
                    String name = (String) claims.get("sub");
                    // Same department|userId subject format that AccessUserNameFilter reads; the
                    // user id part becomes the lookup key.
                    String[] departmentCodAndUserid = name.split("\\|");
                    sessionId = departmentCodAndUserid[1];
                }
            }
            // The first authority matching either rule decides, so a ROLE_ANONYMOUS listed after a
            // marker scope still leads to abstaining.
            for (Iterator<Object> it = authorities.iterator(); it.hasNext();) {
                String s = it.next().toString();
                if (s.contains("api-dagnwu") ){
                    log.info("ROLE_TRUSTED_CLIENT 【" + requestPath + "】投票结果为："+ACCESS_GRANTED);
                    return ACCESS_ABSTAIN;
                }else if("ROLE_ANONYMOUS".equals(s)){
                    log.info("ROLE_ANONYMOUS 【" + requestPath + "】投票结果为："+ACCESS_DENIED);
                    return ACCESS_DENIED;
                }
            }

            // 当前用户所被分配的权限,当前实现 URL+Method 【确定权限】
            // url 处理，处理为无版本的url
            String url = "";
            // Removes every segment that contains api- or equals api, e.g. "/api/user/list" splits
            // to "", api, user, list, builds "/user/list/" and is trimmed to "/user/list". Paths
            // with neither api- nor api/ are left unchanged.
            if(requestPath.indexOf("api-") != -1 || requestPath.indexOf("api/") != -1){
                String[] split = requestPath.split("/");
                for(int i = 0 ;i < split.length; i++){
                    if(split[i].indexOf("api-") != -1 ||  split[i].equals("api")){
                        continue;
                    }
                    url  = url + split[i] +"/";
                }
            }
            // A path made only of api segments, such as "/api/", reduces to "/" and is trimmed to
            // an empty string.
            if(StringUtils.hasLength(url)){
                // 去除url最后一个 /
                url = url.substring(0, url.length()-1);
            }else{
                url = requestPath;
            }
            // 缓存用户的操作权限
            List resourceOperates = (List) CacheHelper.getByCacheName(AuthServerConstants.CACHE_CODE,sessionId+"."+ResourceOperate.class.getName(),ArrayList.class);
            // The key joins the user key with the ResourceOperate class name; an empty list counts
            // as a miss, so a user with no operations is reloaded on every request and the result
            // stored back under the same key.
            if(CollectionUtils.isEmpty(resourceOperates)){
                resourceOperates = userResourceClient.getResourceOperatesByUserId(sessionId);
                CacheHelper.put(AuthServerConstants.CACHE_CODE,sessionId+"."+ResourceOperate.class.getName(),resourceOperates,120L);
            }

            int result = -1;
            // 校验方法
            String method = request.getMethod();
            for (Object resourceOperate : resourceOperates) {
                Map resourceOperate1 = (Map) resourceOperate;
                if(matcher.match((String)resourceOperate1.get("operatePath"), url)
                        && method.equals(((String)resourceOperate1.get("method")).toUpperCase())){
                    log.info("【" + url + "】投票结果为："+ACCESS_GRANTED);
                    return ACCESS_GRANTED;
                }
            }

            log.info("【" + url + "】投票结果为："+ACCESS_ABSTAIN);
            return ACCESS_ABSTAIN;
        }
    }

    /**
     * Joins servlet path and path info, using path info alone when the servlet path is null.
     */
    public String getRequestPath(HttpServletRequest request) {
        String url = request.getServletPath();
        String pathInfo = request.getPathInfo();
        if (pathInfo != null) {
            url = url != null ? url + pathInfo : pathInfo;
        }

        return url;
    }

    /**
     * Returns the first ExpressionConfigAttribute in iteration order, or null when none is
     * present.
     */
    private ExpressionConfigAttribute findConfigAttribute(
            Collection<ConfigAttribute> attributes) {
        Iterator<ConfigAttribute> iter = attributes.iterator();

        while (iter.hasNext()) {
            ConfigAttribute attribute = iter.next();

            if (attribute instanceof ExpressionConfigAttribute) {
                return (ExpressionConfigAttribute) attribute;
            }
        }

        return null;
    }

    public boolean supports(ConfigAttribute attribute) {
        return attribute instanceof ExpressionConfigAttribute;
    }

    public boolean supports(Class<?> clazz) {
        return FilterInvocation.class.isAssignableFrom(clazz);
    }
}
