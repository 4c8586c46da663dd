/*
 * Filter object for account listings, built on ValueMap, with public key constants so that other
 * code can read or write the same entries by name. Each setter stores one filter under its key,
 * and the array getters ask getValueAsArray for String elements and cast the result to String[].
 * The controller's candidate-user endpoint receives one of these as a handler argument and passes
 * it, together with a Page, to the service.
 */
package com.belvefen.kduck.module.orguseraccount.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class OrgUserAccountQuery extends ValueMap{
	
	 /**
     * 机构主键
     */
	public static final String ORG_ID = "orgId";
	/**
     * 用户ID集合
     */
	public static final String USER_IDS = "userIds";
	/**
	 *机构名称
	 */
	public static final String ORG_NAME = "orgName";
	/**
	 * 用户姓名
	 */
	public static final String USER_NAME = "userName";
	/**
	 * 机构账户名称
	 */
	public static final String ACCOUNT_NAME = "accountName";
	/**
	 * 机构帐户状态（(1:活动，2：作废)）
	 */
	public static final String ACCOUNT_STATE = "accountState";
	/**
     * 机构用户类型
     */
	public static final String ORG_USER_TYPE = "orgUserType";
	/**
     * 机构用户类型链接
     */
	public static final String USER_TYPE = "userType";
	/**
     * 排除指定机构用户
     */
	public static final String EXCLUDE_USER_IDS = "excludeUserIds";
	/**
	 * 用户主键
	 */
	private static final String USER_ID = "userId";

	public OrgUserAccountQuery() {
		super();
	}
	
	public OrgUserAccountQuery(Map<String, Object> map) {
		super(map);
	}
	public void setOrgId(String orgId) {
		super.setValue(ORG_ID, orgId);
	}
	public String getOrgId() {
		return super.getValueAsString(ORG_ID);
	}
	
	/**
	 * userIds limits the listing to these users and excludeUserIds removes users, per the key
	 * docs. Both arrays are stored as given.
	 */
	public void setUserIds(String[] userIds) {
		super.setValue(USER_IDS, userIds);
	}
	public String[] getUserIds() {
		// The cast narrows getValueAsArray's result to String[]. String.class tells it which
		// element type to produce.
		return (String[])super.getValueAsArray(USER_IDS, String.class);
	}
	
	public void setOrgName(String orgName) {
		super.setValue(ORG_NAME, orgName);
	}
	public String getOrgName() {
		return super.getValueAsString(ORG_NAME);
	}
	
	public void setUserName(String userName) {
		super.setValue(USER_NAME, userName);
	}
	public String getUserName() {
		return super.getValueAsString(USER_NAME);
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
	
	public void setOrgUserType(Integer orgUserType) {
		super.setValue(ORG_USER_TYPE, orgUserType);
	}
	public Integer getOrgUserType() {
		return super.getValueAsInteger(ORG_USER_TYPE);
	}
	
	/**
	 * This key is separate from orgUserType, so setting one filter does not set the other.
	 */
	public void setUserType(Integer userType) {
		super.setValue(USER_TYPE, userType);
	}
	public Integer getUserType() {
		return super.getValueAsInteger(USER_TYPE);
	}
	
	public void setExcludeUserIds(String[] excludeUserIds){
		super.setValue(EXCLUDE_USER_IDS, excludeUserIds);
	}
	public String[] getExcludeUserIds() {
		return (String[])super.getValueAsArray(EXCLUDE_USER_IDS, String.class);
	}

	/**
	 * USER_ID is the only private key here, so only these two accessors reach it from outside the
	 * class.
	 */
	public void setUserId(String userId) {
		super.setValue(USER_ID, userId);
	}
	public String getUserId() {
		return super.getValueAsString(USER_ID);
	}

}
