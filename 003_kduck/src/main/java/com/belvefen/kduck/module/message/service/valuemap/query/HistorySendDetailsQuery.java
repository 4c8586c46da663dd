/*
 * Carries one send-detail row for a message call, kept in inherited ValueMap storage: the call
 * record it belongs to, the sending way code, content, title, receiver name, message object code,
 * and its read and withdraw states. Each setter writes under a private key via setValue, and its
 * getter reads that key back as a string or Integer. The map constructor hands its argument to the
 * ValueMap constructor.
 */
package com.belvefen.kduck.module.message.service.valuemap.query;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 历史消息发送详情表实体对象
 */
public class HistorySendDetailsQuery extends ValueMap {

	/**
	 * callRecordId uses the same key name as the record ID in MsgCallRecord.
	 */
	private static final String CALL_RECORD_ID = "callRecordId";
	private static final String SEND_WAY_CODE = "sendWayCode";
	private static final String SEND_CONTENT = "sendContent";
	private static final String RECEIVER_NAME = "receiverName";
	private static final String MSG_OBJECT_CODE = "msgObjectCode";
	private static final String STATE = "state";
	private static final String WITHDRAW_STATE = "withdrawState";
	private static final String MSG_TITLE = "msgTitle";

	public HistorySendDetailsQuery() {}

	public HistorySendDetailsQuery(Map<String, Object> param){
		super(param);
	}

	/**
	 * 消息调用记录ID
	 */
	public void setCallRecordId(String callRecordId){
		super.setValue(CALL_RECORD_ID, callRecordId);
	}
	/**
	 * 消息调用记录ID
	 */
	public String getCallRecordId(){
		return super.getValueAsString(CALL_RECORD_ID);
	}

	/**
	 * 消息发送方式code
	 */
	public void setSendWayCode(String sendWayCode){
		// Holds a single code, unlike the comma-separated sendWay string kept on MsgCallRecord.
		super.setValue(SEND_WAY_CODE, sendWayCode);
	}

	/**
	 * 消息发送方式code
	 */
	public String getSendWayCode(){
		return super.getValueAsString(SEND_WAY_CODE);
	}

	/**
	 * 消息发送内容
	 */
	public void setSendContent(String sendContent){
		super.setValue(SEND_CONTENT, sendContent);
	}
	/**
	 * 消息发送内容
	 */
	public String getSendContent(){
		return super.getValueAsString(SEND_CONTENT);
	}

	/**
	 * 接收对象名称
	 */
	public void setReceiverName(String receiverName){
		super.setValue(RECEIVER_NAME, receiverName);
	}
	/**
	 * 接收对象名称
	 */
	public String getReceiverName(){
		return super.getValueAsString(RECEIVER_NAME);
	}

	/**
	 * 消息对象code
	 */
	public void setMsgObjectCode(String msgObjectCode){
		super.setValue(MSG_OBJECT_CODE, msgObjectCode);
	}
	/**
	 * 消息对象code
	 */
	public String getMsgObjectCode(){
		return super.getValueAsString(MSG_OBJECT_CODE);
	}

	/**
	 * 消息接收状态
	 * 1：已读 0：未读
	 */
	public void setState(Integer state){
		// Returns Integer, so the result can hold null and callers must check it before unboxing;
		// 1 and 0 are the documented values.
		super.setValue(STATE, state);
	}
	/**
	 * 消息接收状态
	 * 1：已读 0：未读
	 */
	public Integer getState(){
		return super.getValueAsInteger(STATE);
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
}
