/*
 * Role operations over k_role, implemented by RoleServiceImpl on top of DefaultService.
 */
package com.belvefen.kduck.module.role.service;

import com.belvefen.kduck.service.Page;

import java.util.List;

/**
 * 角色服务
 */
public interface RoleService {

    /**
     * 根据角色编码获取角色
     * @return 角色，不存在返回null
     */
    Role getByCode(String roleCode);

    /**
     * 保存角色（角色编码已存在时抛出异常）
     * @return 包含角色ID的角色
     */
    Role save(String roleCode, String roleName, Integer roleType, String remark);

    /**
     * 删除角色（角色中包含用户时抛出异常），同时删除角色的授权
     */
    void removeById(String[] roleIds);

    /**
     * 更新角色（角色编码与其他角色重复时抛出异常）
     */
    void updateById(Role role, String roleId);

    /**
     * Fetches one role by its primary key.
     */
    Role getRole(String roleId);

    /**
     * Filters by the values in query and returns the slice selected by page.
     */
    List<Role> listRole(RoleQuery query, Page page);

    /**
     * 更新角色状态
     */
    void updateEnable(String roleId, boolean enabled);
}
