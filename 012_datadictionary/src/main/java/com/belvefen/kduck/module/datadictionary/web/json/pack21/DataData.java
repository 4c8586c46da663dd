/*
 * Node payload with a group type, search content and item code, with no checks or defaults. The
 * full constructor sets the fields in the order group type, content, item code. The empty one
 * leaves each null until its setter is called.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack21;

/**
 * 节点数据：分组类型、检索内容及字典项编码
 */
public class DataData {

	/** 分组类型 */
	private Integer groupType;

	/** 检索内容 */
	private String content;

	/** 字典项编码 */
	private String itemCode;

	public DataData() {
	}

	public DataData(Integer groupType, String content, String itemCode) {
		this.groupType = groupType;
		this.content = content;
		this.itemCode = itemCode;
	}

	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}

	public Integer getGroupType() {
		return groupType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemCode() {
		return itemCode;
	}
}
