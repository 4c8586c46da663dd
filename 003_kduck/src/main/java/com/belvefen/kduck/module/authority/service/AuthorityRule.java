/*
 * Wraps a ValueMap as a typed view of one authority rule. It stores the menu group id, menu
 * resource id and rule value under fixed keys and reads them back through the map's typed getters.
 */
package com.belvefen.kduck.module.authority.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class AuthorityRule extends ValueMap {

    private static final String MENU_GROUP_ID = "menuGroupId";
    private static final String MENU_RES_ID = "menuResId";
    private static final String AUTHORITY_RULE = "authorityRule";

    public AuthorityRule() {
        super();
    }

    public AuthorityRule(Map<String, Object> values) {
        super(values);
    }

    public void setMenuResId(String menuResId){
        super.setValue(MENU_RES_ID, menuResId);
    }

    public String getMenuResId(){
        return super.getValueAsString(MENU_RES_ID);
    }

    public void setAuthorityRule(Integer authorityRule) {
        super.setValue(AUTHORITY_RULE, authorityRule);
    }

    public Integer getAuthorityRule() {
        // A missing value reads as AuthorityService.PERMIT: a fresh AuthorityRule() returns 1
        // here, while after setAuthorityRule(2) it returns 2.
        Integer authorityRule = super.getValueAsInteger(AUTHORITY_RULE);
        if(authorityRule == null){
            authorityRule = AuthorityService.PERMIT;
        }
        return authorityRule;
    }

    public void setMenuGroupId(String menuGroupId) {
        super.setValue(MENU_GROUP_ID, menuGroupId);
    }

    public String getMenuGroupId() {
        return super.getValueAsString(MENU_GROUP_ID);
    }
}
