/*
 * Gathers the values for searching message send history, stored in inherited ValueMap storage:
 * message name, group name, a send-date range as strings, sending ways, send state, send count and
 * withdraw state. Each setter writes under a private key through setValue, and each getter reads
 * that key back as a string or Integer.
 */
package com.belvefen.kduck.module.message.service.valuemap.query;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 消息历史记录查询表实体对象
 */
public class MsgSendHistoryQuery extends ValueMap {

	/**
	 * The name key here is messageName, while MsgCallRecord stores the message name under msgName,
	 * so the two are not interchangeable by key.
	 */
	private static final String MESSAGE_NAME = "messageName";
	private static final String GROUP_NAME = "groupName";
	/**
	 * The date bounds are stored as strings, with no parsing or start-before-end check in this
	 * class.
	 */
	private static final String SEND_DATE_START = "sendDateStart";
	private static final String SEND_DATE_END = "sendDateEnd";
	private static final String SEND_WAY = "sendWay";
	private static final String SEND_STATE = "sendState";
	private static final String SEND_NUM = "sendNum";
	private static final String WITHDRAW_STATE = "withdrawState";

	public MsgSendHistoryQuery() {}

	public MsgSendHistoryQuery(Map<String, Object> param){
		super(param);
	}

	/**
	 * 消息名称
	 */
	public void setMessageName(String messageName){
		super.setValue(MESSAGE_NAME, messageName);
	}
	/**
	 * 消息名称
	 */
	public String getMessageName(){
		return super.getValueAsString(MESSAGE_NAME);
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

	/**
	 * 发送方式（多个方式以逗号分隔）
	 */
	public void setSendWay(String sendWay){
		super.setValue(SEND_WAY, sendWay);
	}
	/**
	 * 发送方式（多个方式以逗号分隔）
	 */
	public String getSendWay(){
		return super.getValueAsString(SEND_WAY);
	}

	/**
	 * 0：未发送成功 1：已发送成功
	 */
	public void setSendState(Integer sendState){
		// Takes 0 or 1 per the comment above, matching MsgCallRecord.SEND_STATE_YES for 1; no
		// range check is done.
		super.setValue(SEND_STATE, sendState);
	}
	/**
	 * 0：未发送成功 1：已发送成功
	 */
	public Integer getSendState(){
		return super.getValueAsInteger(SEND_STATE);
	}

	/**
	 * 发送数量
	 */
	public void setSendNum(Integer sendNum){
		super.setValue(SEND_NUM, sendNum);
	}
	/**
	 * 发送数量
	 */
	public Integer getSendNum(){
		return super.getValueAsInteger(SEND_NUM);
	}

	/**
	 * 消息撤回状态
	 * 1：已撤回 0：未撤回
	 */
	public void setWithdrawState(Integer withdrawState){
		super.setValue(WITHDRAW_STATE, withdrawState);
	}
	/**
	 * 消息撤回状态
	 * 1：已撤回 0：未撤回
	 */
	public Integer getWithdrawState(){
		return super.getValueAsInteger(WITHDRAW_STATE);
	}

}
