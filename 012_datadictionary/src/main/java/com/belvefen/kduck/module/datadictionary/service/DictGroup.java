/*
 * Holds one dictionary group as a ValueMap keyed by dictGroupId, groupName, orderNum and
 * groupType, the same keys DictGroupQuery reads as filters. The typed accessors only read and
 * write those keys, with the id and name as Strings and the order number and type as Integers.
 */
package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class DictGroup extends ValueMap {
	public static final String DICT_GROUP_ID = "dictGroupId";
	public static final String GROUP_NAME = "groupName";
	public static final String ORDER_NUM = "orderNum";
	public static final String GROUP_TYPE = "groupType";

	public DictGroup() {

	}

	/**
	 * A null map gives an empty group instead of an exception.
	 */
	public DictGroup(ValueMap valueMap) {
		if(valueMap != null)
			super.putAll(valueMap);
	}

	public DictGroup(Map map) {
		super(map);
	}

	public void setDictGroupId(String dictGroupId) {
		super.setValue(DICT_GROUP_ID, dictGroupId);
	}
	
	public String getDictGroupId() {
		return super.getValueAsString(DICT_GROUP_ID);
	}
	
	public void setGroupName(String groupName) {
		super.setValue(GROUP_NAME, groupName);
	}
	
	public String getGroupName() {
		return super.getValueAsString(GROUP_NAME);
	}
	
	public void setOrderNum(Integer orderNum) {
		super.setValue(ORDER_NUM, orderNum);
	}
	
	public Integer getOrderNum() {
		return super.getValueAsInteger(ORDER_NUM);
	}
	
	public void setGroupType(Integer groupType) {
		super.setValue(GROUP_TYPE, groupType);
	}
	
	public Integer getGroupType() {
		return super.getValueAsInteger(GROUP_TYPE);
	}
}
