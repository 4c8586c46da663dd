/*
 * Implements inner message storage on DefaultService. Writes go through add or an UpdateBuilder
 * against CODE_MSG_INNER_MESSAGE, and reads run InnerMessageListQuery with a parameter map. Every
 * query passes withdrawState 0, and the unread queries add state 0. readInnerMessage sets state to
 * 1 and then marks the linked send records read through MessageService, so the inner messages and
 * their send records change together. readInnerMessageByGroupName and listInnerMessageGroup build
 * on the other methods here.
 */
package com.belvefen.kduck.module.message.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.module.message.query.InnerMessageListQuery;
import com.belvefen.kduck.module.message.service.InnerMessageService;
import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.MessageObject;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendRecord;
import com.belvefen.kduck.module.message.service.valuemap.MsgInnerMessage;
import com.belvefen.kduck.module.message.service.valuemap.query.MsgInnerMessageQuery;
import com.belvefen.kduck.module.message.web.model.InnerMessageModel;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InnerMessageServiceImpl extends DefaultService implements InnerMessageService {

    /**
     * Used for message objects and for the send records linked to inner messages.
     */
    @Autowired
    private MessageService messageService;

    @Override
    public MsgInnerMessage saveMsgInnerMessage(MsgInnerMessage msgInnerMessages) {
        // Returns the same instance that was passed in, after add has stored it.
        super.add(CODE_MSG_INNER_MESSAGE, msgInnerMessages);
        return msgInnerMessages;
    }

    @Override
    public List<MsgInnerMessage> listInnerMessage(Page page, MsgInnerMessageQuery msgInnerMessageQuery) {
        // withdrawState is fixed at 0 here, so a caller cannot list withdrawn messages through
        // this method.
        Map<String, Object> param = ParamMap.create("receiverId", msgInnerMessageQuery.getReceiverId())
                .set("groupName", msgInnerMessageQuery.getGroupName())
                .set("withdrawState", 0)
                .set("msgTitle", msgInnerMessageQuery.getMsgTitle())
                .set("sendContent", msgInnerMessageQuery.getSendContent())
                .set("remindWay", msgInnerMessageQuery.getRemindWay()).toMap();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // this service bean is shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (msgInnerMessageQuery.getSendDateStart() != null){
                // The filter value is turned into a string and parsed with the pattern above. Its
                // string form must therefore read as year-month-day hour:minute:second, or the
                // parse fails.
                String sendDateStart = msgInnerMessageQuery.getSendDateStart().toString();
                param.put("sendDateStart",simpleDateFormat.parse(sendDateStart));
            }
            if (msgInnerMessageQuery.getSendDateEnd() != null){
                String sendDateEnd = msgInnerMessageQuery.getSendDateEnd().toString();
                param.put("sendDateEnd",simpleDateFormat.parse(sendDateEnd));
            }
        } catch (ParseException e) {
            // A bad date stops the listing with an IllegalArgumentException that keeps the parse
            // error as its cause, rather than silently dropping the filter.
            throw new IllegalArgumentException("Invalid send date filter: " + e.getMessage(), e);
        }
        ValueMapList list = super.list(super.getQuery(InnerMessageListQuery.class, param), page);
        // Each row is wrapped in a MsgInnerMessage, keeping the row order of the query.
        return list.stream().map(item -> new MsgInnerMessage(item)).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void readInnerMessage(String[] innerMessageIds) {
        // Marks every given id read with state 1 and stamps receiveDate with the current time. All
        // rows in one call get the same timestamp.
        Map<String,Object> param = ParamMap.create("state", 1).set("innerMessageIds", innerMessageIds).set("receiveDate",new Date()).toMap();
        BeanEntityDef entityDef = super.getEntityDef(CODE_MSG_INNER_MESSAGE);
        UpdateBuilder builder = new UpdateBuilder(entityDef, param);
        // Binds the id array to an IN condition, so one statement updates all the listed messages.
        builder.where("INNER_MESSAGE_ID", ConditionBuilder.ConditionType.IN,"innerMessageIds");
        super.executeUpdate(builder.build());

        // After the inner rows are updated, send records linked to these message ids are found and
        // marked read. When none are linked, the second call is skipped.
        List<MessageSendRecord> recordList = messageService.listRecordByLink(innerMessageIds);
        if (!recordList.isEmpty()){
            messageService.readMsgSendRecord(recordList.stream().map(MessageSendRecord::getSendRecordId).collect(Collectors.toList()).toArray(new String[0]));
        }

    }

    @Override
    public void readInnerMessageByGroupName(String groupName, String userId) {
        Map<String, Object> param = ParamMap.create("receiverId", userId)
                .set("groupName", groupName)
                .set("withdrawState", 0)
                .set("state",0).toMap();
        // Unpaged on purpose, so every unread, non-withdrawn message of this group for the user is
        // collected, not just one page.
        ValueMapList list = super.list(super.getQuery(InnerMessageListQuery.class, param));
        List<MsgInnerMessage> innerList = list.stream().map(item -> new MsgInnerMessage(item)).collect(Collectors.toList());

        // Reuses readInnerMessage, so the linked send records are marked read here too.
        readInnerMessage(innerList.stream().map(MsgInnerMessage::getInnerMessageId).collect(Collectors.toList()).toArray(new String[0]));

    }

    @Override
    public List<MsgInnerMessage> listInnerMessageByRemindWay(String userId, String remindWay,Page page) {
        // Only unread (state 0) and non-withdrawn messages are returned. listInnerMessageGroup
        // passes null for both remindWay and page.
        Map<String, Object> param = ParamMap.create("receiverId", userId)
                .set("remindWay", remindWay)
                .set("withdrawState", 0)
                .set("state",0).toMap();
        ValueMapList list = super.list(super.getQuery(InnerMessageListQuery.class, param),page);
        return list.stream().map(item -> new MsgInnerMessage(item)).collect(Collectors.toList());
    }

    @Override
    public List<InnerMessageModel> listInnerMessageGroup(String userId) {
        // Every message object must have a non-null group name, because Collectors.groupingBy
        // throws NullPointerException on a null key.
        List<MessageObject> messageObjectList = messageService.listMessageObject(null);
        Map<String, List<MessageObject>> groupMap
                = messageObjectList.stream()
                .collect(Collectors.groupingBy(MessageObject::getGroupName));
        // Fetches all of the user's unread messages once, unpaged, and then filters them in memory
        // per group.
        List<MsgInnerMessage> InnerMessageCode = listInnerMessageByRemindWay(userId, null,null);
        List<InnerMessageModel> result = new ArrayList<>();
        groupMap.forEach((key,value) -> {
            InnerMessageModel model = new InnerMessageModel();
            model.setGroupName(key);
            // Each message needs a non-null group name for equals. For example, a group with 3
            // unread messages gets readState false and unReadNum 3, while a group with none keeps
            // the model's default readState and gets 0.
            List<MsgInnerMessage> list = InnerMessageCode.stream().filter(item -> item.getGroupName().equals(key)).collect(Collectors.toList());
            if (!list.isEmpty()){
                model.setReadState(false);
            }
            model.setUnReadNum(list.size());
            result.add((model));
        });
        // Holds one entry per message-object group, in the grouping map's iteration order, not
        // sorted.
        return result;
    }

    @Override
    public void updateWithdrawState(List<String> innerMessageIds, Integer withdrawState) {
        // Only withdrawState is set. The read state and dates of the listed messages are left as
        // they are.
        Map<String, Object> innerMap = ParamMap.create("innerMessageIds", innerMessageIds)
                .set("withdrawState", withdrawState).toMap();
        BeanEntityDef innerDef = super.getEntityDef(CODE_MSG_INNER_MESSAGE);
        UpdateBuilder innerUpdateBuiler = new UpdateBuilder(innerDef, innerMap);
        innerUpdateBuiler.where("INNER_MESSAGE_ID", ConditionBuilder.ConditionType.IN,"innerMessageIds");
        super.executeUpdate(innerUpdateBuiler.build());
    }

    @Override
    public List<MsgInnerMessage> unreadNumber(String userId) {
        Map<String, Object> param = ParamMap.create("receiverId", userId)
                .set("withdrawState", 0)
                .set("state",0).toMap();
        // listForBean builds each row into a MsgInnerMessage with its map constructor, and the
        // caller counts the list.
        return super.listForBean(super.getQuery(InnerMessageListQuery.class, param), MsgInnerMessage::new);
    }
}
