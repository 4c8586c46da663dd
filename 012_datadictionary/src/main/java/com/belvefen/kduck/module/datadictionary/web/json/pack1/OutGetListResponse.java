/*
 * Carries one dropdown option as a code and title pair. The no-argument constructor with setters
 * serves binding, and the two-argument one fills both fields at once.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack1;

/**
 * 下拉列表项：字典项编码及显示名称
 */
public class OutGetListResponse {

	/** 字典项编码 */
	private String itemCode;
	/** 显示名称 */
	private String title;

	public OutGetListResponse() {
	}

	public OutGetListResponse(String itemCode, String title) {
		this.itemCode = itemCode;
		this.title = title;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
