/*
 * Typed view of the managing party in a scope, kept in a ValueMap under three fixed keys.
 */
package com.belvefen.kduck.module.scope.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 管理范围中的管理对象：managerId、managerName、managerType（ManagerType的名称）
 */
public class ScopeManager extends ValueMap {

    private static final String MANAGER_ID = "managerId";

    private static final String MANAGER_NAME = "managerName";

    private static final String MANAGER_TYPE = "managerType";

    public ScopeManager() {
    }

    /**
     * Builds the view from an existing key-value map.
     */
    public ScopeManager(Map<String, Object> values) {
        super(values);
    }

    public void setManagerId(String managerId) {
        super.setValue(MANAGER_ID, managerId);
    }

    public String getManagerId() {
        return super.getValueAsString(MANAGER_ID);
    }

    public void setManagerName(String managerName) {
        super.setValue(MANAGER_NAME, managerName);
    }

    public String getManagerName() {
        return super.getValueAsString(MANAGER_NAME);
    }

    /**
     * Takes a String, so callers pass an enum name such as ManagerType.role_user.name(), as
     * RoleUserServiceImpl does in its scope query.
     */
    public void setManagerType(String managerType) {
        super.setValue(MANAGER_TYPE, managerType);
    }

    public String getManagerType() {
        return super.getValueAsString(MANAGER_TYPE);
    }
}
