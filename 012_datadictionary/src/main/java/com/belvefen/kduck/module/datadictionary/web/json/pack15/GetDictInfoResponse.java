/*
 * Carries the summary of one dictionary: its data and group IDs, name, code, an open level and an
 * item count. It is filled either through the six-argument constructor or through setters after
 * the no-argument constructor, and read back through getters. Five of the six getters throw a
 * RuntimeException while their field is still null; only getOpenLevel returns null freely, so
 * every other field must be set before it is read.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack15;

public class GetDictInfoResponse {

	/**
	 * 字典数据ID
	 */
	private String dictDataId;

	/**
	 * 字典数据组ID
	 */
	private String dictGroupId;

	/**
	 * 字典名称
	 */
	private String dictName;

	/**
	 * 字典值
	 */
	private String dictCode;

	/**
	 * 开放级别
	 */
	private Integer openLevel;

	/**
	 * 条目数
	 */
	private Integer itemTotal;

	/**
	 * Leaves all six fields null; each must be set before its getter is called, except openLevel.
	 */
	public GetDictInfoResponse() {}
	
	/**
	 * Stores the arguments as given without checking them; a null passed here makes the matching
	 * getter throw later, except for openLevel.
	 */
	public GetDictInfoResponse(String dictDataId,String dictGroupId,String dictName,String dictCode,Integer openLevel,Integer itemTotal) {
		this.dictDataId = dictDataId;
		this.dictGroupId = dictGroupId;
		this.dictName = dictName;
		this.dictCode = dictCode;
		this.openLevel = openLevel;
		this.itemTotal = itemTotal;
	}

	/**
	 * 设置字典数据ID
	 */
	public void setDictDataId(String dictDataId) {
		this.dictDataId = dictDataId;
	}

	/**
	 * 获取字典数据ID
	 */
	public String getDictDataId() {
		if (dictDataId == null) {
			throw new RuntimeException("dictDataId不能为null");
		}
		return dictDataId;
	}

	/**
	 * 设置字典数据组ID
	 */
	public void setDictGroupId(String dictGroupId) {
		this.dictGroupId = dictGroupId;
	}

	/**
	 * 获取字典数据组ID
	 */
	public String getDictGroupId() {
		if (dictGroupId == null) {
			throw new RuntimeException("dictGroupId不能为null");
		}
		return dictGroupId;
	}

	/**
	 * 设置字典名称
	 */
	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	/**
	 * 获取字典名称
	 */
	public String getDictName() {
		if (dictName == null) {
			throw new RuntimeException("dictName不能为null");
		}
		return dictName;
	}

	/**
	 * 设置字典值
	 */
	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	/**
	 * 获取字典值
	 */
	public String getDictCode() {
		if (dictCode == null) {
			throw new RuntimeException("dictCode不能为null");
		}
		return dictCode;
	}

	/**
	 * 设置开放级别
	 */
	public void setOpenLevel(Integer openLevel) {
		this.openLevel = openLevel;
	}

	/**
	 * 获取开放级别
	 */
	public Integer getOpenLevel() {
		return openLevel;
	}

	/**
	 * 设置条目数
	 */
	public void setItemTotal(Integer itemTotal) {
		this.itemTotal = itemTotal;
	}

	/**
	 * 获取条目数
	 */
	public Integer getItemTotal() {
		if (itemTotal == null) {
			throw new RuntimeException("itemTotal不能为null");
		}
		return itemTotal;
	}

}
