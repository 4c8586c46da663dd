/*
 * Key-value filter read by RoleUserServiceImpl.listRoleUser; each listed key adds one condition to
 * the join over users and accounts.
 */
package com.belvefen.kduck.module.role.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 角色用户查询条件：roleId、userName、userType、accountName、accountState
 */
public class RoleUserQuery extends ValueMap {

    public RoleUserQuery() {
    }

    public RoleUserQuery(Map<String, Object> values) {
        super(values);
    }
}
