/*
 * Sends a message object to receivers through every send way enabled both on the object and
 * globally. sendMessage first resolves a sender per way, filters receivers against the blacklist,
 * and saves a call record. It then loops over the ways, building content and config for each and
 * handing valid receivers to that way's sender. A closure saves one send record per receiver and
 * outcome. The call record must be saved before sending, because every send record copies its id.
 */
package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.message.exception.NotSupportSenderException;
import com.belvefen.kduck.module.message.service.FullMessageObject;
import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.GlobalBlackList;
import com.belvefen.kduck.module.message.service.valuemap.GlobalConfig;
import com.belvefen.kduck.module.message.service.valuemap.GlobalSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MessageBlackList;
import com.belvefen.kduck.module.message.service.valuemap.MessageObject;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendRecord;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MsgAction;
import com.belvefen.kduck.module.message.service.valuemap.MsgCallRecord;
import com.belvefen.kduck.module.message.util.StringUtils;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按消息对象编码发送消息：取生效的消息对象，去掉黑名单中的接收人，写一条调用记录，
 * 再由支持各发送方式的发送器发送，每个接收人写一条发送记录。
 */
@Component
public class MessageSenderFactoryBean {

    /**
     * Send way code that selects inner actions and MsgAction.ACTION_SEND_WAY_INNER; every other
     * code counts as outer.
     */
    private static final String INNER_MSG = "inner:msg";

    @Autowired
    private MessageService messageService;

    @Autowired
    private UserService userService;

    /**
     * Lets all MessageSender beans be streamed on demand in their Spring order.
     */
    @Autowired
    private ObjectProvider<MessageSender> messageSenders;

    /**
     * @param msgObjectCode 消息对象编码
     * @param receiverIds 接收人ID
     * @param params 模板参数（${key}），sendGroup为发送组
     * @param urgent 是否紧急
     */
    public void sendMessage(String msgObjectCode, String[] receiverIds, Map<String, String> params, boolean urgent) {
        FullMessageObject fullMessageObject = messageService.getMessageObjectByCode(msgObjectCode);
        // An unknown or inactive object returns silently: nothing is sent and no call record is
        // written.
        if (fullMessageObject == null || fullMessageObject.getMessageObject().getState() != MessageObject.MessageObjectState.ACTIVE) {
            return;
        }
        MessageObject messageObject = fullMessageObject.getMessageObject();

        // enabled send ways of the object whose global send way is enabled too, each with its sender
        List<MessageSendWay> sendWays = new ArrayList<>();
        // Parallel to sendWays: the sender at index i serves the way at index i.
        List<MessageSender> senders = new ArrayList<>();
        for (MessageSendWay sendWay : fullMessageObject.getSendWays()) {
            GlobalSendWay globalSendWay = messageService.getSendWayByCode(sendWay.getSendWayCode());
            // Both the object's own send way and the global one must be STATE_YES; a way with no
            // global entry is skipped.
            if (GlobalSendWay.STATE_YES.equals(sendWay.getState()) && globalSendWay != null && GlobalSendWay.STATE_YES.equals(globalSendWay.getState())) {
                sendWays.add(sendWay);
                // An enabled way without a supporting sender throws NotSupportSenderException
                // here, before any record is written.
                senders.add(getSender(sendWay.getSendWayCode()));
            }
        }

        // Computed once and shared by every send way.
        List<User> receivers = listReceivers(messageObject, fullMessageObject.getBlackLists(), receiverIds);

        User callUser = UserHolder.getUser();
        MsgCallRecord callRecord = new MsgCallRecord();
        callRecord.setMsgName(messageObject.getMessageName());
        callRecord.setMsgGroupName(messageObject.getGroupName());
        callRecord.setSendGroup(params.get("sendGroup"));
        // Codes of the ways actually used, comma-joined, for example "inner:msg,outer:email".
        callRecord.setSendWay(sendWays.stream().map(MessageSendWay::getSendWayCode).collect(Collectors.joining(",")));
        callRecord.setTemplateContent(messageObject.getMsgTemplate());
        callRecord.setIsUrgency(urgent ? MessageObject.IS_URGENCY_YES : MessageObject.IS_URGENCY_NO);
        callRecord.setCallTime(new Date());
        callRecord.setCallUser(callUser == null ? null : callUser.getUserName());
        // Counts receivers after the blacklist, not per way. Example: 3 ids with 1 blacklisted
        // gives 2.
        callRecord.setSendNum(receivers.size());
        callRecord.setSendState(MsgCallRecord.SEND_STATE_YES);
        callRecord.setWithdrawState(MsgCallRecord.WITHDRAW_STATE_NO);
        // Must run before sending: the closure below reads getCallRecordId from this bean.
        messageService.addMsgCallRecord(callRecord);

        GlobalConfig testPattern = messageService.getGlobalConfig(GlobalConfig.CONFIG_KEY_IS_TEST_PATTERN);
        // Read once and stamped on every send record; it stays null when the config is absent.
        Integer isTest = testPattern == null ? null : testPattern.getValueAsInteger("configValue");

        for (int i = 0; i < sendWays.size(); i++) {
            MessageSendWay sendWay = sendWays.get(i);
            MessageSender sender = senders.get(i);
            String sendWayCode = sendWay.getSendWayCode();
            // A way's own template overrides the object's; an empty one falls back to the object's
            // template.
            String template = StringUtils.isEmpty(sendWay.getMsgTemplate()) ? messageObject.getMsgTemplate() : sendWay.getMsgTemplate();
            // Fills the ${key} placeholders from params. The content is the same for all receivers
            // of this way, and each sender may personalise it further.
            String content = StringUtils.replace(template, params);
            String actionSendWay = INNER_MSG.equals(sendWayCode) ? MsgAction.ACTION_SEND_WAY_INNER : MsgAction.ACTION_SEND_WAY_OUTER;
            // The first action whose send way matches the inner or outer class of this way, or
            // null when none does.
            MsgAction msgAction = fullMessageObject.getActionList().stream()
                    .filter(action -> actionSendWay.equals(action.getSendWay())).findFirst().orElse(null);

            // params are copied first, so a param with the same name as messageName, msgTitle,
            // groupName, msgObjectCode or remindWay is overwritten by the object's value.
            Map<String, String> config = new HashMap<>(params);
            config.put("messageName", messageObject.getMessageName());
            config.put("msgTitle", messageObject.getMsgTitle());
            config.put("groupName", messageObject.getGroupName());
            config.put("msgObjectCode", messageObject.getMsgObjectCode());
            config.put("remindWay", sendWay.getRemindWay());

            // Saves one record per call through a singleton list, so each receiver's outcome is
            // stored as soon as the sender reports it.
            MessageSenderPostExecutor sendFinished = (success, messageContent, receiver, linkMessageCode, failureRes) -> {
                MessageSendRecord record = new MessageSendRecord();
                record.setMsgObjctId(messageObject.getMsgObjectId());
                record.setMsgTitle(messageObject.getMsgTitle());
                record.setGroupName(messageObject.getGroupName());
                record.setMsgObjectCode(messageObject.getMsgObjectCode());
                record.setMessageName(messageObject.getMessageName());
                record.setTriggerId(callUser == null ? null : callUser.getUserId());
                record.setTriggerName(callUser == null ? null : callUser.getUserName());
                record.setSendDate(new Date());
                record.setReceiverId(receiver.getUserId());
                record.setReceiverName(receiver.getUserName());
                record.setSendWayCode(sendWayCode);
                record.setSendContent(messageContent);
                record.setState(success ? MessageSendRecord.STATE_YES : MessageSendRecord.STATE_NO);
                record.setFailureRes(failureRes);
                record.setLinkMessageCode(linkMessageCode);
                record.setCallRecordId(callRecord.getCallRecordId());
                record.setWithdrawState(MsgCallRecord.WITHDRAW_STATE_NO);
                record.setIsTest(isTest);
                messageService.saveMsgSendRecords(Collections.singletonList(record));
            };

            ValidReceiver validReceiver = sender.validReceivers(receivers);
            // Invalid users get a failed record with the unpersonalised content and a fixed
            // reason.
            validReceiver.getInvalidUsers().forEach(user -> sendFinished.execute(false, content, user, null, "接收人无效"));
            // The sender is skipped when no receiver is valid for this way.
            if (!validReceiver.getReceivers().isEmpty()) {
                sender.send(msgAction, content, config, validReceiver.getReceivers(), sendFinished);
            }
        }
    }

