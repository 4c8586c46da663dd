/*
 * Mutable bean for editing one data dictionary: its id, name and default expanded level, stored
 * exactly as set.
 */
package com.belvefen.kduck.module.datadictionary.web.model;

/**
 * 编辑数据字典参数（属性名与字典数据的键一致）
 */
public class UpdateDictModel {

	/** 字典id */
	private String dictDataId;
	/** 字典名称 */
	private String dictName;
	/** 默认展开层级 */
	private Integer openLevel;

	public String getDictDataId() {
		return dictDataId;
	}

	public void setDictDataId(String dictDataId) {
		this.dictDataId = dictDataId;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public Integer getOpenLevel() {
		return openLevel;
	}

	/**
	 * The level is boxed, so a request may leave it null; no range check is made here.
	 */
	public void setOpenLevel(Integer openLevel) {
		this.openLevel = openLevel;
	}
}
