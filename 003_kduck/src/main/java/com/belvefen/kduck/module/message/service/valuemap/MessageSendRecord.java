/*
 * Typed view over a ValueMap for one send record: which message object and code was sent, by which
 * trigger, when, to whom, through which send way and with what content, plus its delivery state,
 * withdraw state and test flag. Each accessor reads or writes one fixed key, and the delivery
 * state takes one of three Integer constants. The message-object key here is msgObjctId, while the
 * other classes here use msgObjectId, so moving that ID between them has to go through the getters
 * and setters rather than by key.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 消息发送记录实体
 */
public class MessageSendRecord extends ValueMap {

    private static final String SEND_RECORD_ID = "sendRecordId";
    /**
     * The key string is msgObjctId; a map passed to the map constructor must use this spelling, or
     * getMsgObjctId finds nothing under it.
     */
    private static final String MSG_OBJCT_ID = "msgObjctId";
    private static final String MSG_TITLE = "msgTitle";
    private static final String GROUP_NAME = "groupName";
    private static final String MSG_OBJECT_CODE = "msgObjectCode";
    private static final String TRIGGER_ID = "triggerId";
    private static final String TRIGGER_NAME = "triggerName";
    private static final String SEND_DATE = "sendDate";
    private static final String RECEIVER_ID = "receiverId";
    private static final String RECEIVER_NAME = "receiverName";
    private static final String SEND_WAY_CODE = "sendWayCode";
    private static final String SEND_CONTENT = "sendContent";
    private static final String STATE = "state";
    private static final String WITHDRAW_STATE = "withdrawState";
    private static final String IS_TEST = "isTest";
    private static final String FAILURE_RES = "failureRes";
    private static final String LINK_MESSAGE_CODE = "linkMessageCode";
    private static final String CALL_RECORD_ID = "callRecordId";
    private static final String MESSAGE_NAME = "messageName";

    /**
     * State codes start at 1, so 0 is none of them; STATE_NO, STATE_YES and STATE_READ are Integer
     * objects and should be compared with equals rather than ==.
     */
    public static final Integer STATE_NO = 1;
    public static final Integer STATE_YES = 2;
    public static final Integer STATE_READ = 3;

    public MessageSendRecord() {
    }

