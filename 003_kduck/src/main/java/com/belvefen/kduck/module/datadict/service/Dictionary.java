/*
 * Holds one dictionary row as a ValueMap keyed by the constant names; getDictCode reads the code
 * through ValueMap's string conversion.
 */
package com.belvefen.kduck.module.datadict.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 字典（k_dictionary）
 */
public class Dictionary extends ValueMap {

	/** 字典ID */
	public static final String DICT_ID = "dictId";
	/** 字典名称 */
	public static final String DICT_NAME = "dictName";
	/** 字典编码 */
	public static final String DICT_CODE = "dictCode";

	public Dictionary() {
	}

	public Dictionary(Map<String, Object> map) {
		super(map);
	}

	public String getDictCode() {
		return super.getValueAsString(DICT_CODE);
	}
}
