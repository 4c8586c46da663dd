package com.belvefen.kduck.module.datadictionary.web.json.pack17;

public class DataData {

	/**
	 * 字典组类型
	 */
	private Integer groupType;

	public DataData() {}
	
	public DataData(Integer groupType) {
		this.groupType = groupType;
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
		// Unlike most getters in this package, this one has no null check, so groupType may be
		// null.
		return groupType;
	}

}
