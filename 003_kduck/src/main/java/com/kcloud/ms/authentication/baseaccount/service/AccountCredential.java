/*
 * Holds one login credential row as a key-value map, with one typed accessor per fixed key. A
 * credential ties a name to an account through accountId. The name is a login name, phone or
 * e-mail, told apart by credentialType 1, 2 or 3. AccountCredentialServiceImpl builds credentials
 * from query rows and also takes one as the filter for listAccountCredential.
 */
package com.kcloud.ms.authentication.baseaccount.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 账号登录凭证（ACCOUNT_CREDENTIAL）
 * <p>Bean getters and setters come in pairs: BeanUtils.copyProperties copies a credential by
 * them.</p>
 */
public class AccountCredential extends ValueMap {

    /**
     * 凭证类型：登录名
     */
    public static final Integer CREDENTIALTYPE_LOGINNAME = 1;
    /**
     * 凭证类型：手机号
     */
    public static final Integer CREDENTIALTYPE_PHONE = 2;
    /**
     * 凭证类型：邮箱
     */
    public static final Integer CREDENTIALTYPE_EMAIL = 3;
    /**
     * 凭证状态：启用
     */
    public static final Integer STATE_ENABLE = 1;

    /**
     * 账号主键
     */
    private static final String ACCOUNT_ID = "accountId";
    /**
     * 凭证名（登录名、手机号、邮箱）
     */
    private static final String CREDENTIAL_NAME = "credentialName";
    /**
     * 凭证类型
     */
    private static final String CREDENTIAL_TYPE = "credentialType";
    /**
     * 状态
     */
    private static final String STATE = "state";
    /**
     * 最后修改时间
     */
    private static final String LAST_MODIFY_TIME = "lastModifyTime";

    /**
     * Empty credential, as used for a query filter that sets only the wanted fields.
     */
    public AccountCredential() {
    }

    /**
     * The map keys must match the constants above, e.g. credentialName, for the getters to see the
     * values.
     */
    public AccountCredential(Map<String, Object> values) {
        super(values);
    }

    public void setAccountId(String accountId) {
        super.setValue(ACCOUNT_ID, accountId);
    }

    public String getAccountId() {
        return super.getValueAsString(ACCOUNT_ID);
    }

    public void setCredentialName(String credentialName) {
        super.setValue(CREDENTIAL_NAME, credentialName);
    }

    /**
     * When the credential serves as a filter in listAccountCredential, this value is matched as a
     * prefix, not exactly.
     */
    public String getCredentialName() {
        return super.getValueAsString(CREDENTIAL_NAME);
    }

    public void setCredentialType(Integer credentialType) {
        super.setValue(CREDENTIAL_TYPE, credentialType);
    }

    /**
     * Integer rather than int, so it is compared with the CREDENTIALTYPE_ constants by equals and
     * may be null when the key is absent.
     */
    public Integer getCredentialType() {
        return super.getValueAsInteger(CREDENTIAL_TYPE);
    }

    public void setState(Integer state) {
        super.setValue(STATE, state);
    }

    /**
     * Compare with STATE_ENABLE (1) by equals; a missing key yields null here.
     */
    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

    public void setLastModifyTime(Date lastModifyTime) {
        super.setValue(LAST_MODIFY_TIME, lastModifyTime);
    }

    public Date getLastModifyTime() {
        return super.getValueAsDate(LAST_MODIFY_TIME);
    }
}
