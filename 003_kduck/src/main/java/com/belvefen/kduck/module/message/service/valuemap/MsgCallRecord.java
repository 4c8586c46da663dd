/*
 * Holds one message call record as named entries in the key-value storage inherited from ValueMap,
 * with typed setters and getters over it. Each setter writes its value under a private key string
 * through setValue, and the matching getter reads the same key back through a typed accessor
 * (string, integer or date). All state therefore lives in the inherited storage rather than in
 * fields of this class. The public int constants name the state values written through
 * setWithdrawState and setSendState. The map-taking constructor passes its argument straight to
 * the ValueMap constructor.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 消息调用记录表实体对象
 */
public class MsgCallRecord extends ValueMap {

	/**
	 * 消息已被撤回
	 */
	public static final int WITHDRAW_STATE_YES = 1;

	/**
	 * 消息未撤回
	 */
	public static final int WITHDRAW_STATE_NO = 0;

	/**
	 * 消息已发送成功
	 */
	public static final int SEND_STATE_YES = 1;

	/**
	 * These are the map keys for every property. A setter and its getter stay paired only because
	 * both use the same constant, so changing a string here changes the key both of them use.
	 */
	private static final String CALL_RECORD_ID = "callRecordId";
	private static final String MSG_NAME = "msgName";
	private static final String MSG_GROUP_NAME = "msgGroupName";
	private static final String SEND_STATE = "sendState";
	private static final String WITHDRAW_STATE = "withdrawState";
	private static final String SEND_NUM = "sendNum";
	private static final String SEND_GROUP = "sendGroup";
	private static final String SEND_WAY = "sendWay";
	private static final String TEMPLATE_CONTENT = "templateContent";
	private static final String IS_URGENCY = "isUrgency";
	private static final String CALL_TIME = "callTime";
	private static final String CALL_USER = "callUser";


	/**
	 * Creates a record with no entries, so each getter returns whatever the inherited accessors
	 * give for an absent key.
	 */
	public MsgCallRecord() {}

	public MsgCallRecord(Map<String, Object> param){
		super(param);
	}

	/**
	 * 消息调取记录ID
	 */
	public void setCallRecordId(String callRecordId){
		super.setValue(CALL_RECORD_ID, callRecordId);
	}
	/**
	 * 消息调取记录ID
	 */
	public String getCallRecordId(){
		return super.getValueAsString(CALL_RECORD_ID);
	}

	/**
	 * 发送组（微服务名称）
	 */
	public void setSendGroup(String sendGroup){
		super.setValue(SEND_GROUP, sendGroup);
	}
	/**
	 * 发送组（微服务名称）
	 */
	public String getSendGroup(){
		return super.getValueAsString(SEND_GROUP);
	}

	/**
	 * 消息发送方式（多个方式以逗号分隔）
	 */
	public void setSendWay(String sendWay){
		super.setValue(SEND_WAY, sendWay);
	}
	/**
	 * 消息发送方式（多个方式以逗号分隔）
	 */
	public String getSendWay(){
		return super.getValueAsString(SEND_WAY);
	}

	/**
	 * 消息模板的消息主体内容
	 */
	public void setTemplateContent(String templateContent){
		super.setValue(TEMPLATE_CONTENT, templateContent);
	}
	/**
	 * 消息模板的消息主体内容
	 */
	public String getTemplateContent(){
		return super.getValueAsString(TEMPLATE_CONTENT);
	}

	/**
	 * 是否紧急
	 */
	public void setIsUrgency(Integer isUrgency){
		super.setValue(IS_URGENCY, isUrgency);
	}
	/**
	 * 是否紧急
	 */
	public Integer getIsUrgency(){
		return super.getValueAsInteger(IS_URGENCY);
	}

	/**
	 * 调用时间
	 */
	public void setCallTime(Date callTime){
		super.setValue(CALL_TIME, callTime);
	}
	/**
	 * 调用时间
	 */
	public Date getCallTime(){
		return super.getValueAsDate(CALL_TIME);
	}

	/**
	 * 调用人
	 */
	public void setCallUser(String callUser){
		super.setValue(CALL_USER, callUser);
	}
	/**
	 * 调用人
	 */
	public String getCallUser(){
		return super.getValueAsString(CALL_USER);
	}

	/**
	 * 消息名称
	 */
	public void setMsgName(String msgName){
		super.setValue(MSG_NAME, msgName);
	}
	/**
	 * 消息名称
	 */
	public String getMsgName(){
		return super.getValueAsString(MSG_NAME);
	}

	/**
	 * 消息组
	 */
	public void setMsgGroupName(String msgGroupName){
		super.setValue(MSG_GROUP_NAME, msgGroupName);
	}
	/**
	 * 消息组
	 */
	public String getMsgGroupName(){
		return super.getValueAsString(MSG_GROUP_NAME);
	}

	/**
	 * 0：未发送成功 1：已发送成功
	 */
	public void setSendState(Integer sendState){
		// Takes any Integer with no range check; SEND_STATE_YES is the named value for 1.
		super.setValue(SEND_STATE, sendState);
	}
	/**
	 * 0：未发送成功 1：已发送成功
	 */
	public Integer getSendState(){
		return super.getValueAsInteger(SEND_STATE);
	}
	/**
	 * 消息撤回状态
	 * 1：已撤回 0：未撤回
	 */
	public void setWithdrawState(Integer withdrawState){
		// Stores the raw value without checking it; use WITHDRAW_STATE_YES or WITHDRAW_STATE_NO
		// for the two documented states.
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

}
