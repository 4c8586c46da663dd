/*
 * Carries the filter values for listing position users as a ValueMap keyed by the public
 * constants, and is passed with a Page to PositionUserService.listPositionUser. Each setter puts
 * its value under one key and the paired getter reads it back with a typed ValueMap accessor.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class PositionUserQuery extends ValueMap{
	
	/**
	 * Five of these key strings match those used by PositionUser; orgName has no counterpart
	 * there.
	 */
	public static final String POSITION_ID = "positionId";
	public static final String OFFICE_NAME = "officeName";
	public static final String OFFICE_TYPE = "officeType";
	public static final String ORG_ID = "orgId";
	public static final String USER_NAME = "userName";
	public static final String ORG_NAME = "orgName";
	
	public PositionUserQuery() {};
	
	public PositionUserQuery(Map<String,Object> map) {
		super(map);
	}

	public void setPositionId(String positionId){
		super.setValue(POSITION_ID,positionId);
	}
	
	public String getPositionId(){
		return super.getValueAsString(POSITION_ID);
	}
	
	public void setOfficeName(String officeName){
		super.setValue(OFFICE_NAME,officeName);
	}
	
	public String getOfficeName(){
		return super.getValueAsString(OFFICE_NAME);
	}
	
	/**
	 * Office type is an Integer here but a String in PositionUser.
	 */
	public void setOfficeType(Integer officeType){
		super.setValue(OFFICE_TYPE,officeType);
	}
	
	public Integer getOfficeType(){
		return super.getValueAsInteger(OFFICE_TYPE);
	}
	
	public void setOrgId(String orgId){
		super.setValue(ORG_ID,orgId);
	}
	
	public String getOrgId(){
		return super.getValueAsString(ORG_ID);
	}
	
	public void setUserName(String userName){
		super.setValue(USER_NAME,userName);
	}
	
	public String getUserName(){
		return super.getValueAsString(USER_NAME);
	}
	
	public void setOrgName(String orgName) {
		super.setValue(ORG_NAME,orgName);
	}
	
	public String getOrgName() {
		return super.getValueAsString(ORG_NAME);
	}
	
}
