package com.belvefen.kduck.module.datadictionary.web.json.pack18;

/**
 * Unlike the node classes, neither getter checks for null, so groupType and content may both be
 * absent.
 */
public class DataData {

	/**
	 * 字典组类型
	 */
	private Integer groupType;

	/**
	 * 字典项内容
	 */
	private String content;

	public DataData() {}
	
	public DataData(Integer groupType,String content) {
		this.groupType = groupType;
		this.content = content;
	}

	/**
	 * 设置字典组类型
	 */
	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}

	/**
	 * 获取字典组类型
	 */
	public Integer getGroupType() {
		return groupType;
	}

	/**
	 * 设置字典项内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 获取字典项内容
	 */
	public String getContent() {
		return content;
	}

}
