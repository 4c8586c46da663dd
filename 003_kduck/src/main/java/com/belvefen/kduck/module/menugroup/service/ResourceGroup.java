/*
 * Map-backed record describing a resource group: its ID, name, code, sort position and an integer
 * type. The three type constants separate system, custom and menu-custom groups, and every value
 * lives under one key in the inherited ValueMap.
 */
package com.belvefen.kduck.module.menugroup.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 资源分组信息表,如:增删改查
 */
public class ResourceGroup extends ValueMap{

	public ResourceGroup() {
	}

	public ResourceGroup(Map<String, Object> values) {
		super(values);
	}

	/**
	 * These are the type codes stored under GROUP_TYPE. getGroupType returns an Integer, so
	 * compare it with equals, because == tests whether the boxed objects are the same.
	 */
	public final static Integer GROUP_TYPE_SYSTEM = 1;
	public final static Integer GROUP_TYPE_CUSTOM = 2;
	public final static Integer GROUP_TYPE_MENU_CUSTOM = 3;

	public final static String GROUP_ID = "groupId";
	public void setGroupId(String groupId) {
	  super.setValue(GROUP_ID, groupId);
	}
	public String getGroupId() {
	  return super.getValueAsString(GROUP_ID);
	}

	public final static String GROUP_NAME = "groupName";
	public void setGroupName(String groupName) {
	  super.setValue(GROUP_NAME, groupName);
	}
	public String getGroupName() {
	  return super.getValueAsString(GROUP_NAME);
	}

	public final static String GROUP_TYPE = "groupType";
	public void setGroupType(Integer groupType) {
	  super.setValue(GROUP_TYPE, groupType);
	}
	public Integer getGroupType() {
	  return super.getValueAsInteger(GROUP_TYPE);
	}

	/**
	 * The sort position is held as an Integer, and getOrderNum returns whatever getValueAsInteger
	 * makes of the stored value.
	 */
	public final static String ORDER_NUM = "orderNum";
	public void setOrderNum(Integer orderNum) {
	  super.setValue(ORDER_NUM, orderNum);
	}
	public Integer getOrderNum() {
	  return super.getValueAsInteger(ORDER_NUM);
	}

	/**
	 * Private, unlike the other keys here, so groupCode is reached only through the accessors
	 * below. MenuGroup uses the same key string.
	 */
	private final static String GROUP_CODE = "groupCode";
	public void setGroupCode(String groupCode) {
		super.setValue(GROUP_CODE, groupCode);
	}
	public String getGroupCode() {
		return super.getValueAsString(GROUP_CODE);
	}
}
