/*
 * Servlet filter that runs for every path and turns the request's access token into an
 * AuthUserInfo published through AuthUserThreadLocal. It looks in CacheHelper under the token plus
 * a fixed suffix. On a miss it asks AuthUserService for the User, lets an optional
 * AuthUserInfoAdditional enrich the info, and caches the result. The value then read back from the
 * cache goes into the thread local before the chain continues, so a token with no matching user
 * leaves null there.
 */
package com.belvefen.kduck.auth.filter;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserInfoAdditional;
import com.belvefen.kduck.auth.AuthUserService;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.utils.TokenUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;

/**
 * 注意：请在子系统内实现 AuthUserService 接口
 *
 */
@WebFilter(filterName = "authFilter", urlPatterns = "/*")
@Order(100)
@Deprecated
public class DuckAuthFilter implements Filter {

    /**
     * Despite the name, the put passes this value times 60, so the default 5 reaches the cache as
     * 300.
     */
    @Value("${kcloud.authentication.user-cache-second:5}")
    private int userCacheSecond;

    /**
     * Optional; when no such bean exists the enrichment step is skipped.
     */
    @Autowired(required = false)
    private AuthUserInfoAdditional authUserInfoAdditional;

    @Autowired
    private AuthUserService authUserService;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String accessToken = TokenUtils.getAccessToken(request);
        // A request without a token still passes through, only with no user set.
        if (accessToken == null) {
            //清除线程中可能残留的上一次请求的用户信息
            AuthUserThreadLocal.setAuthUserInfo(null);
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
        //从缓存中找到用户信息
        AuthUserInfo authUserInfo = CacheHelper.get(accessToken + "_Deprecated", AuthUserInfo.class);
        if (authUserInfo == null) {
            //缓存为空时通过accessToken获取用户
            User user = authUserService.getAuthUser(accessToken);
            // An unknown token caches nothing, so every later request carrying it calls the
            // service again.
            if (user != null) {
                authUserInfo = new AuthUserInfo();
                authUserInfo.setUser(user);
                if (authUserInfoAdditional != null) {
                    authUserInfoAdditional.additional(authUserInfo, request);
                }
                //将获取的信息放入缓存
                CacheHelper.put(accessToken + "_Deprecated", authUserInfo, userCacheSecond * 60);
            }
        }
        //(再次)从缓存获取用户信息
        AuthUserInfo authUser = CacheHelper.get(accessToken + "_Deprecated", AuthUserInfo.class);
        // This is set on every path through the method, null included, so a pooled thread never
        // keeps the previous request's user.
        AuthUserThreadLocal.setAuthUserInfo(authUser);
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {

    }
}
