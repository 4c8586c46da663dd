/*
 * Carries a node's group type number and its form content string. Neither field is checked, so
 * both getters return whatever was set, null included.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack19;

public class DataData {

    //分组类型
    private Integer groupType;

    //表单内容
    private String content;

    public DataData() {
    }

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
