/*
 * Holds the code, name and value of one dictionary item as kept in the dictionary cache. The
 * setters return the bean itself so that calls can be chained. The no-argument constructor,
 * getters and setters let the class be built and read as a plain bean.
 */
package com.belvefen.kduck.module.datadict.cache;

/**
 * 字典项缓存数据
 */
public class DictionaryItemCacheBean {

	/** 字典项编码 */
	private String itemCode;
	/** 字典项名称 */
	private String itemName;
	/** 字典项值 */
	private String itemValue;

	public DictionaryItemCacheBean() {
	}

	public DictionaryItemCacheBean(String itemCode, String itemName, String itemValue) {
		this.itemCode = itemCode;
		this.itemName = itemName;
		this.itemValue = itemValue;
	}

	public String getItemCode() {
		return itemCode;
	}

	public DictionaryItemCacheBean setItemCode(String itemCode) {
		this.itemCode = itemCode;return this;
	}

	public String getItemName() {
		return itemName;
	}

	public DictionaryItemCacheBean setItemName(String itemName) {
		this.itemName = itemName;return this;
	}

	public String getItemValue() {
		return itemValue;
	}

	public DictionaryItemCacheBean setItemValue(String itemValue) {
		this.itemValue = itemValue;return this;
	}

	@Override
	public String toString() {
		// Null fields print as the word null inside the quotes.
		return "DictionaryItemCacheBean{" +
				"itemCode='" + itemCode + '\'' +
				", itemName='" + itemName + '\'' +
				", itemValue='" + itemValue + '\'' +
				'}';
	}
}
