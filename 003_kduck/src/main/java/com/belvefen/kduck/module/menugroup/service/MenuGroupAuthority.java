/*
 * Map-backed record that gives an object, named by objectId and objectType, an authority rule over
 * one menu-group entry, limited to an organisation scope. Each accessor pair stores one key in the
 * inherited ValueMap. Scope ID and scope name are set separately, and nothing here keeps the two
 * in step.
 */
package com.belvefen.kduck.module.menugroup.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 *
 *  分配到功能后，可以插入功能汇总该条功能可用资源分组
 */
public class MenuGroupAuthority extends ValueMap {

	public MenuGroupAuthority() {
	}

	/**
	 * Passes the map to ValueMap, so entries under the key strings below become readable through
	 * the typed getters.
	 */
	public MenuGroupAuthority(Map<String, Object> values) {
		super(values);
	}


	public final static String GROUP_AUTHORITY_ID = "groupAuthorityId";
	public void setGroupAuthorityId(String groupAuthorityId) {
	  super.setValue(GROUP_AUTHORITY_ID, groupAuthorityId);
	}
	public String getGroupAuthorityId() {
	  return super.getValueAsString(GROUP_AUTHORITY_ID);
	}
	
	public final static String OBJECT_ID = "objectId";
	public void setObjectId(String objectId) {
		super.setValue(OBJECT_ID, objectId);
	}

	public String getObjectId() {
		return super.getValueAsString(OBJECT_ID);
	}


	/**
	 * Marks what kind of object OBJECT_ID refers to. No allowed values are defined in this class,
	 * so callers must agree on them.
	 */
	public final static String OBJECT_TYPE = "objectType";
	public void setObjectType(String objectType) {
		super.setValue(OBJECT_TYPE, objectType);
	}
	public String getObjectType() {
		return super.getValueAsString(OBJECT_TYPE);
	}

	/**
	 * This is the only key here held as an Integer. The getter goes through getValueAsInteger, so
	 * a value put in by the map constructor in another form comes back however that conversion
	 * handles it.
	 */
	public final static String AUTHORITY_RULE = "authorityRule";
	public void setAuthorityRule(Integer authorityRule) {
		super.setValue(AUTHORITY_RULE, authorityRule);
	}
	public Integer getAuthorityRule() {
		return super.getValueAsInteger(AUTHORITY_RULE);
	}


	/**
	 * Organisation ID that bounds where this authority applies. SCOPE_ORG_NAME below holds its
	 * display name under a separate key.
	 */
	public final static String SCOPE_ORG_ID = "scopeOrgId";
	public void setScopeOrgId(String scopeOrgId) {
		super.setValue(SCOPE_ORG_ID, scopeOrgId);
	}
	public String getScopeOrgId() {
		return super.getValueAsString(SCOPE_ORG_ID);
	}


	public final static String SCOPE_ORG_NAME = "scopeOrgName";
	public void setScopeOrgName(String scopeOrgName) {
		super.setValue(SCOPE_ORG_NAME, scopeOrgName);
	}
	public String getScopeOrgName() {
		return super.getValueAsString(SCOPE_ORG_NAME);
	}


	/**
	 * Ties the authority to a MenuGroup record through the shared menuGroupId key string.
	 */
	public final static String MENU_GROUP_ID = "menuGroupId";
	public void setMenuGroupId(String menuGroupId) {
	  super.setValue(MENU_GROUP_ID, menuGroupId);
	}
	public String getMenuGroupId() {
	  return super.getValueAsString(MENU_GROUP_ID);
	}


}
