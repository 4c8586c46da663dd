/*
 * Delivers the "inner:msg" way by saving a message record per recipient instead of sending
 * anything out. Every user counts as a valid receiver. send fills each MsgInnerMessage from the
 * current user, the config keys put in by MessageSenderFactoryBean and the optional action, marks
 * it unread and not withdrawn, saves it, and then reports success with the new message id. No
 * exception is caught, so an error in saving stops the loop for the remaining users.
 */
package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.message.service.InnerMessageService;
import com.belvefen.kduck.module.message.service.valuemap.MsgAction;
import com.belvefen.kduck.module.message.service.valuemap.MsgInnerMessage;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.user.service.User;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 站内信发送：每个接收人保存一条站内信，关联消息编码为站内信ID
 */
@Component
public class InnerMessageSender extends AbstractBuildContent implements MessageSender {

    @Autowired
    private InnerMessageService innerMessageService;

    @Override
    public boolean support(String sendWayCode) {
        return "inner:msg".equals(sendWayCode);
    }

    /**
     * 所有用户都可接收站内信
     */
    @Override
    public ValidReceiver validReceivers(List<User> userList) {
        ValidReceiver validReceiver = new ValidReceiver();
        // No filtering, so the factory never writes "invalid receiver" records for this way.
        userList.forEach(validReceiver::addReceiver);
        return validReceiver;
    }

    /**
     * @param config msgTitle, groupName, msgObjectCode and remindWay of the message object
     */
    @Override
    public void send(MsgAction msgAction, String content, Map<String, String> config, List<User> users, MessageSenderPostExecutor sendFinished) {
        for (User user : users) {
            MsgInnerMessage innerMessage = new MsgInnerMessage();
            // The sender is whoever UserHolder reports for the calling thread, not the message
            // object.
            innerMessage.setSenderId(UserHolder.getUserId());
            innerMessage.setReceiverId(user.getUserId());
            innerMessage.setMsgTitle(config.get("msgTitle"));
            innerMessage.setSendContent(buildContent(content, user));
            innerMessage.setGroupName(config.get("groupName"));
            innerMessage.setMsgObjectCode(config.get("msgObjectCode"));
            innerMessage.setRemindWay(config.get("remindWay"));
            // msgAction is null when the message object has no inner action. actionType and
            // gotoWay are only set when present, while buttonName and gotoUrl are copied even when
            // null.
            if (msgAction != null) {
                if (msgAction.getActionType() != null) {
                    innerMessage.setActionType(msgAction.getActionType());
                }
                innerMessage.setButtonName(msgAction.getButtonName());
                innerMessage.setGotoUrl(msgAction.getGotoUrl());
                if (msgAction.getGotoWay() != null) {
                    innerMessage.setGotoWay(msgAction.getGotoWay());
                }
            }
            // Unread state, withdraw state 0 and the current time are the values
            // InnerMessageListQuery filters and sorts on.
            innerMessage.setState(MsgInnerMessage.STATE_UNREAD);
            innerMessage.setWithdrawState(0);
            innerMessage.setSendDate(new Date());
            innerMessageService.saveMsgInnerMessage(innerMessage);
            // The id is read after saving, so the link code in the send record is whatever id the
            // save leaves on the bean.
            sendFinished.execute(true, innerMessage.getSendContent(), user, innerMessage.getInnerMessageId(), null);
        }
    }
}
