/*
 * Exposes three GET endpoints. The root returns the injected Principal for serialization, and
 * /message returns a fixed string. /gateway/user stores placeholder values in the HTTP session and
 * reports whether the caller is authenticated.
 */
package com.belvefen.kduck.controller;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SimpleController {
    @GetMapping("/")
    public Principal principal(Map map, Principal principal, Authentication authentication) {
        return  principal;
    }

    @GetMapping("/message")
    public String message() {
        return  "secret message";
    }
    @GetMapping("/gateway/user")
    @ResponseBody
    public Map<String,Object> user(Principal user, HttpServletRequest request, HttpServletResponse response) {
        Map<String,Object> result = new HashMap();
        // When the principal is not an Authentication, including when none is resolved, the
        // session is left untouched and an empty map is returned.
        if(user instanceof  Authentication){
            Authentication authentication = (Authentication)user;
            // getSession() creates a session if none exists; the stored values are the literal
            // strings shown, not data taken from the authentication.
            request.getSession().setAttribute("authService.LOGINID", "loginid");
            request.getSession().setAttribute("authService.USERID", "USERID");
            request.getSession().setAttribute("authService.USERNAME", "USERNAME");
            result.put("authenticated",authentication.isAuthenticated());
        }
       return  result;
    }
}
