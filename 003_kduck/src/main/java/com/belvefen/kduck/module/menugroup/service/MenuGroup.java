/*
 * Map-backed record linking a menu to a chosen resource group. Each getter and setter pair reads
 * or writes one named key in the inherited ValueMap, so the map's keys and these constants must
 * match.
 */
package com.belvefen.kduck.module.menugroup.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 功能分组,功能关联的资源分组
 */
public class MenuGroup extends ValueMap{

	public MenuGroup() {
	}

	/**
	 * Hands the map to ValueMap, so any entries whose keys match the constants below can be read
	 * through the getters.
	 */
	public MenuGroup(Map<String, Object> values) {
		super(values);
	}


	/**
	 * MenuGroupAuthority and MenuGroupResource store the same key string, which is how they point
	 * back at a record of this kind.
	 */
	public final static String MENU_GROUP_ID = "menuGroupId";
	public void setMenuGroupId(String menuGroupId) {
	  super.setValue(MENU_GROUP_ID, menuGroupId);
	}
	public String getMenuGroupId() {
	  return super.getValueAsString(MENU_GROUP_ID);
	}


	public final static String MENU_ID = "menuId";
	public void setMenuId(String menuId) {
	  super.setValue(MENU_ID, menuId);
	}
	public String getMenuId() {
	  return super.getValueAsString(MENU_ID);
	}

	/**
	 * Uses the same key string as ResourceGroup.GROUP_ID, so a group's ID and name can be carried
	 * over under matching keys.
	 */
	public final static String GROUP_ID = "groupId";
	public void setGroupId(String groupId) {
		super.setValue(GROUP_ID, groupId);
	}
	public String getGroupId() {
		return super.getValueAsString(GROUP_ID);
	}


	/**
	 * Private, unlike the keys above, so outside code reaches groupName only through these
	 * accessors.
	 */
	private final static String GROUP_NAME = "groupName";
	public void setGroupName(String groupName) {
		super.setValue(GROUP_NAME, groupName);
	}
	public String getGroupName() {
		return super.getValueAsString(GROUP_NAME);
	}


	private final static String GROUP_CODE = "groupCode";
	public void setGroupCode(String groupCode) {
		super.setValue(GROUP_CODE, groupCode);
	}
	public String getGroupCode() {
		return super.getValueAsString(GROUP_CODE);
	}



}
