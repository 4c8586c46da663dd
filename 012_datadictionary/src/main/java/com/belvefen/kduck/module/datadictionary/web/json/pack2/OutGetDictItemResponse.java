/*
 * Holds only the item name. Both constructors allow it to stay null, and the setter can clear it
 * again.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack2;

/**
 * 字典项名称，未找到字典项时为空
 */
public class OutGetDictItemResponse {

	/** 字典项名称 */
	private String itemName;

	public OutGetDictItemResponse() {
	}

	public OutGetDictItemResponse(String itemName) {
		this.itemName = itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}
}
