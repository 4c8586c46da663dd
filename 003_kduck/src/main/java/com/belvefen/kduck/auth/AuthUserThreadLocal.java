/*
 * Keeps the current request's authenticated user info in a per-thread slot, so code running later
 * on the same thread can read it.
 */
package com.belvefen.kduck.auth;

/**
 * 来自认证中的已认证用户信息
 *
 */
@Deprecated
public class AuthUserThreadLocal {

    private static ThreadLocal<AuthUserInfo> authUserInfoLocal = new ThreadLocal<>();

    public static AuthUserInfo getAuthUserInfo() {
        return authUserInfoLocal.get();
    }

    public static void setAuthUserInfo(AuthUserInfo authUserInfo) {
        authUserInfoLocal.set(authUserInfo);
    }
}
