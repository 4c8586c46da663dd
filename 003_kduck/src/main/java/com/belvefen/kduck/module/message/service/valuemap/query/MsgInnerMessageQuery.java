/*
 * Gathers the filter values for searching in-site messages, kept as entries in inherited ValueMap
 * storage: receiver, group name, title, content, remind way and a send-date range. Each setter
 * stores its value under a private key via setValue, and the matching getter reads it back as a
 * string.
 */
package com.belvefen.kduck.module.message.service.valuemap.query;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 站内消息查询表实体对象
 */
public class MsgInnerMessageQuery extends ValueMap {

	/**
	 * The receiverId, groupName, msgTitle, sendContent and remindWay keys use the same strings as
	 * MsgInnerMessage, so both objects name these entries alike.
	 */
	private static final String RECEIVER_ID = "receiverId";
	private static final String GROUP_NAME = "groupName";
	private static final String MSG_TITLE = "msgTitle";
	private static final String SEND_CONTENT = "sendContent";
	private static final String REMIND_WAY = "remindWay";
	/**
	 * The send-date bounds are plain strings, not Dates. This class does no parsing or ordering
	 * check, so a start date after the end date is stored as given.
	 */
	private static final String SEND_DATE_START = "sendDateStart";
	private static final String SEND_DATE_END = "sendDateEnd";


	public MsgInnerMessageQuery() {}

	public MsgInnerMessageQuery(Map<String, Object> param){
		super(param);
	}

	/**
	 * 接收人员ID
	 */
	public void setReceiverId(String receiverId){
		super.setValue(RECEIVER_ID, receiverId);
	}
	/**
	 * 接收人员ID
	 */
	public String getReceiverId(){
		return super.getValueAsString(RECEIVER_ID);
	}

	/**
	 * 消息组名称
	 */
	public void setGroupName(String groupName){
		super.setValue(GROUP_NAME, groupName);
	}
	/**
	 * 消息组名称
	 */
	public String getGroupName(){
		return super.getValueAsString(GROUP_NAME);
	}

	/**
	 * 消息标题
	 */
	public void setMsgTitle(String msgTitle){
		super.setValue(MSG_TITLE, msgTitle);
	}
	/**
	 * 消息标题
	 */
	public String getMsgTitle(){
		return super.getValueAsString(MSG_TITLE);
	}

	/**
	 * 发送内容
	 */
	public void setSendContent(String sendContent){
		super.setValue(SEND_CONTENT, sendContent);
	}
	/**
	 * 发送内容
	 */
	public String getSendContent(){
		return super.getValueAsString(SEND_CONTENT);
	}

	/**
	 * 提醒方式
	 */
	public void setRemindWay(String remindWay){
		super.setValue(REMIND_WAY, remindWay);
	}
	/**
	 * 提醒方式
	 */
	public String getRemindWay(){
		return super.getValueAsString(REMIND_WAY);
	}

	/**
	 * 发送时间起始
	 */
	public void setSendDateStart(String sendDateStart){
		super.setValue(SEND_DATE_START, sendDateStart);
	}

	/**
	 * 发送时间起始
	 */
	public String getSendDateStart(){
		return super.getValueAsString(SEND_DATE_START);
	}

	/**
	 * 发送时间结束
	 */
	public void setSendDateEnd(String sendDateEnd){
		super.setValue(SEND_DATE_END, sendDateEnd);
	}

	/**
	 * 发送时间结束
	 */
	public String getSendDateEnd(){
		return super.getValueAsString(SEND_DATE_END);
	}


}
