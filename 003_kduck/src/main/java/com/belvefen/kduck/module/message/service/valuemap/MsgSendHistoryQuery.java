/*
 * Typed ValueMap for the sent-message history filter, keeping the message name, group name and a
 * send-date range as strings. Its keys match the parameter names that MsgSendHistoryListQuery
 * binds its conditions to.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class MsgSendHistoryQuery extends ValueMap {
	
	public MsgSendHistoryQuery(){}
	
	public MsgSendHistoryQuery(Map<String, Object> map){
		super(map);
	}
	
	private static final String MESSAGE_NAME = "messageName";
	
	private static final String GROUP_NAME = "groupName";
	
	/**
	 * sendDateStart and sendDateEnd are plain strings here; the list query compares SEND_DATE
	 * against them as inclusive lower and upper bounds.
	 */
	private static final String SEND_DATE_START = "sendDateStart";
	
	private static final String SEND_DATE_END = "sendDateEnd";

	public void setMessageName(String messageName){
		super.setValue(MESSAGE_NAME, messageName);
	}
	
	public String getMessageName(){
		return super.getValueAsString(MESSAGE_NAME);
	}
	
	public void setGroupName(String groupName){
		super.setValue(GROUP_NAME, groupName);
	}
	
	public String getGroupName(){
		return super.getValueAsString(GROUP_NAME);
	}
	
	public void setSendDateStart(String sendDateStart){
		super.setValue(SEND_DATE_START, sendDateStart);
	}
	
	public String getSendDateStart(){
		return super.getValueAsString(SEND_DATE_START);
	}
	
	public void setSendDateEnd(String sendDateEnd){
		super.setValue(SEND_DATE_END, sendDateEnd);
	}
	
	public String getSendDateEnd(){
		return super.getValueAsString(SEND_DATE_END);
	}

}
