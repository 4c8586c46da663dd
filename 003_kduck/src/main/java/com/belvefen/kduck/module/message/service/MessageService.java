/*
 * Declares the message module's services: global black lists, repeat policies, send ways, config
 * and remind ways, plus per-message objects with their send ways, repeat policies, black lists and
 * actions. It also covers sending, send records and call records. The string constants are entity
 * codes for these records. The methods that change several records at once carry @Transactional
 * with rollbackFor = Exception.class.
 */
package com.belvefen.kduck.module.message.service;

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
import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public interface MessageService {

    /**
     * Each constant names a table-backed entity that implementations pass to their generic data
     * calls.
     */
    String CODE_MSG_GLOBAL_BLACK_LIST = "k_msg_global_black_list";
    String CODE_MSG_GLOBAL_REPEAT_POLICY = "k_msg_global_repeat_policy";
    String CODE_MSG_GLOBAL_SEND_WAY = "k_msg_global_send_way";
    String CODE_MSG_OBJECT = "k_msg_object";
    String CODE_MSG_SEND_WAY = "k_msg_send_way";
    String CODE_MSG_BACK_LIST = "k_msg_back_list";
    String CODE_MSG_REPEAT_POLICY = "k_msg_repeat_policy";
    String CODE_MSG_SEND_RECORD = "k_msg_send_record";
    String CODE_MSG_CALL_RECORD = "k_msg_call_record";
    String CODE_MSG_GLOBAL_CONFIG = "k_msg_global_config";
    String CODE_MSG_GLOBAL_REMIND_WAY = "k_msg_global_remind_way";
    String CODE_MSG_ACTION = "k_msg_action";

    /**
     * @param valid - 若为true，则只查询有效(即在有效期内)的全局黑名单
     * @param page  - 分页
     * @return List<GlobalBlackList>
     */
    List<GlobalBlackList> listGlobalBlackList(Boolean valid, Page page);

    /**
     * rollbackFor = Exception.class makes checked exceptions roll the transaction back as well,
     * not only unchecked ones as in Spring's default. A failure partway through the id array then
     * undoes the earlier inserts.
     */
    @Transactional(rollbackFor = Exception.class)
    void addGlobalBackList(String[] userIds);

    void deleteGlobalBackList(String[] userIds);

    List<GlobalRepeatPolicy> listGlobalRepeatPolicy();

    /**
     * Replaces the global repeat policies from one key-value map inside a single transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    void batchUpdateGlobalRepeatPolicy(Map<String, Object> repeatPolicy);

    /**
     * @param query - 查询条件
     * @return List<MessageObject>
     */
    List<MessageObject> listMessageObject(MessageObjectQuery query);


    /**
     * Takes several message object ids and returns their send ways together in one list.
     */
    List<MessageSendWay> listMessageSendWay(String[] messageObjectIds);

    /**
     * Returns a FullMessageObject, so the send ways, repeat rule, black lists and actions come
     * back in one value.
     */
    FullMessageObject getMessageObject(String messageObjectId);

    FullMessageObject getMessageObjectByCode(String code);

    /**
     * Takes the message object and every related list in one call, so under the transaction they
     * are committed or rolled back together.
     */
    @Transactional(rollbackFor = Exception.class)
    void updateMessageObject(String messageObjectId, MessageObject messageObject, List<MessageSendWay> sendWays, List<MessageRepeatPolicy> repeatPolicies, List<MessageBlackList> blackLists, List<MsgAction> actionList);

    /**
     * 根据消息模板编号获取模板，校验各通知方式是否启用、消息是否在黑名单中、在重复策略内后发送
     *
     * @param messageCode
     */
    void sendMessage(String messageCode, boolean urgent);

    /**
     * 查询发送通知方式
     *
     * @return List<GlobalSendWay>
     */
    List<GlobalSendWay> listSendWay(boolean enabled);

    /**
     * Looks up one global send way by its code, where listSendWay returns many filtered by the
     * enabled flag.
     */
    GlobalSendWay getSendWayByCode(String code);

    void updateUrgency(String messageCode, boolean urgent);

    /**
     * Saves a batch of send records in one call.
     */
    void saveMsgSendRecords(List<MessageSendRecord> sendRecords);

    /**
     * InnerMessageServiceImpl.readInnerMessage calls this with the ids of send records linked to
     * inner messages it has just marked read.
     */
    void readMsgSendRecord(String[] sendRecordIds);

    /**
     * Takes link ids. InnerMessageServiceImpl passes inner message ids here to find the send
     * records created for those messages.
     */
    List<MessageSendRecord> listRecordByLink(String[] linkIds);

    /**
     * Returns call records matching the history query, one page at a time.
     */
    List<MsgCallRecord> listMsgSendHistory(MsgSendHistoryQuery msgSendHistoryQuery, Page page);

    List<MessageSendRecord> listSendHistoryDetails(HistorySendDetailsQuery historySendDetailsQuery,Page page);

    /**
     * A call record is read back later by listCallRecord using its send record id.
     */
    void addMsgCallRecord(MsgCallRecord callRecord);

    List<MsgCallRecord> listCallRecord(String sendRecordId);

    GlobalConfig getGlobalConfig(String code);

    List<GlobalRemindWay> listGlobalRemindWay(boolean b);

    /**
     * Takes the web-layer model directly, not a value map.
     */
    void updateGlobalSendWayConfig(MsgGlobalSendWayModel msgGlobalSendWayModel);

    /**
     * Works on send records by id. It is separate from InnerMessageService.updateWithdrawState,
     * which updates inner message rows.
     */
    void updateWithdrawState(Integer state, Integer withdrawState, String[] sendRecordIds);
}
