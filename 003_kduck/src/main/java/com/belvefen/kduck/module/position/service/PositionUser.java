/*
 * Holds one assignment of a user to a position as a ValueMap, so each field lives under a string
 * key rather than a Java field, and PositionUserService returns lists of these from
 * listPositionUser, listByUserId and listByPositionIds. Each setter writes its value under one key
 * constant and the matching getter reads it back through a typed ValueMap accessor, so a value put
 * into the map directly under the same key is seen by the getters too.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

public class PositionUser extends ValueMap{

	/**
	 * These strings are the map keys, so changing one changes what any code reading or writing the
	 * map by key will find; the last two are public so other code can use them.
	 */
	private static final String POSITION_USER_ID = "positionUserId";
	private static final String POSITION_ID = "positionId";
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	private static final String OFFICE_NAME = "officeName";
	private static final String OFFICE_TYPE = "officeType";
	private static final String ORDER_NUM = "orderNum";
	private static final String CREATE_USER_ID = "createUserId";
	private static final String CREATE_TIME = "createTime";
	public static final String ORG_PATH_NAME = "orgPathName";
	public static final String ORG_ID = "orgId";
	
	public PositionUser() {};
	
	/**
	 * Copies every entry of the given map into this one, including keys that have no getter here.
	 */
	public PositionUser(Map<String,Object> valueMap) {
		super.putAll(valueMap);
	}

	public void setPositionUserId(String positionUserId) {
		super.setValue(POSITION_USER_ID,positionUserId);
	}
	
	public String getPositionUserId() {
		return super.getValueAsString(POSITION_USER_ID);
	}
	
	public void setPositionId(String positionId) {
		super.setValue(POSITION_ID,positionId);
	}
	
	public String getPositionId() {
		return super.getValueAsString(POSITION_ID);
	}
	
	public void setUserId(String userId) {
		super.setValue(USER_ID,userId);
	}
	
	public String getUserId() {
		return super.getValueAsString(USER_ID);
	}
	
	public void setOfficeName(String officeName) {
		super.setValue(OFFICE_NAME,officeName);
	}
	
	public String getOfficeName() {
		return super.getValueAsString(OFFICE_NAME);
	}

	/**
	 * Office type is kept as a String here, while PositionUserQuery sets and reads the same key as
	 * an Integer.
	 */
	public void setOfficeType(String officeType) {
		super.setValue(OFFICE_TYPE,officeType);
	}
	
	public String getOfficeType() {
		return super.getValueAsString(OFFICE_TYPE);
	}
	
	public void setOrderNum(Integer orderNum) {
		super.setValue(ORDER_NUM,orderNum);
	}
	
	public Integer getOrderNum() {
		return super.getValueAsInteger(ORDER_NUM);
	}
	
	public void setCreateUserId(String createUserId) {
		super.setValue(CREATE_USER_ID,createUserId);
	}
	
	public String getCreateUserId() {
		return super.getValueAsString(CREATE_USER_ID);
	}
	
	public void setCreateTime(Date createTime) {
		super.setValue(CREATE_TIME,createTime);
	}
	
	public Date getCreateTime() {
		return super.getValueAsDate(CREATE_TIME);
	}

	public void setUserName(String userName){
		super.setValue(USER_NAME,userName);
	};
	
	public String getUserName(){
		return super.getValueAsString(USER_NAME);
	};
	
	public void setOrgPathName(String orgPathName){
		super.setValue(ORG_PATH_NAME,orgPathName);
	};
	
	public String getOrgPathName(){
		return super.getValueAsString(ORG_PATH_NAME);
	};
	
	public void setOrgId(String orgId) {
		super.setValue(ORG_ID,orgId);
	};

	public String getOrgId(){
		return super.getValueAsString(ORG_ID);
	};
}
