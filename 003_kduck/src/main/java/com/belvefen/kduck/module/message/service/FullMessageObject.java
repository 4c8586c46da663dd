/*
 * Bundles one message object with its send ways, repeat rule, black lists and action list, so a
 * service can hand the whole setup back in one value. Both constructors create a fresh
 * MessageRepeatRule, so the rule is never null unless setRepeatRule is given null. The three list
 * fields start as null and stay null until their setters run.
 */
package com.belvefen.kduck.module.message.service;

import com.belvefen.kduck.module.message.service.valuemap.MessageBlackList;
import com.belvefen.kduck.module.message.service.valuemap.MessageObject;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MsgAction;

import java.util.List;

/**
 * className: FullMessageObject
 *
 * @description: 完整的消息对象，包含消息对象及相关的配置信息
 */
public class FullMessageObject {

    private MessageObject messageObject;
    private List<MessageSendWay> sendWays;
    private MessageRepeatRule repeatRule;
    private List<MessageBlackList> blackLists;

    /**
     * Like sendWays and blackLists, this list starts as null, so callers must check for null
     * before iterating.
     */
    private List<MsgAction> actionList;

    public List<MsgAction> getActionList() {
        return actionList;
    }

    public void setActionList(List<MsgAction> actionList) {
        this.actionList = actionList;
    }

    /**
     * Starts with an empty message object and an empty repeat rule, ready to be filled through the
     * setters.
     */
    public FullMessageObject() {
        messageObject = new MessageObject();
        repeatRule = new MessageRepeatRule();
    }

    /**
     * Keeps the given message object as passed, even if it is null. Only the repeat rule is
     * created fresh.
     */
    public FullMessageObject(MessageObject messageObject){
        this.messageObject = messageObject;
        repeatRule = new MessageRepeatRule();
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
    }

    public List<MessageSendWay> getSendWays() {
        return sendWays;
    }

    public void setSendWays(List<MessageSendWay> sendWays) {
        this.sendWays = sendWays;
    }

    public MessageRepeatRule getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(MessageRepeatRule repeatRule) {
        this.repeatRule = repeatRule;
    }

    public List<MessageBlackList> getBlackLists() {
        return blackLists;
    }

    public void setBlackLists(List<MessageBlackList> blackLists) {
        this.blackLists = blackLists;
    }

}
