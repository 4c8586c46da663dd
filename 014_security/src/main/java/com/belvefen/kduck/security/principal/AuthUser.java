/*
 * Holds the current request's user as an AuthUserExtractor builds it: user id, login name,
 * department id and a ValueMap of further attributes. AuthenticatedUserFilter keeps it for the
 * request's thread.
 */
package com.belvefen.kduck.security.principal;

import com.belvefen.kduck.service.ValueMap;

/**
 * The user of the current request, as an AuthUserExtractor finds it.
 */
public class AuthUser {

    private String userId;

    private String loginName;

    private String departId;

    /**
     * Attributes beyond the fixed fields; left null unless an extractor sets it.
     */
    private ValueMap extInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public ValueMap getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ValueMap extInfo) {
        this.extInfo = extInfo;
    }
}
