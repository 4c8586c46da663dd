/*
 * Map-backed record tying one menu resource, menuResId, to a menu-group entry, menuGroupId, under
 * its own groupResId key.
 */
package com.belvefen.kduck.module.menugroup.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 功能关联资源分组后,选中资源项
 */
public class MenuGroupResource extends ValueMap{

	public MenuGroupResource() {
	}

	public MenuGroupResource(Map<String, Object> values) {
		super(values);
	}


	public final static String GROUP_RES_ID = "groupResId";
	public void setGroupResId(String groupResId) {
		super.setValue(GROUP_RES_ID, groupResId);
	}

	public String getGroupResId() {
		return super.getValueAsString(GROUP_RES_ID);
	}

	public final static String MENU_RES_ID = "menuResId";
	public void setMenuResId(String menuResId) {
		super.setValue(MENU_RES_ID, menuResId);
	}
	public String getMenuResId() {
		return super.getValueAsString(MENU_RES_ID);
	}

	public final static String MENU_GROUP_ID = "menuGroupId";
	/**
	 * The parameter is named groupId, but the value goes under the menuGroupId key, so
	 * getMenuGroupId returns it.
	 */
	public void setMenuGroupId(String groupId) {
	  super.setValue(MENU_GROUP_ID, groupId);
	}
	public String getMenuGroupId() {
	  return super.getValueAsString(MENU_GROUP_ID);
	}


}
