/*
 * Holds one listed role assignment as a ValueMap, with typed getters and setters over fixed string
 * keys. The service builds one from each ThreeUserListQuery row and then sets orgName to the
 * user's comma-joined organization names when the user has any, so values come either from query
 * columns or from setters.
 */
package com.belvefen.kduck.module.user.threeuser.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class ThreeUser extends ValueMap {

    /**
     * Each key is shared by its getter and setter; renaming one changes which map entry both read
     * and write.
     */
    private static final String THREE_USER_ID = "threeUserId";
    private static final String USER_NAME = "userName";
    private static final String THREE_USER_TYPE = "threeUserType";
    private static final String USER_TYPE = "userType";
    private static final String ORG_ID = "orgId";
    private static final String ORG_NAME = "orgName";
    private static final String POSITION_NAME = "positionName";
    private static final String ACCOUNT_ID = "accountId";
    private static final String ACCOUNT_NAME = "accountName";
    private static final String ACCOUNT_STATE = "accountState";

    public ThreeUser() {
    }

    /**
     * Wraps an existing row map, as done for each query result row.
     */
    public ThreeUser(Map<String, Object> map) {
        super(map);
    }

    public void setThreeUserId(String threeUserId) {
        super.setValue(THREE_USER_ID, threeUserId);
    }

    public String getThreeUserId() {
        return super.getValueAsString(THREE_USER_ID);
    }

    public void setUserName(String userName) {
        super.setValue(USER_NAME, userName);
    }

    public String getUserName() {
        return super.getValueAsString(USER_NAME);
    }

    /**
     * Stores the enum constant itself rather than its name.
     */
    public void setThreeUserType(ThreeUserType threeUserType){
        super.setValue(THREE_USER_TYPE,threeUserType);
    }

    public ThreeUserType getThreeUserType(){
        // Converts back through the string form, so the stored value must read as an exact
        // constant name such as SYSTEM_MANAGER; any other text makes valueOf throw
        // IllegalArgumentException.
        return ThreeUserType.valueOf(super.getValueAsString(THREE_USER_TYPE));
    }

    /**
     * userType and accountState are kept as Integer and read back through getValueAsInteger.
     */
    public void setUserType(Integer userType) {
        super.setValue(USER_TYPE, userType);
    }

    public Integer getUserType() {
        return super.getValueAsInteger(USER_TYPE);
    }

    public void setOrgId(String orgId) {
        super.setValue(ORG_ID, orgId);
    }

    public String getOrgId() {
        return super.getValueAsString(ORG_ID);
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

    public void setAccountId(String accountId) {
        super.setValue(ACCOUNT_ID, accountId);
    }

    public String getAccountId() {
        return super.getValueAsString(ACCOUNT_ID);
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
