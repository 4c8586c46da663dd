/*
 * Reads and writes the message module's tables through the inherited DefaultService helpers: the
 * global blacklist, repeat policies, send ways, remind ways and config, each message object's
 * settings, and the call and send records. Most methods build a SelectBuilder or UpdateBuilder
 * from an entity definition and a parameter map whose keys match the named placeholders in the
 * where clause. fullMessageObject assembles one object with its send ways, repeat rule, blacklist
 * and actions. updateMessageObject writes those child lists back by deleting and re-adding them.
 * Sending is handed to the lazily injected factory bean, and withdrawing also reaches the
 * inner-message service for records linked to inner messages.
 */
package com.belvefen.kduck.module.message.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.module.message.query.MsgActionQuery;
import com.belvefen.kduck.module.message.query.MsgCallRecordListQuery;
import com.belvefen.kduck.module.message.sender.MessageSenderFactoryBean;
import com.belvefen.kduck.module.message.service.FullMessageObject;
import com.belvefen.kduck.module.message.service.InnerMessageService;
import com.belvefen.kduck.module.message.service.MessageRepeatRule;
import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.GlobalBlackList;
import com.belvefen.kduck.module.message.service.valuemap.GlobalConfig;
import com.belvefen.kduck.module.message.service.valuemap.GlobalRemindWay;
import com.belvefen.kduck.module.message.service.valuemap.GlobalRepeatPolicy;
import com.belvefen.kduck.module.message.service.valuemap.GlobalSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MessageBlackList;
import com.belvefen.kduck.module.message.service.valuemap.MessageObject;
import com.belvefen.kduck.module.message.service.valuemap.MessageRepeatPolicy;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendRecord;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MsgAction;
import com.belvefen.kduck.module.message.service.valuemap.MsgCallRecord;
import com.belvefen.kduck.module.message.service.valuemap.query.HistorySendDetailsQuery;
import com.belvefen.kduck.module.message.service.valuemap.query.MessageObjectQuery;
import com.belvefen.kduck.module.message.service.valuemap.query.MsgSendHistoryQuery;
import com.belvefen.kduck.module.message.web.model.MsgGlobalSendWayModel;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 消息配置、发送记录及撤回
 */
@Service
public class MessageServiceImpl extends DefaultService implements MessageService {

    /**
     * In this class it is used only to look up a user's name when a blacklist row is added.
     */
    @Autowired
    private UserService userService;

    /**
     * Receives the inner-message ids whose withdraw state must follow their send records.
     */
    @Autowired
    private InnerMessageService innerMessageService;

    /**
     * Lazy: the factory and its senders use this service.
     */
    @Lazy
    @Autowired
    private MessageSenderFactoryBean messageSenderFactoryBean;

