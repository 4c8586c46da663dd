/*
 * Carries the search criteria for listing role assignments and candidate users as a ValueMap with
 * typed accessors. Unlike ThreeUser, threeUserType is a plain String: listThreeUser treats an
 * empty one as all three types, and listAddUser compares it with constant names. It has no id
 * keys, since it only filters.
 */
package com.belvefen.kduck.module.user.threeuser.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class ThreeUserQuery extends ValueMap {

    private static final String USER_NAME = "userName";
    private static final String THREE_USER_TYPE = "threeUserType";
    private static final String USER_TYPE = "userType";
    private static final String ORG_NAME = "orgName";
    private static final String POSITION_NAME = "positionName";
    private static final String ACCOUNT_NAME = "accountName";
    private static final String ACCOUNT_STATE = "accountState";

    public ThreeUserQuery() {
    }

    public ThreeUserQuery(Map<String, Object> map) {
        super(map);
    }

    public void setUserName(String userName) {
        super.setValue(USER_NAME, userName);
    }

    public String getUserName() {
        return super.getValueAsString(USER_NAME);
    }

    /**
     * Takes the constant name as text, for example SECURITY_SECRET; no check against ThreeUserType
     * is made here.
     */
    public void setThreeUserType(String threeUserType){
        super.setValue(THREE_USER_TYPE,threeUserType);
    }

    /**
     * Gives null when the key is unset, otherwise the stored value as a string.
     */
    public String getThreeUserType(){
        if(super.getValueAsString(THREE_USER_TYPE) == null){
            return null;
        }

        return super.getValueAsString(THREE_USER_TYPE);
    }

    /**
     * Integer criteria match by equality in the queries, while the name fields use contains.
     */
    public void setUserType(Integer userType) {
        super.setValue(USER_TYPE, userType);
    }

    public Integer getUserType() {
        return super.getValueAsInteger(USER_TYPE);
    }

    public void setOrgName(String orgName) {
        super.setValue(ORG_NAME, orgName);
    }

    public String getOrgName() {
        return super.getValueAsString(ORG_NAME);
    }

    public void setPositionName(String positionName) {
        super.setValue(POSITION_NAME, positionName);
    }

    public String getPositionName() {
        return super.getValueAsString(POSITION_NAME);
    }

    public void setAccountName(String accountName) {
        super.setValue(ACCOUNT_NAME, accountName);
    }

    public String getAccountName() {
        return super.getValueAsString(ACCOUNT_NAME);
    }

    public void setAccountState(Integer accountState) {
        super.setValue(ACCOUNT_STATE, accountState);
    }

    public Integer getAccountState() {
        return super.getValueAsInteger(ACCOUNT_STATE);
    }
}
