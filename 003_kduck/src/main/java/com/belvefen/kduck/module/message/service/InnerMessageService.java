/*
 * Declares the operations on inner messages: saving, filtered paged listing, marking messages read
 * by id or by group, listing per remind way, building per-group unread summaries, and setting the
 * withdraw state.
 */
package com.belvefen.kduck.module.message.service;

import com.belvefen.kduck.module.message.service.valuemap.MsgInnerMessage;
import com.belvefen.kduck.module.message.service.valuemap.query.MsgInnerMessageQuery;
import com.belvefen.kduck.module.message.web.model.InnerMessageModel;
import com.belvefen.kduck.service.Page;

import java.util.List;

public interface InnerMessageService {

    /**
     * Entity code that the implementation passes to add, getEntityDef and executeUpdate for inner
     * message rows.
     */
    String CODE_MSG_INNER_MESSAGE = "k_msg_inner_message";

    MsgInnerMessage saveMsgInnerMessage(MsgInnerMessage msgInnerMessages);

    List<MsgInnerMessage> listInnerMessage(Page page, MsgInnerMessageQuery query);

    void readInnerMessage(String[] innerMessageIds);

    void readInnerMessageByGroupName(String groupName, String userId);

    List<MsgInnerMessage> listInnerMessageByRemindWay(String userId, String remindWay,Page page);

    List<InnerMessageModel> listInnerMessageGroup(String userId);

    void updateWithdrawState(List<String> innerMessageIds,Integer withdrawState);

    /**
     * Returns the unread, non-withdrawn messages themselves rather than a number, so callers take
     * the size.
     */
    List<MsgInnerMessage> unreadNumber(String userId);

}
