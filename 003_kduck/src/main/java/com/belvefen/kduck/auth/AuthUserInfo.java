package com.belvefen.kduck.auth;

import com.belvefen.kduck.module.user.service.User;

import java.io.Serializable;

/**
 * 已认证用户信息
 * <p>Cached as JSON by DuckAuthFilter, so it keeps a no-arg constructor and a setter.</p>
 */
public class AuthUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private User user;

    public AuthUserInfo() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
