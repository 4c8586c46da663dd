/*
 * Resolves an access token to its User when the filter's cache misses.
 */
package com.belvefen.kduck.auth;

import com.belvefen.kduck.module.user.service.User;

/**
 * 认证中通过accessToken获取用户信息
 */
public interface AuthUserService {

    User getAuthUser(String accessToken);
}
