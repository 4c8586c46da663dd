/*
 * Typed view over a ValueMap that describes one grant row: a menu resource ID, a permit/deny rule,
 * the ID and type of the granted object, and an optional scope org. Each getter and setter reads
 * or writes one fixed key. An Authority built from a query result map therefore exposes the same
 * values the row holds.
 */
package com.belvefen.kduck.module.authority.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 菜单/资源 授权信息。
 * <p>对象可以是：用户、角色或岗位ID</p>
 * <p>操作权限：1-允许,2-拒绝</p>
 * <p>授权类型：role-角色,user-用户,post-岗位,benchmarkpost-基准岗位</p>
 */
public class Authority extends ValueMap {
    /**
     * Map keys under which each value is stored; a map passed to the Map constructor must use
     * these names for the getters to find its values.
     */
    private static final String AUTHORITY_ID = "authorityId";
    private static final String OBJECT_ID = "objectId";
    private static final String OBJECT_TYPE = "objectType";
    private static final String AUTHORITY_RULE = "authorityRule";
    private static final String MENU_RES_ID = "menuResId";
    private static final String SCOPE_ORG_ID = "scopeOrgId";

    public Authority(){
        super();
    }

    public Authority(Map<String,Object> values){
        super(values);
    }

    public void setAuthorityId(String authorityId) {
        super.setValue(AUTHORITY_ID,authorityId);
    }

    public String getAuthorityId() {
        return super.getValueAsString(AUTHORITY_ID);
    }

    public void setObjectId(String objectId) {
        super.setValue(OBJECT_ID,objectId);
    }

    public String getObjectId() {
        return super.getValueAsString(OBJECT_ID);
    }

    public void setObjectType(String objectType) {
        super.setValue(OBJECT_TYPE,objectType);
    }

    public String getObjectType() {
        return super.getValueAsString(OBJECT_TYPE);
    }

    /**
     * The rule is held as an Integer; AuthorityServiceImpl compares it with AuthorityService.DENY
     * (2) to find denies.
     */
    public void setAuthorityRule(Integer authorityRule) {
        super.setValue(AUTHORITY_RULE,authorityRule);
    }

    public Integer getAuthorityRule() {
        return super.getValueAsInteger(AUTHORITY_RULE);
    }

    public void setMenuResId(String menuResId) {
        super.setValue(MENU_RES_ID,menuResId);
    }

    public String getMenuResId() {
        return super.getValueAsString(MENU_RES_ID);
    }

    /**
     * Left null for grants that apply regardless of org, such as the role and benchmark post
     * grants written by AuthorityServiceImpl.
     */
    public void setScopeOrgId(String scopeOrgId) {
        super.setValue(SCOPE_ORG_ID,scopeOrgId);
    }

    public String getScopeOrgId() {
        return super.getValueAsString(SCOPE_ORG_ID);
    }

}
