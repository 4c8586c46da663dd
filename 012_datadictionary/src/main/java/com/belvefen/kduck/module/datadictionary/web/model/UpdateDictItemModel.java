/*
 * Holds the editable fields of one dictionary item as a mutable bean with a getter and setter per
 * field: its id, name, initials, abbreviation, selectability and two extension abbreviations.
 * Nothing is validated or converted here, so any value, including null, is stored and returned
 * exactly as given.
 */
package com.belvefen.kduck.module.datadictionary.web.model;

/**
 * 编辑字典项参数（属性名与字典数据的键一致）
 */
public class UpdateDictItemModel {

	/** 字典项id */
	private String dictItemId;
	/** 字典项名称 */
	private String itemName;
	/** 拼音首字母 */
	private String itemInitials;
	/** 字典项缩写 */
	private String itemAbbreviation;
	/** 是否可选：1可选，2不可选 */
	private Integer canSelect;
	/** 拓展缩写1 */
	private String extAbbreviation1;
	/** 拓展缩写2 */
	private String extAbbreviation2;

	public String getDictItemId() {
		return dictItemId;
	}

	public void setDictItemId(String dictItemId) {
		this.dictItemId = dictItemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemInitials() {
		return itemInitials;
	}

	public void setItemInitials(String itemInitials) {
		this.itemInitials = itemInitials;
	}

	public String getItemAbbreviation() {
		return itemAbbreviation;
	}

	public void setItemAbbreviation(String itemAbbreviation) {
		this.itemAbbreviation = itemAbbreviation;
	}

	public Integer getCanSelect() {
		return canSelect;
	}

	/**
	 * Any Integer is accepted, not only the 1 or 2 named in the field comment, and null is kept as
	 * is.
	 */
	public void setCanSelect(Integer canSelect) {
		this.canSelect = canSelect;
	}

	public String getExtAbbreviation1() {
		return extAbbreviation1;
	}

	public void setExtAbbreviation1(String extAbbreviation1) {
		this.extAbbreviation1 = extAbbreviation1;
	}

	public String getExtAbbreviation2() {
		return extAbbreviation2;
	}

	public void setExtAbbreviation2(String extAbbreviation2) {
		this.extAbbreviation2 = extAbbreviation2;
	}
}
