/*
 * A Zuul pre-routing filter runs on every request at order 1 and copies the gateway's
 * authenticated user into headers on the forwarded request. run reads the request's principal and,
 * when one exists, addHeader picks a source by the principal's type. JWT scope claims yield a
 * department header, and an OIDC subject of the form department|user yields user, login and
 * department headers. A plain OAuth2 user yields user and login headers from its username
 * attribute. The OIDC path also fills the AUTH_USER cache through UserResourceClient, keyed by
 * user id.
 */
package com.belvefen.kduck;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.client.UserResourceClient;
import com.belvefen.kduck.module.user.service.User;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.security.Principal;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.minidev.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.security.oauth2.core.user.DefaultOAuth2User;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Zuul请求拦截器，用于获取zuul网关已认证用户，将认证用户属性放入到转发请求的请求头中
 */
public class AccessUserNameFilter extends ZuulFilter {
    Logger log = LoggerFactory.getLogger(AccessUserNameFilter.class);

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = ctx.getRequest();
        Principal userPrincipal = request.getUserPrincipal();
        // The returned id is discarded; the call's effect is that getSession() creates an HTTP
        // session when the request has none.
        request.getSession().getId();
        // ObjectUtils.isEmpty treats null as empty, so a request with no principal is forwarded
        // with no identity headers.
        if (!ObjectUtils.isEmpty(userPrincipal)) {
            addHeader(ctx, userPrincipal);
        }
        return null;
    }
    /**
     * Injected only when this filter is created as a Spring bean; it is read only on a cache miss
     * in the two setUserInfo methods.
     */
    @Autowired
    private UserResourceClient userResourceClient;
    /**
     * Looks up the User cached under this login name in AUTH_USER and, on a miss, loads it through
     * UserResourceClient and stores it with the given epoch-second value; a blank name returns at
     * once.
     */
    private void setUserInfoByLoginId(String loginName,String tokenValue,long epochSecond){
        if(!StringUtils.hasText(loginName)){
            log.info("可能是客户端模式，未找到登录账号。");
            return;
        }
        User userInfoByLoginName = (User)CacheHelper.getByCacheName( AuthServerConstants.AUTH_USER,loginName,User.class);
        if(ObjectUtils.isEmpty(userInfoByLoginName)){
            userInfoByLoginName = userResourceClient.getUserInfoByLoginName( loginName,tokenValue);
            CacheHelper.put(AuthServerConstants.AUTH_USER,loginName, userInfoByLoginName,epochSecond);
        }

    }
    /**
     * Same cache fill as setUserInfoByLoginId but keyed by user id, so both kinds of key share the
     * AUTH_USER cache.
     */
    private void setUserInfoByUserId( String userId,String tokenValue,long epochSecond){
        if(!StringUtils.hasText(userId)){
            log.info("可能是客户端模式，未找到登录账号。");
            return;
        }
        User userInfoByLoginName = (User)CacheHelper.getByCacheName( AuthServerConstants.AUTH_USER,userId,User.class);
        if(ObjectUtils.isEmpty(userInfoByLoginName)){
            userInfoByLoginName = userResourceClient.getUserInfoByUserId(userId,tokenValue);
            CacheHelper.put(AuthServerConstants.AUTH_USER,userId, userInfoByLoginName,epochSecond);
        }
    }
    private void addHeader(RequestContext ctx, Principal userPrincipal) {
        // Requires the principal to be an AbstractAuthenticationToken; any other Principal type
        // throws ClassCastException here.
        Object principal1 = ((AbstractAuthenticationToken) userPrincipal).getPrincipal();
        if (principal1 instanceof Jwt) {
            addHeaderFromJWT(ctx, (JwtAuthenticationToken) userPrincipal);
        } else if (principal1 instanceof OidcUser) {
            // OidcUser is tested before DefaultOAuth2User because DefaultOidcUser extends
            // DefaultOAuth2User; swapping the branches would send OIDC logins down the
            // username-only path. A principal matching none of the three types adds no headers.
            addHeaderFromOidc(ctx, (DefaultOidcUser) principal1);
        } else if (principal1 instanceof DefaultOAuth2User) {
            addHeaderFromOAuth2(ctx, (DefaultOAuth2User) principal1);
        }
    }

    private void addHeaderFromJWT(RequestContext ctx, JwtAuthenticationToken userPrincipal) {
        JwtAuthenticationToken token = userPrincipal;
        Map<String, Object> map = token.getToken().getClaims();
        log.info("--client_id-->" + map.get("client_id") + " --scope-->" + map.get("scope"));
        // The scope claim must be a JSONArray. Each entry containing the marker text contributes
        // its second colon-separated part, e.g. scope "api-dagnwu:D01" adds department header D01.
        // An entry without a colon makes split[1] throw, and several matching entries add several
        // headers.
        JSONArray authorities2=(JSONArray)map.get("scope");
        for (Iterator<Object> it = authorities2.iterator(); it.hasNext();) {
            String s = it.next().toString();
            if (s.contains("api-dagnwu")){//操作部门
                String[] split = s.split(":");
                ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_DEPARTID, split[1]);
            }
        }
    }

    private void addHeaderFromOidc(RequestContext ctx, OidcUser userPrincipal) {
        OidcUser oidcUser1 = userPrincipal;
        Map<String, Object> map = oidcUser1.getAttributes();
        // The subject is expected as department|userId; the pipe is escaped because split takes a
        // regex, where a bare | would split between every character. For sub "D01|u42", departID
        // is D01 and userID u42; a sub without a pipe makes index 1 throw.
        String name = (String) map.get("sub");
        String[] departmentCodAndUserid = name.split("\\|");
        log.info("--loginID-->" + map.get("username") + " --departID-->" + departmentCodAndUserid[0] + " --userID-->" + departmentCodAndUserid[1]);
        //登录名，登录账号，
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_USERID, departmentCodAndUserid[1]);
        // The login-id header carries the same user id as the user-id header, not the username
        // attribute logged above.
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_LOGINID, departmentCodAndUserid[1]);
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_DEPARTID, departmentCodAndUserid[0]);
        // Warms the AUTH_USER cache for this user id, passing the raw ID token and its expiry as
        // epoch seconds.
        setUserInfoByUserId( departmentCodAndUserid[1],oidcUser1.getIdToken().getTokenValue(),oidcUser1.getIdToken().getExpiresAt().getEpochSecond());

    }

    private void addHeaderFromOAuth2(RequestContext ctx, DefaultOAuth2User userPrincipal) {
        DefaultOAuth2User oAuth2User1= userPrincipal;
        Map<String, Object> map = oAuth2User1.getAttributes();
        log.info("--loginID-->" + map.get("username") + " --name-->" + map.get("name") + " --userID-->" + map.get("userID"));
        // Both headers take the username attribute; this path sets no department header.
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_USERID, (String)map.get("username"));
        ctx.addZuulRequestHeader(AuthServerConstants.SESSION_KEY_LOGINID, (String)map.get("username"));
    }

    // 是否执行过滤器
    @Override
    public boolean shouldFilter() {
        return true;
    }

    // 过滤器的执行顺序。当请求在一个阶段中存在多个过滤器时，按该方法返回的值依次执行，值越小越先执行
    @Override
    public int filterOrder() {
        return 1;
    }

    // 过滤器的类型：pre(路由前), route(路由时)，post(路由后)，error(发生错误时)
    @Override
    public String filterType() {
        return "pre";
    }
}
