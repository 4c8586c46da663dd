/*
 * Operations on role-user links, including organization management scopes attached to a link;
 * RoleUserServiceImpl implements them over k_role_user.
 */
package com.belvefen.kduck.module.role.service;

import com.belvefen.kduck.service.Page;

import java.util.List;

/**
 * 角色用户服务
 */
public interface RoleUserService {

    /**
     * 按角色编码保存角色用户（已存在的跳过）
     */
    void saveRoleUser(String roleCode, String[] userIds);

    /**
     * 保存每个角色与每个用户的关系（已存在的跳过）
     */
    void saveRoleUser(String[] roleIds, String[] userIds);

    /**
     * @return 角色用户ID，不存在返回null
     */
    String getRoleUserId(String roleId, String userId);

    /**
     * Deletes k_role_user rows by primary key.
     */
    void removeById(String[] roleUserIds);

    /**
     * 修改角色用户的角色
     */
    void updateRoleUser(String roleUserId, String roleId);

    /**
     * 用户的角色；指定orgId时只返回在该机构有管理范围（role_user）的角色用户
     */
    List<RoleUser> getUserRoles(String userId, String orgId);

    /**
     * 用户是否拥有其中一个内置角色
     */
    boolean isBuildInRole(String userId, String[] roleCodes);

    /**
     * 角色用户列表（带用户及账号信息）
     */
    List<RoleUser> listRoleUser(RoleUserQuery query, Page page);

    /**
     * 保存角色用户，并为每个角色用户设置机构管理范围
     */
    void saveRoleUserScope(String[] roleIds, String[] userIds, String[] orgIds);
}
