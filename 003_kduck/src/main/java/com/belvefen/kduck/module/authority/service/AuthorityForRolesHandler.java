/*
 * Callback invoked with a role ID after that role's grants have been replaced.
 */
package com.belvefen.kduck.module.authority.service;

/**
 *  授权服务，授权后置处理器
 *  角色授权后回调
 */
public interface AuthorityForRolesHandler {

    void handler(String roleId);
}
