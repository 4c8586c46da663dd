/*
 * Serves two endpoints that identify the user by the authService.USERID request header, the same
 * name SimpleController uses as a session attribute key. /openid_user looks the user up in the
 * cache named by AuthServerConstants.AUTH_USER and redirects the browser to a front-end page.
 * /outLogin evicts that user's cache entry.
 */
package com.belvefen.kduck.controller;

import com.belvefen.kduck.AuthServerConstants;
import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.module.user.service.User;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController(value = "OpenIDController")
public class UIController {

    private final Log logger = LogFactory.getLog(getClass());

    @Autowired
    private ResourceService resourceService;


    @GetMapping("/openid_user")
    @ResponseBody
    public Map<String,Object> openidUser2(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Map<String,Object> result = new HashMap<>();
        String userId = request.getHeader("authService.USERID");
        // hasText rejects a missing, empty or whitespace-only header, so those requests are
        // redirected to the no-authority page instead.
        if(StringUtils.hasText(userId)){
            // The looked-up user is only written to the log; it does not change the redirect
            // target or the result map.
            User user = CacheHelper.getByCacheName(AuthServerConstants.AUTH_USER, userId, User.class);
            logger.info("当前用户："+user);
            result.put("authenticated",true);
            response.sendRedirect("/index.html?token=accessTokenHash");
        }else{
            response.sendRedirect("/#/nohaveAuthority");
        }
        return result;
    }


    @ApiOperation("退出")
    @GetMapping("/outLogin")
    public void outLogin(HttpServletRequest request, HttpServletResponse response ) throws IOException {
        String userId = request.getHeader("authService.USERID");
        logger.info("登出时userId++++"+userId);
        // Logout removes only the cache entry keyed by the header value; no session is invalidated
        // here and the method writes no body.
        CacheHelper.evict(AuthServerConstants.AUTH_USER,userId);
    }

}
