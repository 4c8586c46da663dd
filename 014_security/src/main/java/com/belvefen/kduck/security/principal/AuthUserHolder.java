/*
 * Static access point for the current AuthUser, delegating to
 * AuthenticatedUserFilter.AuthUserContext.
 */
package com.belvefen.kduck.security.principal;

import com.belvefen.kduck.security.principal.filter.AuthenticatedUserFilter;

public final class AuthUserHolder {
    /**
     * Private constructor so the holder cannot be instantiated.
     */
    private AuthUserHolder() {
    }

    public static AuthUser getAuthUser() {
        return AuthenticatedUserFilter.AuthUserContext.getAuthUser();
    }
}
