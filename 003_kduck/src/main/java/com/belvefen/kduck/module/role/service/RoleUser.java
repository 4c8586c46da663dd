/*
 * Typed view of a k_role_user row linking one role to one user. Joined queries may add further
 * keys, such as roleCode, that are readable only through the ValueMap methods.
 */
package com.belvefen.kduck.module.role.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 角色用户（k_role_user），关联查询时带有roleCode、roleName及用户信息
 */
public class RoleUser extends ValueMap {

    /**
     * 角色用户主键
     */
    private static final String ROLE_USER_ID = "roleUserId";
    /**
     * 角色主键
     */
    private static final String ROLE_ID = "roleId";
    /**
     * 用户主键
     */
    private static final String USER_ID = "userId";

    /**
     * Empty link; RoleUserServiceImpl.saveRoleUser sets role and user before a batch insert.
     */
    public RoleUser() {
    }

    /**
     * Used as the RoleUser::new factory for query rows.
     */
    public RoleUser(Map<String, Object> values) {
        super(values);
    }

    public void setRoleUserId(String roleUserId) {
        super.setValue(ROLE_USER_ID, roleUserId);
    }

    public String getRoleUserId() {
        return super.getValueAsString(ROLE_USER_ID);
    }

    public void setRoleId(String roleId) {
        super.setValue(ROLE_ID, roleId);
    }

    public String getRoleId() {
        return super.getValueAsString(ROLE_ID);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }
}
