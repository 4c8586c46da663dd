/*
 * Holds three string attributes attached to a department node through its data property. None of
 * its getters checks for null, so an unset attribute is returned as null. The constructor and the
 * setters copy values in unchanged.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web.json.pack3;

/**
 * 查询人员所属部门树结构
 */
public class DataData {
    // 部门名称
    private String orgName;

    // 部门人员路径
    private String dataPath;

    // 部门类型
    private String orgType;

    public DataData() {
    }

    public DataData(String orgName, String dataPath, String orgType) {

        this.orgName = orgName;

        this.dataPath = dataPath;

        this.orgType = orgType;

    }

    public void setOrgName(String orgName) {

        this.orgName = orgName;

    }

    public String getOrgName() {

        return orgName;

    }

    public void setDataPath(String dataPath) {

        this.dataPath = dataPath;

    }

    public String getDataPath() {

        return dataPath;

    }

    public void setOrgType(String orgType) {

        this.orgType = orgType;

    }

    public String getOrgType() {

        return orgType;

    }

}
