/*
 * Typed view over a ValueMap record that combines a person's profile, the organization they belong
 * to, their membership in that organization and the account attached to it. Each getter and setter
 * reads or writes one string key of the underlying map through ValueMap's setValue and getValueAs…
 * methods, so the object keeps no state of its own beyond that map. The getters see only entries
 * stored under exactly these key spellings, so a record built from a map with differently named
 * entries reads back through them as absent. OrgUserController returns lists of these from its
 * candidate-user endpoint.
 */
package com.belvefen.kduck.module.orguseraccount.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * Extending ValueMap rather than declaring fields lets an instance be used wherever that map type
 * is expected, while the accessors below give typed access to its keys.
 */
public class OrgUserAccount extends ValueMap {
	
	/**
	 * 用户主键
	 */
	private static final String USER_ID = "userId";
	/**
	 * 机构用户姓名
	 */
	private static final String USER_NAME = "userName";
	/**
	 * 用户性别（1：男，2：女）
	 */
	private static final String GENDER = "gender";
	 /**
     * 机构用户生日
     */
	private static final String BIRTHDAY = "birthday" ; 
	/**
	 * 手机号
	 */
	private static final String PHONE = "phone";
	/**
	 * 邮箱
	 */
	private static final String EMAIL = "email";
	/**
	 * 正式员工编号
	 */
	private static final String USER_CODE = "userCode";
	/**
	 * 证件类型（身份证、学生证）
	 */
	private static final String ID_TYPE = "idType";
	/**
	 * 证件号码
	 */
	private static final String ID_CARD_NUM = "idCardNum";
	/**
	 * 政治面貌（中共党员、群众、民建、民盟、致公党、民革、民主促进会）
	 */
	private static final String POLITICAL = "political";
	/**
	 * 婚姻状况（1：未婚，2：已婚）
	 */
	private static final String MARITAL_STATE = "maritalState";
	/**
	 * 国籍
	 */
	private static final String NATIONALITY = "nationality";
	/**
	 *民族
	 */
	private static final String NATION = "nation";
	/**
	 *籍贯
	 */
	private static final String NATIVE_PLACE = "nativePlace";
	
	/**
     * 机构用户类型(1:直属，2：临时)
     */
	private static final String USER_TYPE = "userType";
	/**
     * 机构主键
     */
	private static final String ORG_ID = "orgId";
	/**
     * 父主键
     */
	private static final String PARENT_ID = "parentId";
	/**
     * 机构名称
     */
	private static final String ORG_NAME = "orgName";
	/**
     * 机构编码
     */
	private static final String ORG_CODE = "orgCode";
	/**
     * 机构简称
     */
	private static final String SHORT_NAME = "shortName";
	/**
     * 机构类型
     */
	private static final String ORG_TYPE = "orgType";
	/**
     * 机构性质
     */
	private static final String ORG_NATURE = "orgNature";
	/**
     * 创建时间
     */
	private static final String CREATE_TIME = "createTime";
	/**
     * 机构路径
     */
	private static final String DATA_PATH = "dataPath";
	/**
     * 排序
     */
	private static final String ORG_ORDER_NUM = "orgOrderNum";
	/**
     * 机构用户主键
     */
	private static final String ORG_USER_ID = "orgUserId";
	/**
     * 机构用户类型
     */
	private static final String ORG_USER_TYPE = "orgUserType";
	/**
     * 排序
     */
	private static final String ORG_USER_ORDER_NUM = "orgUserOrderNum";
	/**
	 * 帐户主键
	 */
	private static final String ACCOUNT_ID = "accountId";
	/**
	 * 显示名
	 */
	private static final String DISPLAY_NAME = "displayName";
	/**
	 * 帐户名称
	 */
	private static final String ACCOUNT_NAME = "accountName";
	/**
	 * 帐户状态（1：活动，2：作废，3：临时）
	 */
	private static final String ACCOUNT_STATE = "accountState";
	/**
	 * 用户描述
	 */
	private static final String DESCRIPTION = "description";
	/**
	 * 过期时间
	 */
	private static final String EXPIRED_TIME = "expiredTime";
	/**
	 * 锁定时间
	 */
	private static final String LOCKED_TIME = "lockedTime";
	/**
	 * 是否使用多因子登录(1：是，2：否)
	 */
	private static final String ENABLE_MFA = "enableMfa";
	/**
	 * 最后修改时间
	 */
	private static final String LAST_MODIFY_TIME = "lastModifyTime";
	/**
     * 机构全路径名
     */
	public static final String ORG_NAME_PATH = "orgNamePath";
	/**
	 * Starts an empty record to which the setters add entries one key at a time.
	 */
	public OrgUserAccount() {
		super();
	}
	
