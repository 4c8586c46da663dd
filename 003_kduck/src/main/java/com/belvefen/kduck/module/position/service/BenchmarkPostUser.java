/*
 * Mutable bean for one row of the benchmark post user template, used both for exported rows and
 * for rows read back on import. The seven-argument constructor takes only what an import row
 * holds, so orgId, positionId, userId and officeName stay null until they are set.
 */
package com.belvefen.kduck.module.position.service;

/**
 * 机构基准岗位人员：模板导出的一行，以及导入时读到的一行
 */
public class BenchmarkPostUser {

    private String orgId;

    private String positionId;

    private String organizationType;

    private String positionName;

    /**
     * 所属组织机构（机构名称路径）
     */
    private String orgNamePath;

    private String userName;

    private String phone;

    private String idCardNum;

    private String userId;

    /**
     * 职位类型：导入时为名称（主职/借调/挂职），校验后为编码
     */
    private String officeType;

    /**
     * Kept apart from officeType, so a code and its display name from getPositionTypeMap can both
     * be carried.
     */
    private String officeName;

    public BenchmarkPostUser() {
    }

    /**
     * All seven parameters are Strings in an order unlike the field order, so swapped arguments
     * still compile; phone comes second and officeType comes last.
     */
    public BenchmarkPostUser(String userName, String phone, String idCardNum, String orgNamePath, String positionName,
                             String organizationType, String officeType) {
        this.userName = userName;
        this.phone = phone;
        this.idCardNum = idCardNum;
        this.orgNamePath = orgNamePath;
        this.positionName = positionName;
        this.organizationType = organizationType;
        this.officeType = officeType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getOrgNamePath() {
        return orgNamePath;
    }

    public void setOrgNamePath(String orgNamePath) {
        this.orgNamePath = orgNamePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOfficeType() {
        return officeType;
    }

    public void setOfficeType(String officeType) {
        this.officeType = officeType;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }
}
