/*
 * Mutable holder pairing a data dictionary group type value with a content string, built empty or
 * with both fields.
 */
package com.belvefen.kduck.module.datadictionary.web.json;

/**
 * description：数据字典实体
 *
 */
public class DataData {
	/** 数据字典分组类型值 **/
    private Integer groupType;
    private String content;

    public DataData() {
    }

    /**
     * Either argument may be null; nothing is checked.
     */
    public DataData(Integer groupType, String content) {
        this.groupType = groupType;
        this.content = content;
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
}
