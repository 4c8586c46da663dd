/*
 * Plain bean for a new dictionary's code, name, default expand level and group. It has no checks
 * and no defaults, so each field is null until set.
 */
package com.belvefen.kduck.module.datadictionary.web.model;

/**
 * 新增数据字典参数（属性名与字典数据的键一致）
 */
public class AddDictModel {

	/** 字典编码 */
	private String dictCode;
	/** 字典名称 */
	private String dictName;
	/** 默认展开层级 */
	private Integer openLevel;
	/** 分组id */
	private String dictGroupId;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	/**
	 * An Integer, so it stays null when not supplied instead of defaulting to 0.
	 */
	public Integer getOpenLevel() {
		return openLevel;
	}

	public void setOpenLevel(Integer openLevel) {
		this.openLevel = openLevel;
	}

	public String getDictGroupId() {
		return dictGroupId;
	}

	public void setDictGroupId(String dictGroupId) {
		this.dictGroupId = dictGroupId;
	}
}
