/*
 * One element of a batch office request; addBatchPostUser passes its fields, together with the
 * batch's positionId and creator, to addPositionUser. The accessors are plain and do no validation
 * here.
 */
package com.belvefen.kduck.module.position.service;

/**
 * 批量添加岗位用户的请求体元素：[{userId,userName,officeName,officeType}]
 */
public class PositionUserParam {

    private String userId;

    private String userName;

    /**
     * Must not repeat an office name already used anywhere in the position's organization, or the
     * whole batch fails and is rolled back.
     */
    private String officeName;

    /**
     * 职位类型："1" 主职，"2" 借调，"3" 挂职
     */
    private String officeType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeType() {
        return officeType;
    }

    public void setOfficeType(String officeType) {
        this.officeType = officeType;
    }
}