	/**
	 * Builds the record from an existing map, such as a query row, after which each getter reads
	 * the entry under its key.
	 */
	public OrgUserAccount(Map<String, Object> map) {
		super(map);
	}
	
	/**
	 * Key of the person, separate from orgUserId (the membership) and accountId (the account),
	 * which are kept under their own keys.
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
	
	/**
	 * Stored as an Integer code, 1 for male and 2 for female per the key's doc. The setter does no
	 * checking, so any other integer is stored as given.
	 */
	public void setGender(Integer gender) {
		super.setValue(GENDER, gender);
	}
	public Integer getGender() {
		return super.getValueAsInteger(GENDER);
	}
	/**
	 * Birthday is kept as a String, unlike createTime and the other time fields, which are Dates.
	 * No date parsing happens here, so the format is whatever the caller stored.
	 */
	public void setBirthday(String birthday) {
		super.setValue(BIRTHDAY,birthday);
	}
	public String getBirthday() {
		return super.getValueAsString(BIRTHDAY);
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
	
	public void setUserCode(String userCode) {
		super.setValue(USER_CODE, userCode);
	}
	public String getUserCode() {
		return super.getValueAsString(USER_CODE);
	}
	
	/**
	 * The document type is free text (for example an ID card or student card, per the key's doc),
	 * not a numeric code like gender.
	 */
	public void setIdType(String idType) {
		super.setValue(ID_TYPE, idType);
	}
	public String getIdType() {
		return super.getValueAsString(ID_TYPE);
	}
	
	public void setIdCardNum(String idCardNum) {
		super.setValue(ID_CARD_NUM, idCardNum);
	}
	public String getIdCardNum() {
		return super.getValueAsString(ID_CARD_NUM);
	}
	
	public void setPolitical(String political) {
		super.setValue(POLITICAL, political);
	}
	public String getPolitical() {
		return super.getValueAsString(POLITICAL);
	}
	
	/**
	 * 1 means unmarried and 2 married, per the key's doc. Like gender, the value is stored
	 * unchecked.
	 */
	public void setMaritalState(Integer maritalState) {
		super.setValue(MARITAL_STATE, maritalState);
	}
	public Integer getMaritalState() {
		return super.getValueAsInteger(MARITAL_STATE);
	}
	
	public void setNationality(String nationality) {
		super.setValue(NATIONALITY, nationality);
	}
	public String getNationality() {
		return super.getValueAsString(NATIONALITY);
	}
	
	public void setNation(String nation) {
		super.setValue(NATION, nation);
	}
	public String getNation() {
		return super.getValueAsString(NATION);
	}
	
	public void setNativePlace(String nativePlace) {
		super.setValue(NATIVE_PLACE, nativePlace);
	}
	public String getNativePlace() {
		return super.getValueAsString(NATIVE_PLACE);
	}
	
	/**
	 * userType and orgUserType are separate keys even though both describe the membership type.
	 * Setting one leaves the other untouched, so a caller must read whichever key its data
	 * actually filled.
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
	
	/**
	 * Key of the parent organization, per its doc. Together with dataPath it places the
	 * organization relative to others in the tree.
	 */
	public void setParentId(String parentId) {
		super.setValue(PARENT_ID, parentId);
	}
	public String getParentId() {
		return super.getValueAsString(PARENT_ID);
	}
	
	public void setOrgName(String orgName) {
		super.setValue(ORG_NAME, orgName);
	}
	public String getOrgName() {
		return super.getValueAsString(ORG_NAME);
	}
	
	public void setOrgCode(String orgCode) {
		super.setValue(ORG_CODE, orgCode);
	}
	public String getOrgCode() {
		return super.getValueAsString(ORG_CODE);
	}
	
	public void setShortName(String shortName) {
		super.setValue(SHORT_NAME, shortName);
	}
	public String getShortName() {
		return super.getValueAsString(SHORT_NAME);
	}
	
	public void setOrgType(String orgType) {
		super.setValue(ORG_TYPE, orgType);
	}
	public String getOrgType() {
		return super.getValueAsString(ORG_TYPE);
	}
	
	public void setOrgNature(String orgNature) {
		super.setValue(ORG_NATURE, orgNature);
	}
	public String getOrgNature() {
		return super.getValueAsString(ORG_NATURE);
	}
	
	public void setCreateTime(Date createTime) {
		super.setValue(CREATE_TIME, createTime);
	}
	public Date getCreateTime() {
		return super.getValueAsDate(CREATE_TIME);
	}
	
	/**
	 * The organization's path in the tree, stored as a plain string whose format is set by whoever
	 * fills the map.
	 */
	public void setDataPath(String dataPath) {
		super.setValue(DATA_PATH, dataPath);
	}
	public String getDataPath() {
		return super.getValueAsString(DATA_PATH);
	}
	
	/**
	 * Order number of the organization itself, distinct from orgUserOrderNum below, which orders
	 * the user within the organization.
	 */
	public void setOrgOrderNum(Integer orgOrderNum) {
		super.setValue(ORG_ORDER_NUM, orgOrderNum);
	}
	public Integer getOrgOrderNum() {
		return super.getValueAsInteger(ORG_ORDER_NUM);
	}
	
	/**
	 * Key of the membership row linking a user to an organization. These are the ids the
	 * controller's delete endpoint takes.
	 */
	public void setOrgUserId(String orgUserId) {
		super.setValue(ORG_USER_ID, orgUserId);
	}
	public String getOrgUserId() {
		return super.getValueAsString(ORG_USER_ID);
	}
	
	public void setOrgUserType(Integer orgUserType) {
		super.setValue(ORG_USER_TYPE, orgUserType);
	}
	public Integer getOrgUserType() {
		return super.getValueAsInteger(ORG_USER_TYPE);
	}
	
	/**
	 * Position of the user within the organization's user list, separate from the organization's
	 * own orgOrderNum.
	 */
	public void setOrgUserOrderNum(Integer orgUserOrderNum) {
		super.setValue(ORG_USER_ORDER_NUM, orgUserOrderNum);
	}
	public Integer getOrgUserOrderNum() {
		return super.getValueAsInteger(ORG_USER_ORDER_NUM);
	}
	
	public void setAccountId(String accountId) {
		super.setValue(ACCOUNT_ID, accountId);
	}
	public String getAccountId() {
		return super.getValueAsString(ACCOUNT_ID);
	}
	
	public void setDisplayName(String displayName) {
		super.setValue(DISPLAY_NAME, displayName);
	}
	public String getDisplayName() {
		return super.getValueAsString(DISPLAY_NAME);
	}
	
	public void setAccountName(String accountName) {
		super.setValue(ACCOUNT_NAME, accountName);
	}
	public String getAccountName() {
		return super.getValueAsString(ACCOUNT_NAME);
	}
	
	/**
	 * The key's doc lists 1 active, 2 void and 3 temporary, while OrgUserAccountQuery documents
	 * only 1 and 2 as filter values.
	 */
	public void setAccountState(Integer accountState) {
		super.setValue(ACCOUNT_STATE, accountState);
	}
	public Integer getAccountState() {
		return super.getValueAsInteger(ACCOUNT_STATE);
	}
	
	public void setDescription(String description) {
		super.setValue(DESCRIPTION, description);
	}
	public String getDescription() {
		return super.getValueAsString(DESCRIPTION);
	}
	
	/**
	 * The time setters store the Date as given, and the getters read it back through
	 * getValueAsDate.
	 */
	public void setExpiredTime(Date expiredTime) {
		super.setValue(EXPIRED_TIME, expiredTime);
	}
	public Date getExpiredTime() {
		return super.getValueAsDate(EXPIRED_TIME);
	}
	
	public void setLockedTime(Date lockedTime) {
		super.setValue(LOCKED_TIME, lockedTime);
	}
	public Date getLockedTime() {
		return super.getValueAsDate(LOCKED_TIME);
	}
	
	/**
	 * Stored as an Integer, 1 for yes and 2 for no, rather than a Boolean, so a check must compare
	 * against 1. A value of 0 or null does not mean yes.
	 */
	public void setEnableMfa(Integer enableMfa) {
		super.setValue(ENABLE_MFA, enableMfa);
	}
	public Integer getEnableMfa() {
		return super.getValueAsInteger(ENABLE_MFA);
	}
	
	public void setLastModifyTime(Date lastModifyTime) {
		super.setValue(LAST_MODIFY_TIME, lastModifyTime);
	}
	public Date getLastModifyTime() {
		return super.getValueAsDate(LAST_MODIFY_TIME);
	}
	
	/**
	 * ORG_NAME_PATH is the only key constant declared public, so other classes can name this key
	 * directly when putting the full path name into a map.
	 */
	public void setOrgNamePath(String orgNamePath) {
		super.setValue(ORG_NAME_PATH, orgNamePath);
	}
	public String getOrgNamePath() {
		return super.getValueAsString(ORG_NAME_PATH);
	}


}
