package com.belvefen.kduck.bpm.core.api;

import com.belvefen.kduck.bpm.core.entity.AuthenticatedUser;

/**
 * 认证服务
 */
public interface AuthenticationService {

    /**
     * 获取已认证的用户
     */
    AuthenticatedUser getAuthenticatedUser();
}
