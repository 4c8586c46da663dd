/*
 * Contract for hooks around request handling: a boolean-returning preHandle and a void postHandle.
 */
package com.belvefen.kduck.security.principal.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface FilterInterceptor {

    /**
     * Receives the same request and response as postHandle.
     */
    boolean preHandle(HttpServletRequest request, HttpServletResponse response);

    void postHandle(HttpServletRequest request, HttpServletResponse response);

}
