/*
 * Typed view of a k_role row kept in a ValueMap, where each accessor pair reads or writes one
 * fixed key. Because of this, a Role can be handed straight to DefaultService add or update, and
 * RoleServiceImpl builds Roles from query rows. Role type and status are held as Integer values.
 */
package com.belvefen.kduck.module.role.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 角色（k_role）
 */
public class Role extends ValueMap {

    /**
     * 角色主键
     */
    private static final String ROLE_ID = "roleId";
    /**
     * 角色编码
     */
    private static final String ROLE_CODE = "roleCode";
    /**
     * 角色名称
     */
    private static final String ROLE_NAME = "roleName";
    /**
     * 角色类型
     */
    private static final String ROLE_TYPE = "roleType";
    /**
     * 角色说明
     */
    private static final String REMARK = "remark";
    /**
     * 角色状态（1：启用，0：停用）
     */
    private static final String ENABLED = "enabled";

    /**
     * Empty role; RoleServiceImpl.save fills it through the setters before inserting it.
     */
    public Role() {
    }

    /**
     * Passes the row to ValueMap; RoleServiceImpl uses this as the Role::new factory for query
     * results.
     */
    public Role(Map<String, Object> values) {
        super(values);
    }

    public void setRoleId(String roleId) {
        super.setValue(ROLE_ID, roleId);
    }

    public String getRoleId() {
        return super.getValueAsString(ROLE_ID);
    }

    public void setRoleCode(String roleCode) {
        super.setValue(ROLE_CODE, roleCode);
    }

    public String getRoleCode() {
        return super.getValueAsString(ROLE_CODE);
    }

    public void setRoleName(String roleName) {
        super.setValue(ROLE_NAME, roleName);
    }

    public String getRoleName() {
        return super.getValueAsString(ROLE_NAME);
    }

    public void setRoleType(Integer roleType) {
        super.setValue(ROLE_TYPE, roleType);
    }

    public Integer getRoleType() {
        return super.getValueAsInteger(ROLE_TYPE);
    }

    public void setRemark(String remark) {
        super.setValue(REMARK, remark);
    }

    public String getRemark() {
        return super.getValueAsString(REMARK);
    }

    public void setEnabled(Integer enabled) {
        super.setValue(ENABLED, enabled);
    }

    /**
     * RoleServiceImpl.save sets 1 on create, and updateEnable writes 1 or 0.
     */
    public Integer getEnabled() {
        return super.getValueAsInteger(ENABLED);
    }
}
