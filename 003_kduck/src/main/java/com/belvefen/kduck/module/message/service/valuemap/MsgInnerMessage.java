/*
 * Holds one in-site message as entries in the inherited ValueMap storage: who sent it to whom,
 * when it was sent and received, its read and withdraw states, its title and content, and the
 * action, button name, target route and jump mode attached to it. Every setter stores its value
 * under a private key string via setValue, and the paired getter reads the same key through a
 * typed accessor. The class keeps no fields of its own beyond constants. STATE_READ and
 * STATE_UNREAD name the values for the read state. The map constructor passes its argument
 * directly to ValueMap.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 站内消息表实体对象
 */
public class MsgInnerMessage extends ValueMap {

	/**
	 * These are the keys for the stored message entries. Each is shared by one setter and one
	 * getter, so editing a string here moves both to a new key.
	 */
	private static final String INNER_MESSAGE_ID = "innerMessageId";
	private static final String SENDER_ID = "senderId";
	private static final String RECEIVER_ID = "receiverId";
	private static final String GROUP_CODE = "groupCode";
	private static final String SEND_DATE = "sendDate";
	private static final String RECEIVE_DATE = "receiveDate";
	private static final String STATE = "state";
	private static final String WITHDRAW_STATE = "withdrawState";
	private static final String MSG_TITLE = "msgTitle";
	private static final String SEND_CONTENT = "sendContent";
	private static final String GROUP_NAME = "groupName";
	private static final String MSG_OBJECT_CODE = "msgObjectCode";
	private static final String REMIND_WAY = "remindWay";

	/**
	 * These are the keys for the action attached to the message; actionType and gotoWay go through
	 * int-typed methods rather than Integer ones.
	 */
	private static final String ACTION_TYPE = "actionType";
	private static final String BUTTON_NAME = "buttonName";
	private static final String GOTO_URL = "gotoUrl";
	private static final String GOTO_WAY = "gotoWay";
	/**
	 * 已读
	 */
	public static final int STATE_READ = 1;
	/**
	 * 未读
	 */
	public static final int STATE_UNREAD = 0;

	public MsgInnerMessage() {}

	public MsgInnerMessage(Map<String, Object> param){
		super(param);
	}

	/**
	 * 站内消息ID
	 */
	public void setInnerMessageId(String innerMessageId){
		super.setValue(INNER_MESSAGE_ID, innerMessageId);
	}
	/**
	 * 站内消息ID
	 */
	public String getInnerMessageId(){
		return super.getValueAsString(INNER_MESSAGE_ID);
	}

	/**
	 * 发送人员ID
	 */
	public void setSenderId(String senderId){
		super.setValue(SENDER_ID, senderId);
	}
	/**
	 * 发送人员ID
	 */
	public String getSenderId(){
		return super.getValueAsString(SENDER_ID);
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
	 * 消息组code
	 */
	public void setGroupCode(String groupCode){
		super.setValue(GROUP_CODE, groupCode);
	}
	/**
	 * 消息组code
	 */
	public String getGroupCode(){
		return super.getValueAsString(GROUP_CODE);
	}

	/**
	 * 发送时间
	 */
	public void setSendDate(Date sendDate){
		// The send date is stored as a Date object, whereas the query classes carry their
		// send-date bounds as strings.
		super.setValue(SEND_DATE, sendDate);
	}
	/**
	 * 发送时间
	 */
	public Date getSendDate(){
		return super.getValueAsDate(SEND_DATE);
	}

	/**
	 * 接收时间
	 */
	public void setReceiveDate(Date receiveDate){
		super.setValue(RECEIVE_DATE, receiveDate);
	}
	/**
	 * 接收时间
	 */
	public Date getReceiveDate(){
		return super.getValueAsDate(RECEIVE_DATE);
	}

	/**
	 * 消息接收状态
	 * 1：已读 0：未读
	 */
	public void setState(Integer state){
		// No check is made on the value; pass STATE_READ or STATE_UNREAD.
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
	 * 撤回状态
	 * 1：撤回 0：不可撤回
	 */
	public void setWithdrawState(Integer withdrawState){
		// Uses the same withdrawState key name as the call record and query classes, with 1 and 0
		// as the documented values.
		super.setValue(WITHDRAW_STATE, withdrawState);
	}
	/**
	 * 撤回状态
	 * 1：撤回 0：不可撤回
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

	/**
	 * 动作
	 */
	public void setActionType(int actionType){
		super.setValue(ACTION_TYPE, actionType);
	}
	/**
	 * 动作
	 */
	public int getActionType(){
		// Returns a primitive int, so unlike the Integer getters it cannot return null; what an
		// absent key yields depends on getValueAsInt.
		return super.getValueAsInt(ACTION_TYPE);
	}

	/**
	 * 按钮名称
	 */
	public void setButtonName(String buttonName){
		super.setValue(BUTTON_NAME, buttonName);
	}

	/**
	 * 按钮名称
	 */
	public String getButtonName(){
		return super.getValueAsString(BUTTON_NAME);
	}

	/**
	 * 跳转路由
	 */
	public void setGotoUrl(String gotoUrl){
		super.setValue(GOTO_URL, gotoUrl);
	}

	/**
	 * 跳转路由
	 */
	public String getGotoUrl(){
		return super.getValueAsString(GOTO_URL);
	}

	/**
	 * 跳转方式 0:外跳 1:内跳
	 */
	public void setGotoWay(int gotoWay){
		super.setValue(GOTO_WAY, gotoWay);
	}

	/**
	 * 跳转方式 0:外跳 1:内跳
	 */
	public int getGotoWay(){
		// Has the same primitive int return as getActionType. Per the comment above, 0 means an
		// external jump and 1 an internal one, but nothing here enforces that range.
		return super.getValueAsInt(GOTO_WAY);
	}
}
