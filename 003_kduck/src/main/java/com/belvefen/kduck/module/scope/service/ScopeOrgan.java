/*
 * Typed view of one organization in a management scope, an id and a display name held in a
 * ValueMap.
 */
package com.belvefen.kduck.module.scope.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 管理范围中的机构：orgId、orgName
 */
public class ScopeOrgan extends ValueMap {

    private static final String ORG_ID = "orgId";

    private static final String ORG_NAME = "orgName";

    public ScopeOrgan() {
    }

    public ScopeOrgan(Map<String, Object> values) {
        super(values);
    }

    /**
     * Convenience constructor used by RoleUserServiceImpl.saveRoleUserScope with the id and the
     * name read from OrganizationService.
     */
    public ScopeOrgan(String orgId, String orgName) {
        setOrgId(orgId);
        setOrgName(orgName);
    }

    public void setOrgId(String orgId) {
        super.setValue(ORG_ID, orgId);
    }

    public String getOrgId() {
        return super.getValueAsString(ORG_ID);
    }

    public void setOrgName(String orgName) {
        super.setValue(ORG_NAME, orgName);
    }

    public String getOrgName() {
        return super.getValueAsString(ORG_NAME);
    }
}
