/*
 * Holds one dictionary item row as a ValueMap. The getters read only a few attributes as strings;
 * state and orderNum have no getter and are reached through ValueMap by their constant names.
 */
package com.belvefen.kduck.module.datadict.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 字典项（k_dictionary_item）
 */
public class DictionaryItem extends ValueMap {

	/** 字典项ID */
	public static final String ITEM_ID = "itemId";
	/** 字典ID */
	public static final String DICT_ID = "dictId";
	/** 字典项名称 */
	public static final String ITEM_NAME = "itemName";
	/** 字典项编码 */
	public static final String ITEM_CODE = "itemCode";
	/** 字典项值 */
	public static final String ITEM_VALUE = "itemValue";
	/** 状态 */
	public static final String STATE = "state";
	/** 排序 */
	public static final String ORDER_NUM = "orderNum";

	public DictionaryItem() {
	}

	/**
	 * DictionaryItemServiceImpl wraps each row it reads through DictionaryItem::new.
	 */
	public DictionaryItem(Map<String, Object> map) {
		super(map);
	}

	public String getDictId() {
		return super.getValueAsString(DICT_ID);
	}

	public String getItemName() {
		return super.getValueAsString(ITEM_NAME);
	}

	public String getItemCode() {
		return super.getValueAsString(ITEM_CODE);
	}

	public String getItemValue() {
		return super.getValueAsString(ITEM_VALUE);
	}
}
