/*
 * Holds one dictionary record as a ValueMap keyed by the camelCase constants, the same keys
 * DictDataQuery reads as filter parameters. The typed getters and setters only read or write those
 * keys through the ValueMap helpers. Ids, name and code are Strings, while open level and item
 * total are Integers.
 */
package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class DictData extends ValueMap {
	public static final String DICT_DATA_ID = "dictDataId";
	public static final String DICT_GROUP_ID = "dictGroupId";
	public static final String DICT_NAME = "dictName";
	public static final String DICT_CODE = "dictCode";
	public static final String OPEN_LEVEL = "openLevel";
	public static final String ITEM_TOTAL = "itemTotal";

	public DictData() {

	}

	/**
	 * A null argument leaves the map empty instead of throwing, and a non-null one has its entries
	 * added with putAll.
	 */
	public DictData(ValueMap valueMap) {
		if(valueMap != null)
			super.putAll(valueMap);
	}

	/**
	 * Unlike the ValueMap constructor, this one passes the map straight to the superclass, so null
	 * handling is left to ValueMap.
	 */
	public DictData(Map map) {
		super(map);
	}

	public void setDictDataId(String dictDataId) {
		super.setValue(DICT_DATA_ID, dictDataId);
	}
	
	public String getDictDataId() {
		return super.getValueAsString(DICT_DATA_ID);
	}
	
	public void setDictGroupId(String dictGroupId) {
		super.setValue(DICT_GROUP_ID, dictGroupId);
	}
	
	public String getDictGroupId() {
		return super.getValueAsString(DICT_GROUP_ID);
	}
	
	public void setDictName(String dictName) {
		super.setValue(DICT_NAME, dictName);
	}
	
	public String getDictName() {
		return super.getValueAsString(DICT_NAME);
	}
	
	public void setDictCode(String dictCode) {
		super.setValue(DICT_CODE, dictCode);
	}
	
	public String getDictCode() {
		return super.getValueAsString(DICT_CODE);
	}
	
	public void setOpenLevel(Integer openLevel) {
		super.setValue(OPEN_LEVEL, openLevel);
	}
	
	public Integer getOpenLevel() {
		return super.getValueAsInteger(OPEN_LEVEL);
	}
	
	public void setItemTotal(Integer itemTotal) {
		super.setValue(ITEM_TOTAL, itemTotal);
	}
	
	public Integer getItemTotal() {
		return super.getValueAsInteger(ITEM_TOTAL);
	}
}
