/*
 * Typed ValueMap holding the receiverId and groupName keys for an inner-message lookup, each set
 * and read as a string through its own setter and getter.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class MsgInnerMessageQuery extends ValueMap {
	
	public MsgInnerMessageQuery(){}
	
	/**
	 * Wraps the given map, so values already under these keys are readable at once.
	 */
	public MsgInnerMessageQuery(Map<String, Object> map){
		super(map);
	}
	
	private static final String RECEIVER_ID = "receiverId";
	
	private static final String GROUP_NAME = "groupName";

	public void setReceiverId(String receiverId){
		super.setValue(RECEIVER_ID, receiverId);
	}
	
	public String getReceiverId(){
		return super.getValueAsString(RECEIVER_ID);
	}
	
	public void setGroupName(String groupName){
		super.setValue(GROUP_NAME, groupName);
	}
	
	public String getGroupName(){
		return super.getValueAsString(GROUP_NAME);
	}

}
