/*
 * Holds one user row as a key-value map, so any column can be read or written by key, while the
 * typed getters and setters here cover the keys the services use by name. Values stay in the
 * inherited map, so a row loaded from the database and a user built from a request carry the same
 * keys.
 */
package com.belvefen.kduck.module.user.service;

import com.belvefen.kduck.service.ValueMap;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户（k_user）
 * <p>Cached (AccessUserNameFilter, DuckAuthFilter), so it stays Serializable.</p>
 */
public class User extends ValueMap implements Serializable {

    /**
     * Fixed so that serialized users held in a cache can still be read after this class is
     * recompiled with compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户主键
     */
    private static final String USER_ID = "userId";
    /**
     * 姓名
     */
    private static final String USER_NAME = "userName";
    /**
     * 正式员工编号
     */
    private static final String USER_CODE = "userCode";
    /**
     * 用户类型（1：业务用户，2：管理用户）
     */
    private static final String USER_TYPE = "userType";
    /**
     * 性别（1：男，2：女）
     */
    private static final String GENDER = "gender";
    /**
     * 生日
     */
    private static final String BIRTHDAY = "birthday";
    /**
     * 手机号
     */
    private static final String PHONE = "phone";
    /**
     * 邮箱
     */
    private static final String EMAIL = "email";
    /**
     * 证件类型
     */
    private static final String ID_TYPE = "idType";
    /**
     * 证件号码
     */
    private static final String ID_CARD_NUM = "idCardNum";
    /**
     * 政治面貌
     */
    private static final String POLITICAL = "political";
    /**
     * 婚姻状况
     */
    private static final String MARITAL_STATE = "maritalState";
    /**
     * 国籍
     */
    private static final String NATIONALITY = "nationality";
    /**
     * 民族
     */
    private static final String NATION = "nation";
    /**
     * 籍贯
     */
    private static final String NATIVE_PLACE = "nativePlace";
    /**
     * 创建时间
     */
    private static final String CREATE_TIME = "createTime";

    public User() {
    }

    /**
     * Wraps an existing map of column values, such as a query row or request data, instead of
     * starting empty.
     */
    public User(Map<String, Object> values) {
        super(values);
    }

    /**
     * addUserAndAssignAccount reads this back after the insert to assign the account, and the
     * update and existence checks match on it.
     */
    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setUserName(String userName) {
        super.setValue(USER_NAME, userName);
    }

    public String getUserName() {
        return super.getValueAsString(USER_NAME);
    }

    public String getUserCode() {
        return super.getValueAsString(USER_CODE);
    }

    /**
     * Read through the inherited typed getter rather than cast, the same way UserServiceImpl reads
     * the request's state key.
     */
    public Integer getUserType() {
        return super.getValueAsInteger(USER_TYPE);
    }

    public void setPhone(String phone) {
        super.setValue(PHONE, phone);
    }

    public String getPhone() {
        return super.getValueAsString(PHONE);
    }

    public void setEmail(String email) {
        super.setValue(EMAIL, email);
    }

    public String getEmail() {
        return super.getValueAsString(EMAIL);
    }
}
