/*
 * Holds one account row as a key-value map. Each typed accessor reads or writes one fixed key,
 * such as accountId or password, in the ValueMap it extends. Rows read by the services come in
 * through the map constructor. AccountServiceImpl.resetPassword replaces the password with its
 * encoded form and then writes the account back with update.
 */
package com.kcloud.ms.authentication.baseaccount.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 账号（ACCOUNT）
 */
public class Account extends ValueMap {

    /**
     * 账号状态：启用（2：作废）
     */
    public static final Integer ACCOUNT_STATE_ENABLED = 1;

    /**
     * 账号主键
     */
    private static final String ACCOUNT_ID = "accountId";
    /**
     * 用户主键
     */
    private static final String USER_ID = "userId";
    /**
     * 账号名
     */
    private static final String ACCOUNT_NAME = "accountName";
    /**
     * 显示名称
     */
    private static final String DISPLAY_NAME = "displayName";
    /**
     * 密码（编码后）
     */
    private static final String PASSWORD = "password";
    /**
     * 邮箱
     */
    private static final String EMAIL = "email";
    /**
     * 手机号
     */
    private static final String PHONE = "phone";
    /**
     * 账号状态（1：启用，2：作废）
     */
    private static final String ACCOUNT_STATE = "accountState";
    /**
     * 创建时间
     */
    private static final String CREATE_TIME = "createTime";
    /**
     * 最后修改密码时间
     */
    private static final String LAST_MODIFY_PASSWD_TIME = "lastModifyPasswdTime";

    /**
     * Empty account; values are added one by one through the setters.
     */
    public Account() {
    }

    /**
     * Wraps a row's values; the keys must be the names in the constants above (accountId,
     * accountName …) for the getters to find them.
     */
    public Account(Map<String, Object> values) {
        super(values);
    }

    public void setAccountId(String accountId) {
        super.setValue(ACCOUNT_ID, accountId);
    }

    /**
     * Key that the credential queries join on and that checkAccount leaves out when it looks for
     * name clashes.
     */
    public String getAccountId() {
        return super.getValueAsString(ACCOUNT_ID);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setAccountName(String accountName) {
        super.setValue(ACCOUNT_NAME, accountName);
    }

    /**
     * checkAccount requires this to have text and to be used by no other account or credential.
     */
    public String getAccountName() {
        return super.getValueAsString(ACCOUNT_NAME);
    }

    /**
     * Write-only here, like the account state: no typed getter is declared for it.
     */
    public void setDisplayName(String displayName) {
        super.setValue(DISPLAY_NAME, displayName);
    }

    /**
     * In resetPassword this receives the BCrypt string of the password's digest, not the plain
     * password.
     */
    public void setPassword(String password) {
        super.setValue(PASSWORD, password);
    }

    public String getPassword() {
        return super.getValueAsString(PASSWORD);
    }

    public void setEmail(String email) {
        super.setValue(EMAIL, email);
    }

    /**
     * resetPassword checks this for text before it mails a new password.
     */
    public String getEmail() {
        return super.getValueAsString(EMAIL);
    }

    public void setPhone(String phone) {
        super.setValue(PHONE, phone);
    }

    /**
     * resetPassword checks this for text before it sends a new password by SMS.
     */
    public String getPhone() {
        return super.getValueAsString(PHONE);
    }

    /**
     * Takes 1 (ACCOUNT_STATE_ENABLED) or 2 per the key's comment; only a setter is declared.
     */
    public void setAccountState(Integer accountState) {
        super.setValue(ACCOUNT_STATE, accountState);
    }

    public void setCreateTime(Date createTime) {
        super.setValue(CREATE_TIME, createTime);
    }

    public Date getCreateTime() {
        return super.getValueAsDate(CREATE_TIME);
    }

    public void setLastModifyPasswdTime(Date lastModifyPasswdTime) {
        super.setValue(LAST_MODIFY_PASSWD_TIME, lastModifyPasswdTime);
    }

    public Date getLastModifyPasswdTime() {
        return super.getValueAsDate(LAST_MODIFY_PASSWD_TIME);
    }
}