    /**
     * @param valid the controller passes its queryAll flag here: TRUE lists every row, ignoring the page
     */
    @Override
    public List<GlobalBlackList> listGlobalBlackList(Boolean valid, Page page) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_GLOBAL_BLACK_LIST), new HashMap<>());
        // Passing null in place of the page is how the TRUE case skips paging; FALSE or null keeps
        // the caller's page.
        return super.listForBean(selectBuilder.build(), Boolean.TRUE.equals(valid) ? null : page, GlobalBlackList::new);
    }

    @Override
    public void addGlobalBackList(String[] userIds) {
        // Reads the blacklist rows that already exist for the requested ids, so that only new
        // users are inserted.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_GLOBAL_BLACK_LIST), ParamMap.create("userIds", userIds).toMap());
        selectBuilder.where("USER_ID", ConditionBuilder.ConditionType.IN, "userIds");
        List<Object> listed = super.list(selectBuilder.build()).getValueList("userId");

        List<GlobalBlackList> blackLists = new ArrayList<>();
        for (String userId : userIds) {
            // listed doubles as a seen set, so an id repeated in the array is added once. Example:
            // userIds [a, b, a] with a already stored inserts only b.
            if (!listed.contains(userId)) {
                User user = userService.getUser(userId);
                // An unknown user is still blacklisted, with a null user name.
                blackLists.add(new GlobalBlackList(userId, user == null ? null : user.getUserName()));
                listed.add(userId);
            }
        }
        super.batchAdd(CODE_MSG_GLOBAL_BLACK_LIST, blackLists);
    }

    /**
     * @param userIds the controller passes the blacklist row ids (globalBlackListUserIds)
     */
    @Override
    public void deleteGlobalBackList(String[] userIds) {
        super.delete(CODE_MSG_GLOBAL_BLACK_LIST, userIds);
    }

    @Override
    public List<GlobalRepeatPolicy> listGlobalRepeatPolicy() {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_GLOBAL_REPEAT_POLICY), new HashMap<>());
        // No filter; rows come back sorted by ORDER_NUM ascending.
        selectBuilder.where().orderBy().asc("ORDER_NUM");
        return super.listForBean(selectBuilder.build(), GlobalRepeatPolicy::new);
    }

    @Override
    public void batchUpdateGlobalRepeatPolicy(Map<String, Object> repeatPolicy) {
        // Each entry updates the policy row whose policyRuleCode equals the key, storing the
        // value's toString as policyRuleContent. A null value throws NullPointerException at
        // toString.
        repeatPolicy.forEach((code, content) -> super.update(CODE_MSG_GLOBAL_REPEAT_POLICY, "policyRuleCode",
                ParamMap.create("policyRuleCode", code).set("policyRuleContent", content.toString()).toMap()));
    }

    @Override
    public List<MessageObject> listMessageObject(MessageObjectQuery query) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_OBJECT), new HashMap<>());
        // Sorted by group name, then by creation date within a group.
        selectBuilder.where().orderBy().asc("GROUP_NAME").asc("CREATE_DATE");
        return super.listForBean(selectBuilder.build(), MessageObject::new);
    }

    @Override
    public List<MessageSendWay> listMessageSendWay(String[] messageObjectIds) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_SEND_WAY), ParamMap.create("messageObjectIds", messageObjectIds).toMap());
        // Returns the send ways of every listed object in one IN query.
        selectBuilder.where("MSG_OBJECT_ID", ConditionBuilder.ConditionType.IN, "messageObjectIds");
        return super.listForBean(selectBuilder.build(), MessageSendWay::new);
    }

    @Override
    public FullMessageObject getMessageObject(String messageObjectId) {
        // fullMessageObject passes a null lookup result straight through as null.
        return fullMessageObject(super.getForBean(CODE_MSG_OBJECT, messageObjectId, MessageObject::new));
    }

    @Override
    public FullMessageObject getMessageObjectByCode(String code) {
        // Same as the lookup by id, but matches the msgObjectCode attribute.
        return fullMessageObject(super.getForBean(CODE_MSG_OBJECT, "msgObjectCode", code, MessageObject::new));
    }

    /**
     * Costs four further queries per object: send ways, repeat policies, blacklist and actions.
     */
    private FullMessageObject fullMessageObject(MessageObject messageObject) {
        if (messageObject == null) {
            return null;
        }
        String messageObjectId = messageObject.getMsgObjectId();
        FullMessageObject fullMessageObject = new FullMessageObject(messageObject);
        // A one-element array reuses the IN query of listMessageSendWay.
        fullMessageObject.setSendWays(listMessageSendWay(new String[]{messageObjectId}));

        Map<String, Object> rule = new HashMap<>();
        // Folds the policy rows into a code-to-content map for MessageRepeatRule; if two rows
        // share a code, the one read last wins.
        listByObject(CODE_MSG_REPEAT_POLICY, messageObjectId)
                .forEach(policy -> rule.put(policy.getValueAsString("policyRuleCode"), policy.getValueAsString("policyRuleContent")));
        fullMessageObject.setRepeatRule(new MessageRepeatRule(rule));

        fullMessageObject.setBlackLists(listByObject(CODE_MSG_BACK_LIST, messageObjectId).convertList(MessageBlackList::new));
        // Actions come from the named MsgActionQuery, bound to messageObjectId.
        fullMessageObject.setActionList(super.listForBean(super.getQuery(MsgActionQuery.class,
                ParamMap.create("messageObjectId", messageObjectId).toMap()), MsgAction::new));
        return fullMessageObject;
    }

    /**
     * Shared filter for any of an object's child tables: the rows whose MSG_OBJECT_ID equals the
     * given id.
     */
    private ValueMapList listByObject(String code, String messageObjectId) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(code), ParamMap.create("messageObjectId", messageObjectId).toMap());
        selectBuilder.where("MSG_OBJECT_ID", ConditionBuilder.ConditionType.EQUALS, "messageObjectId");
        return super.list(selectBuilder.build());
    }

    /**
     * The object's send ways, policies, blacklist and actions are replaced by the given lists; a
     * null list leaves that part as it is.
     */
    @Override
    public void updateMessageObject(String messageObjectId, MessageObject messageObject, List<MessageSendWay> sendWays, List<MessageRepeatPolicy> repeatPolicies, List<MessageBlackList> blackLists, List<MsgAction> actionList) {
        if (messageObject != null) {
            // The path id overrides whatever id the body carries, so the update always targets
            // this object.
            messageObject.setMsgObjectId(messageObjectId);
            // the creation date stays as stored
            messageObject.remove("createDate");
            super.update(CODE_MSG_OBJECT, messageObject);
        }
        // Each child table is handled on its own; a null argument skips that table only.
        replaceByObject(CODE_MSG_SEND_WAY, messageObjectId, sendWays);
        replaceByObject(CODE_MSG_REPEAT_POLICY, messageObjectId, repeatPolicies);
        replaceByObject(CODE_MSG_BACK_LIST, messageObjectId, blackLists);
        replaceByObject(CODE_MSG_ACTION, messageObjectId, actionList);
    }

    /**
     * Deletes every row of the object in that table, stamps the object id onto each new row
     * (mutating the caller's maps), then batch-adds them. An empty, non-null list therefore clears
     * the table for this object.
     */
    private void replaceByObject(String code, String messageObjectId, List<? extends Map<String, Object>> rows) {
        if (rows == null) {
            return;
        }
        super.delete(code, "msgObjectId", new Serializable[]{messageObjectId});
        rows.forEach(row -> row.put("msgObjectId", messageObjectId));
        super.batchAdd(code, rows);
    }

    /**
     * No receivers: only the call record is written.
     */
    @Override
    public void sendMessage(String messageCode, boolean urgent) {
        // Null receivers and an empty parameter map; only the urgency flag is forwarded.
        messageSenderFactoryBean.sendMessage(messageCode, null, new HashMap<>(), urgent);
    }

    @Override
    public List<GlobalSendWay> listSendWay(boolean enabled) {
        return listGlobal(CODE_MSG_GLOBAL_SEND_WAY, enabled).convertList(GlobalSendWay::new);
    }

    @Override
    public GlobalSendWay getSendWayByCode(String code) {
        return super.getForBean(CODE_MSG_GLOBAL_SEND_WAY, "sendWayCode", code, GlobalSendWay::new);
    }

    /**
     * @param messageCode the controller passes the message object's id
     */
    @Override
    public void updateUrgency(String messageCode, boolean urgent) {
        // Writes the urgency constant to the object row keyed by msgObjectId.
        super.update(CODE_MSG_OBJECT, ParamMap.create("msgObjectId", messageCode)
                .set("urgency", urgent ? MessageObject.IS_URGENCY_YES : MessageObject.IS_URGENCY_NO).toMap());
    }

    @Override
    public void saveMsgSendRecords(List<MessageSendRecord> sendRecords) {
        super.batchAdd(CODE_MSG_SEND_RECORD, sendRecords);
    }

    @Override
    public void readMsgSendRecord(String[] sendRecordIds) {
        // Sets STATE_READ on every send record whose id is in the array.
        updateSendRecordState("state", MessageSendRecord.STATE_READ, "SEND_RECORD_ID", sendRecordIds);
    }

    @Override
    public List<MessageSendRecord> listRecordByLink(String[] linkIds) {
        // Avoids building an IN clause with no values; returns a fresh empty list.
        if (linkIds == null || linkIds.length == 0) {
            return new ArrayList<>();
        }
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_SEND_RECORD), ParamMap.create("linkIds", linkIds).toMap());
        selectBuilder.where("LINK_MESSAGE_CODE", ConditionBuilder.ConditionType.IN, "linkIds");
        return super.listForBean(selectBuilder.build(), MessageSendRecord::new);
    }

    @Override
    public List<MsgCallRecord> listMsgSendHistory(MsgSendHistoryQuery msgSendHistoryQuery, Page page) {
        return super.listForBean(super.getQuery(MsgCallRecordListQuery.class, msgSendHistoryQuery), page, MsgCallRecord::new);
    }

    @Override
    public List<MessageSendRecord> listSendHistoryDetails(HistorySendDetailsQuery historySendDetailsQuery, Page page) {
        // The query object itself is the parameter map, so each placeholder reads the matching key
        // from it.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_SEND_RECORD), historySendDetailsQuery);
        // Exact match on ids, state codes and send way; substring match on title, content and
        // receiver name; newest send date first.
        selectBuilder.where("CALL_RECORD_ID", ConditionBuilder.ConditionType.EQUALS, "callRecordId")
                .and("SEND_WAY_CODE", ConditionBuilder.ConditionType.EQUALS, "sendWayCode")
                .and("MSG_TITLE", ConditionBuilder.ConditionType.CONTAINS, "msgTitle")
                .and("SEND_CONTENT", ConditionBuilder.ConditionType.CONTAINS, "sendContent")
                .and("RECEIVER_NAME", ConditionBuilder.ConditionType.CONTAINS, "receiverName")
                .and("STATE", ConditionBuilder.ConditionType.EQUALS, "state")
                .and("WITHDRAW_STATE", ConditionBuilder.ConditionType.EQUALS, "withdrawState")
                .orderBy().desc("SEND_DATE");
        return super.listForBean(selectBuilder.build(), page, MessageSendRecord::new);
    }

    @Override
    public void addMsgCallRecord(MsgCallRecord callRecord) {
        super.add(CODE_MSG_CALL_RECORD, callRecord);
    }

    /**
     * @return the call record the send record belongs to
     */
    @Override
    public List<MsgCallRecord> listCallRecord(String sendRecordId) {
        // Finds the call record behind one send record: an inner select of callRecordId over send
        // records is used as the IN operand of the call-record query.
        BeanEntityDef sendRecordDef = super.getEntityDef(CODE_MSG_SEND_RECORD);
        Map<String, Object> paramMap = ParamMap.create("sendRecordId", sendRecordId).toMap();
        SelectBuilder callRecordIds = new SelectBuilder(sendRecordDef, paramMap);
        // Restricts the inner select to the callRecordId column alone, with an empty alias.
        callRecordIds.bindFields("", BeanDefUtils.includeField(sendRecordDef.getFieldList(), "callRecordId"));
        callRecordIds.where("SEND_RECORD_ID", ConditionBuilder.ConditionType.EQUALS, "sendRecordId");

        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_CALL_RECORD), paramMap);
        selectBuilder.where().and("CALL_RECORD_ID", ConditionBuilder.ConditionType.IN, callRecordIds.build());
        return super.listForBean(selectBuilder.build(), MsgCallRecord::new);
    }

    @Override
    public GlobalConfig getGlobalConfig(String code) {
        return super.getForBean(CODE_MSG_GLOBAL_CONFIG, "configKey", code, GlobalConfig::new);
    }

    @Override
    public List<GlobalRemindWay> listGlobalRemindWay(boolean b) {
        return listGlobal(CODE_MSG_GLOBAL_REMIND_WAY, b).convertList(GlobalRemindWay::new);
    }

    private ValueMapList listGlobal(String code, boolean enabled) {
        // true filters on state 1; false passes null as the state value instead of 1. Results are
        // sorted by ORDER_NUM.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(code), ParamMap.create("state", enabled ? 1 : null).toMap());
        selectBuilder.where("STATE", ConditionBuilder.ConditionType.EQUALS, "state").orderBy().asc("ORDER_NUM");
        return super.list(selectBuilder.build());
    }

    /**
     * Each given send way, remind way and the test-pattern config is updated by its id with the
     * values it carries.
     */
    @Override
    public void updateGlobalSendWayConfig(MsgGlobalSendWayModel msgGlobalSendWayModel) {
        // Each section is skipped when null, so a partial model only touches the parts it carries;
        // each row is updated on its own.
        if (msgGlobalSendWayModel.getSendWayList() != null) {
            msgGlobalSendWayModel.getSendWayList().forEach(sendWay -> super.update(CODE_MSG_GLOBAL_SEND_WAY, sendWay));
        }
        if (msgGlobalSendWayModel.getRemindWayList() != null) {
            msgGlobalSendWayModel.getRemindWayList().forEach(remindWay -> super.update(CODE_MSG_GLOBAL_REMIND_WAY, remindWay));
        }
        if (msgGlobalSendWayModel.getGlobalConfig() != null) {
            super.update(CODE_MSG_GLOBAL_CONFIG, msgGlobalSendWayModel.getGlobalConfig());
        }
    }

    /**
     * @param state the type: 1 call records (with all their send records), 2 send records. Inner
     *              messages linked from the "inner:msg" records are withdrawn with them.
     */
    @Override
    public void updateWithdrawState(Integer state, Integer withdrawState, String[] sendRecordIds) {
        // A null or empty id array changes nothing, not even the call records.
        if (sendRecordIds == null || sendRecordIds.length == 0) {
            return;
        }
        // Only state 1 treats the ids as call-record ids; any other value, null included, treats
        // them as send-record ids.
        String idColumn = Integer.valueOf(1).equals(state) ? "CALL_RECORD_ID" : "SEND_RECORD_ID";
        if (Integer.valueOf(1).equals(state)) {
            // Call records themselves get the withdraw state only for type 1.
            UpdateBuilder updateBuilder = new UpdateBuilder(super.getEntityDef(CODE_MSG_CALL_RECORD),
                    ParamMap.create("withdrawState", withdrawState).set("ids", sendRecordIds).toMap());
            updateBuilder.where("CALL_RECORD_ID", ConditionBuilder.ConditionType.IN, "ids");
            super.executeUpdate(updateBuilder.build());
        }
        // Loads the affected send records to find their inner-message links. Example: state 1, ids
        // [C1], whose send records are R1 (inner:msg, link M1) and R2 (outer:sms). C1, R1 and R2
        // get the new state, and so does inner message M1.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(CODE_MSG_SEND_RECORD), ParamMap.create("ids", sendRecordIds).toMap());
        selectBuilder.where(idColumn, ConditionBuilder.ConditionType.IN, "ids");
        List<MessageSendRecord> records = super.listForBean(selectBuilder.build(), MessageSendRecord::new);

        updateSendRecordState("withdrawState", withdrawState, idColumn, sendRecordIds);

        // Only inner-message records that carry a link code yield an id; all other send ways stop
        // at the send record.
        List<String> innerMessageIds = records.stream()
                .filter(record -> "inner:msg".equals(record.getSendWayCode()) && record.getLinkMessageCode() != null)
                .map(MessageSendRecord::getLinkMessageCode).collect(Collectors.toList());
        if (!innerMessageIds.isEmpty()) {
            innerMessageService.updateWithdrawState(innerMessageIds, withdrawState);
        }
    }

    /**
     * Sets one attribute to one value on all send records whose idColumn is in ids; shared by read
     * marking and withdrawing.
     */
    private void updateSendRecordState(String attrName, Integer value, String idColumn, String[] ids) {
        UpdateBuilder updateBuilder = new UpdateBuilder(super.getEntityDef(CODE_MSG_SEND_RECORD),
                ParamMap.create(attrName, value).set("ids", ids).toMap());
        updateBuilder.where(idColumn, ConditionBuilder.ConditionType.IN, "ids");
        super.executeUpdate(updateBuilder.build());
    }
}
