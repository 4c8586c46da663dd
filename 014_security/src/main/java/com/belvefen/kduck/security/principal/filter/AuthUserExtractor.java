/*
 * Contract that builds an AuthUser from a servlet request and response.
 */
package com.belvefen.kduck.security.principal.filter;

import com.belvefen.kduck.security.principal.AuthUser;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AuthUserExtractor {
    /**
     * Failures are reported as ServletException.
     */
    AuthUser extract(HttpServletRequest request, HttpServletResponse response) throws ServletException;
}
