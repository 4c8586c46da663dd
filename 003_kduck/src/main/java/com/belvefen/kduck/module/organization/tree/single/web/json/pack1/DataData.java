/*
 * Carries four string attributes of an organization (name, data path, type and nature) and is
 * attached to a tree node through its data field. Every getter returns the stored value, null
 * included, with no checks.
 */
package com.belvefen.kduck.module.organization.tree.single.web.json.pack1;

public class DataData {

    private String orgName;

    private String dataPath;

    private String orgType;

    private String orgNature;

    /**
     * Leaves all four fields null until their setters run.
     */
    public DataData() {
    }

    /**
     * Stores the four strings as given, with no checks.
     */
    public DataData(String orgName, String dataPath, String orgType, String orgNature) {
        this.orgName = orgName;
        this.dataPath = dataPath;
        this.orgType = orgType;
        this.orgNature = orgNature;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getDataPath() {
        return this.dataPath;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgType() {
        return this.orgType;
    }

    public void setOrgNature(String orgNature) {
        this.orgNature = orgNature;
    }

    public String getOrgNature() {
        return this.orgNature;
    }
}
