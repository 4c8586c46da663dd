/*
 * Holds one organization-to-manager scope record as a key-value map, with typed accessors over
 * fixed keys. Setters put values under those keys, and getters read them back as strings. The key
 * names match the row field names read elsewhere, such as managerId in listManager, so a Scope can
 * be filled from a query row or batch-inserted into the scope table.
 */
package com.belvefen.kduck.module.scope.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class Scope extends ValueMap {

    /**
     * These three strings equal the names of ManagerType.user, post and role, so they can be
     * compared with the managerType value stored by setManagerType.
     */
    public static final String USER = "user";
    public final static String POST = "post";
    public final static String ROLE = "role";

    private static final String SCOPE_ID = "scopeId";

    private static final String ORG_ID = "orgId";

    private static final String ORG_NAME = "orgName";

    private static final String MANAGER_ID = "managerId";

    private static final String MANAGER_NAME = "managerName";

    private static final String MANAGER_TYPE = "managerType";

    public Scope() {
    }

    /**
     * Copies every entry of the given map, so keys other than the six defined here are kept too.
     */
    public Scope(Map<String, Object> map){
        this.putAll(map);
    }

    //==========主键:scopeId============
    public void setScopeId(String scopeId) {
        this.put(SCOPE_ID, scopeId);
    }

    public String getScopeId() {
        return this.getValueAsString(SCOPE_ID);
    }

    //==========机构主键:orgId============
    public void setOrgId(String orgId) {
        this.put(ORG_ID, orgId);
    }

    public String getOrgId() {
        return this.getValueAsString(ORG_ID);
    }

    //==========机构名称:orgName============
    public void setOrgName(String orgName) {
        this.put(ORG_NAME, orgName);
    }

    public String getOrgName() {
        return this.getValueAsString(ORG_NAME);
    }

    //==========管理对象:managerId============
    public void setManagerId(String managerId) {
        this.put(MANAGER_ID, managerId);
    }

    public String getManagerId() {
        return this.getValueAsString(MANAGER_ID);
    }

    //==========管理对象名称:managerName============
    public void setManagerName(String managerName) {
        this.put(MANAGER_NAME, managerName);
    }

    public String getManagerName() {
        return this.getValueAsString(MANAGER_NAME);
    }

    //==========管理对象类型:managerType============
    public void setManagerType(String managerType) {
        this.put(MANAGER_TYPE, managerType);
    }

    public String getManagerType() {
        return this.getValueAsString(MANAGER_TYPE);
    }
}
