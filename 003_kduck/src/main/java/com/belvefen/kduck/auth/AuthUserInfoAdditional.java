package com.belvefen.kduck.auth;

import javax.servlet.http.HttpServletRequest;

/**
 * 已认证用户信息扩展
 *
 */
public interface AuthUserInfoAdditional {

    /**
     * 扩展用户信息
     * @param authUserInfo
     */
    void additional(AuthUserInfo authUserInfo, HttpServletRequest request);
}