    private MessageSender getSender(String sendWayCode) {
        // orderedStream sorts by Spring order, so when two senders support a code the first in
        // that order wins.
        return messageSenders.orderedStream().filter(sender -> sender.support(sendWayCode)).findFirst()
                .orElseThrow(() -> new NotSupportSenderException(String.format("没有对应[%s]的发送方式", sendWayCode)));
    }

    /**
     * The users by id, without those on the global blacklist (isGlobalBackList 1) or else on the
     * object's own blacklist; unknown ids are skipped.
     */
    private List<User> listReceivers(MessageObject messageObject, List<MessageBlackList> blackLists, String[] receiverIds) {
        List<User> receivers = new ArrayList<>();
        // No ids yields an empty list; sendMessage still writes a call record with sendNum 0.
        if (receiverIds == null) {
            return receivers;
        }
        Set<String> blackUserIds;
        // Integer.valueOf(...).equals treats a null flag as "not global", so the object's own
        // blacklist applies.
        if (Integer.valueOf(MessageObject.IS_GLOBAL_CONFIG_YES).equals(messageObject.getIsGlobalBackList())) {
            blackUserIds = messageService.listGlobalBlackList(true, null).stream().map(GlobalBlackList::getUserId).collect(Collectors.toSet());
        } else {
            blackUserIds = blackLists.stream().map(MessageBlackList::getUserId).collect(Collectors.toSet());
        }
        // Duplicate ids are not collapsed: an id given twice yields the user twice, and each way
        // sends to them twice.
        for (String receiverId : receiverIds) {
            if (!blackUserIds.contains(receiverId)) {
                // One lookup per id; an unknown id is left out without any record.
                User user = userService.getUser(receiverId);
                if (user != null) {
                    receivers.add(user);
                }
            }
        }
        return receivers;
    }
}
