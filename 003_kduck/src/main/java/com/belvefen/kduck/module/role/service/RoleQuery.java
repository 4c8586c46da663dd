/*
 * Key-value filter for RoleServiceImpl.listRole, which reads its values by key, such as roleCode
 * or enabled.
 */
package com.belvefen.kduck.module.role.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 角色查询条件：roleCode、roleName、remark（模糊），roleType、enabled
 */
public class RoleQuery extends ValueMap {

    public RoleQuery() {
    }

    public RoleQuery(Map<String, Object> values) {
        super(values);
    }
}
