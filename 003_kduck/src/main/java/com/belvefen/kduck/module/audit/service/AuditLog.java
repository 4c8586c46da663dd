/*
 * Holds one audit log record as a ValueMap, with each property stored under a fixed string key so
 * the record can go to and from the k_audit_log entity. Every setter writes through setValue and
 * every getter reads through getValueAsString or, for the log type alone, getValueAsInteger, so
 * the class keeps no state of its own beyond the map. Most keys match the paramMap keys that
 * AuditLogQuery filters on. AuditLogExpandServiceImpl fills one of these and passes it to
 * AuditLogService.addAuditLog.
 */
package com.belvefen.kduck.module.audit.service;

import com.belvefen.kduck.service.ValueMap;

import java.io.Serializable;
import java.util.Map;

/**
 * Description:<br>
 * 〈审计日志〉
 */
public class AuditLog extends ValueMap implements Serializable {

    /**
     * Fixed at 1 for Serializable; the data itself lives in the inherited map.
     */
    private static final long serialVersionUID = 1L;

    private static final String LOG_ID = "logId";

    private static final String MODULE_NAME = "moduleName";

    private static final String MODULE_CODE = "moduleCode";

    private static final String OPERATE_CODE = "operateCode";

    private static final String OPERATE_NAME = "operateName";

    private static final String METHOD = "method";

    private static final String USER_ID = "userId";

    /**
     * These two keys are public, unlike most others here, so code outside the class can use the
     * same key names.
     */
    public static final String USER_NAME = "userName";

    public static final String ACCOUNT_NAME = "accountName";

    private static final String IP = "ip";

    private static final String URL = "url";

    private static final String CREATE_TIME = "createTime";

    private static final String LOG_TYPE = "logType";

    private static final String OPERATE_CONTENT = "operateContent";

    /**
     * 登录设备名称
     **/
    public static final String DEVICE_NAME = "deviceName";

    /**
     * 登录认证方式
     **/
    public static final String LOGIN_MODE = "loginMode";


    /**
     * Type codes 1 to 5 are held as strings, while setLogType takes an Integer, so callers compare
     * against these after conversion.
     */
    public static final String LOG_TYPE_LOGIN="1";

    public static final String LOG_TYPE_BUSINESS="2";

    public static final String LOG_TYPE_ADMIN="3";

    public static final String LOG_TYPE_AUDIT="4";

    /** 密码相关类型 */
    public static final String LOG_TYPE_SECRET="5";

    public AuditLog() {
    }

    /**
     * Wraps an existing map through ValueMap's map constructor; the raw Map type means key and
     * value types are not checked.
     */
    public AuditLog(Map valueMap) {
        super(valueMap);
    }

    public void setLogId(String logId) {
        super.setValue(LOG_ID, logId);
    }

    public String getLogId() {
        return super.getValueAsString(LOG_ID);
    }

    public void setMethod(String method) {
        super.setValue(METHOD, method);
    }

    public String getMethod() {
        return super.getValueAsString(METHOD);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setIp(String ip) {
        super.setValue(IP, ip);
    }

    public String getIp() {
        return super.getValueAsString(IP);
    }

    public void setUrl(String url) {
        super.setValue(URL, url);
    }

    public String getUrl() {
        return super.getValueAsString(URL);
    }

    /**
     * The creation time is set and read as a String, not a date type.
     */
    public void setCreateTime(String createTime) {
        super.setValue(CREATE_TIME, createTime);
    }

    public String getCreateTime() {
        return super.getValueAsString(CREATE_TIME);
    }

    public void setModuleName(String moduleName) {
        super.setValue(MODULE_NAME, moduleName);
    }

    public String getModuleName() {
        return super.getValueAsString(MODULE_NAME);
    }

    public void setOperateName(String operateName) {
        super.setValue(OPERATE_NAME, operateName);
    }

    public String getOperateName() {
        return super.getValueAsString(OPERATE_NAME);
    }

    public void setModuleCode(String moduleCode) {
        super.setValue(MODULE_CODE, moduleCode);
    }

    public String getModuleCode() {
        return super.getValueAsString(MODULE_CODE);
    }

    public void setOperateCode(String operateCode) {
        super.setValue(OPERATE_CODE, operateCode);
    }

    public String getOperateCode() {
        return super.getValueAsString(OPERATE_CODE);
    }

    /**
     * Only typed setter here: the Integer is stored as is and getLogType reads it back through
     * getValueAsInteger.
     */
    public void setLogType(Integer logType) {
        super.setValue(LOG_TYPE, logType);
    }

    public Integer getLogType() {
        return super.getValueAsInteger(LOG_TYPE);
    }

    public void setOperateContent(String operateContent) {
        super.setValue(OPERATE_CONTENT, operateContent);
    }

    public String getOperateContent() {
        return super.getValueAsString(OPERATE_CONTENT);
    }

    public void setUserName(String userName) {
        super.setValue(USER_NAME, userName);
    }

    public String getUserName() {
        return super.getValueAsString(USER_NAME);
    }

    public void setDeviceName(String deviceName) {
        super.setValue(DEVICE_NAME, deviceName);
    }

    public String getDeviceName() {
        return super.getValueAsString(DEVICE_NAME);
    }

    public void setLoginMode(String loginMode) {
        super.setValue(LOGIN_MODE, loginMode);
    }

    public String getLoginMode() {
        return super.getValueAsString(LOGIN_MODE);
    }

    /**
     * Account name is a separate key from userName; AuditLogExpandServiceImpl fills it from the
     * ACCOUNT lookup.
     */
    public void setAccountName(String accountName) {
        super.setValue(ACCOUNT_NAME, accountName);
    }

    public String getAccountName() {
        return super.getValueAsString(ACCOUNT_NAME);
    }
}
