/*
 * Names the dictionary to move and the group to move it into. Both are plain strings that start
 * null and are stored as given.
 */
package com.belvefen.kduck.module.datadictionary.web.model;

/**
 * 移动字典参数（属性名与字典数据的键一致）
 */
public class ChangeDictGroupModel {

	/** 字典id */
	private String dictDataId;
	/** 分组id */
	private String dictGroupId;

	public String getDictDataId() {
		return dictDataId;
	}

	public void setDictDataId(String dictDataId) {
		this.dictDataId = dictDataId;
	}

	public String getDictGroupId() {
		return dictGroupId;
	}

	public void setDictGroupId(String dictGroupId) {
		this.dictGroupId = dictGroupId;
	}
}