    /**
     * The map is handed to ValueMap as is; its keys must match the constants above for the getters
     * to see them.
     */
    public MessageSendRecord(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置消息发送记录ID
     */
    public void setSendRecordId(String sendRecordId) {
        super.setValue(SEND_RECORD_ID, sendRecordId);
    }

    /**
     * 获取消息发送记录ID
     */
    public String getSendRecordId() {
        return super.getValueAsString(SEND_RECORD_ID);
    }


    /**
     * 设置消息对象ID
     */
    public void setMsgObjctId(String msgObjctId) {
        super.setValue(MSG_OBJCT_ID, msgObjctId);
    }

    /**
     * 获取消息对象ID
     */
    public String getMsgObjctId() {
        return super.getValueAsString(MSG_OBJCT_ID);
    }


    /**
     * 设置消息分组名称
     */
    public void setGroupName(String groupName) {
        super.setValue(GROUP_NAME, groupName);
    }

    /**
     * 获取消息分组名称
     */
    public String getGroupName() {
        return super.getValueAsString(GROUP_NAME);
    }


    /**
     * 设置消息编码
     */
    public void setMsgObjectCode(String msgObjectCode) {
        super.setValue(MSG_OBJECT_CODE, msgObjectCode);
    }

    /**
     * 获取消息编码
     */
    public String getMsgObjectCode() {
        return super.getValueAsString(MSG_OBJECT_CODE);
    }


    /**
     * 设置触发器执行ID
     */
    public void setTriggerId(String triggerId) {
        // Trigger ID and trigger name are stored independently; setting one does not fill in the
        // other.
        super.setValue(TRIGGER_ID, triggerId);
    }

    /**
     * 获取触发器执行ID
     */
    public String getTriggerId() {
        return super.getValueAsString(TRIGGER_ID);
    }


    /**
     * 设置触发器名
     */
    public void setTriggerName(String triggerName) {
        super.setValue(TRIGGER_NAME, triggerName);
    }

    /**
     * 获取触发器名
     */
    public String getTriggerName() {
        return super.getValueAsString(TRIGGER_NAME);
    }


    /**
     * 设置发送日期
     */
    public void setSendDate(Date sendDate) {
        // sendDate is stored as a Date and read back through getValueAsDate.
        super.setValue(SEND_DATE, sendDate);
    }

    /**
     * 获取发送日期
     */
    public Date getSendDate() {
        return super.getValueAsDate(SEND_DATE);
    }


    /**
     * 设置发送对象ID
     */
    public void setReceiverId(String receiverId) {
        super.setValue(RECEIVER_ID, receiverId);
    }

    /**
     * 获取发送对象ID
     */
    public String getReceiverId() {
        return super.getValueAsString(RECEIVER_ID);
    }


    /**
     * 设置发送对象姓名
     */
    public void setReceiverName(String receiverName) {
        super.setValue(RECEIVER_NAME, receiverName);
    }

    /**
     * 获取发送对象姓名
     */
    public String getReceiverName() {
        return super.getValueAsString(RECEIVER_NAME);
    }


    /**
     * 设置发送方式编码
     */
    public void setSendWayCode(String sendWayCode) {
        // Stored under the same sendWayCode key string that MessageSendWay uses, so the code of
        // the way a message went out can be copied across as is.
        super.setValue(SEND_WAY_CODE, sendWayCode);
    }

    /**
     * 获取发送方式编码
     */
    public String getSendWayCode() {
        return super.getValueAsString(SEND_WAY_CODE);
    }


    /**
     * 设置发送内容
     */
    public void setSendContent(String sendContent) {
        // The content is stored exactly as given; this class does no template filling.
        super.setValue(SEND_CONTENT, sendContent);
    }

    /**
     * 获取发送内容
     */
    public String getSendContent() {
        return super.getValueAsString(SEND_CONTENT);
    }


    /**
     * 设置消息状态
     */
    public void setState(Integer state) {
        // Any Integer is accepted; no check keeps it to STATE_NO, STATE_YES or STATE_READ.
        super.setValue(STATE, state);
    }

    /**
     * 获取消息状态
     */
    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

    /**
     * 设置失败原因
     */
    public void setFailureRes(String failureRes) {
        // Free text; nothing here ties it to the state value.
        super.setValue(FAILURE_RES, failureRes);
    }

    /**
     * 获取失败原因
     */
    public String getFailureRes() {
        return super.getValueAsString(FAILURE_RES);
    }

    /**
     * 设置引用消息编码
     */
    public void setLinkMessageCode(String linkMessageCode) {
        // Stored as a plain string; this class does not check that it names an existing message
        // code.
        super.setValue(LINK_MESSAGE_CODE, linkMessageCode);
    }

    /**
     * 获取引用消息编码
     */
    public String getLinkMessageCode() {
        return super.getValueAsString(LINK_MESSAGE_CODE);
    }

    /**
     * 设置通知记录ID
     */
    public void setCallRecordId(String callRecordId) {
        super.setValue(CALL_RECORD_ID, callRecordId);
    }

    /**
     * 获取通知记录ID
     */
    public String getCallRecordId() {
        return super.getValueAsString(CALL_RECORD_ID);
    }

    /**
     * 设置消息名称
     */
    public void setMessageName(String messageName) {
        // Same messageName key string as MessageObject, so the name can be copied from there
        // unchanged.
        super.setValue(MESSAGE_NAME, messageName);
    }

    /**
     * 获取消息名称
     */
    public String getMessageName() {
        return super.getValueAsString(MESSAGE_NAME);
    }

    /**
     * 设置撤回状态
     */
    public void setWithdrawState(Integer withdrawState) {
        // withdrawState and isTest have no constants in this class, so callers set them as plain
        // Integers with no range check.
        super.setValue(WITHDRAW_STATE, withdrawState);
    }

    /**
     * 获取撤回状态
     */
    public Integer getWithdrawState() {
        return super.getValueAsInteger(WITHDRAW_STATE);
    }

    /**
     * 设置是否测试记录
     */
    public void setIsTest(Integer isTest) {
        super.setValue(IS_TEST, isTest);
    }

    /**
     * 获取是否测试记录
     */
    public Integer getIsTest() {
        return super.getValueAsInteger(IS_TEST);
    }

    /**
     * 设置消息标题
     */
    public void setMsgTitle(String msgTitle) {
        // Same msgTitle key string as MessageObject, so a title read there can be copied here as
        // is.
        super.setValue(MSG_TITLE, msgTitle);
    }

    /**
     * 获取消息标题
     */
    public String getMsgTitle() {
        return super.getValueAsString(MSG_TITLE);
    }
}
