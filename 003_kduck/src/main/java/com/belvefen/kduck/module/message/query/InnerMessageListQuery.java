/*
 * Builds the inner message select over k_msg_inner_message using the camelCase parameter keys
 * listed in the conditions. Equality is used for receiver, group, withdraw state, read state and
 * remind way, and containment for title and content. SEND_DATE bounds come from two separate keys.
 * The values InnerMessageSender writes (STATE_UNREAD, withdraw state 0) are the ones the state
 * filters compare against.
 */
package com.belvefen.kduck.module.message.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 站内信查询器：按接收人、分组、撤回状态、阅读状态、提醒方式、标题、内容及发送时间段查询，
 * 最新发送的在前。
 */
@Component
public class InnerMessageListQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        BeanEntityDef mainEntityDef = beanDefDepository.getEntityDef("k_msg_inner_message");
        // Bound to the entity, so every column of the message table is selected.
        SelectBuilder selectBuilder = new SelectBuilder(mainEntityDef, paramMap);
        selectBuilder.where("RECEIVER_ID", ConditionBuilder.ConditionType.EQUALS, "receiverId")
                .and("GROUP_NAME", ConditionBuilder.ConditionType.EQUALS, "groupName")
                .and("WITHDRAW_STATE", ConditionBuilder.ConditionType.EQUALS, "withdrawState")
                .and("STATE", ConditionBuilder.ConditionType.EQUALS, "state")
                .and("REMIND_WAY", ConditionBuilder.ConditionType.EQUALS, "remindWay")
                .and("MSG_TITLE", ConditionBuilder.ConditionType.CONTAINS, "msgTitle")
                .and("SEND_CONTENT", ConditionBuilder.ConditionType.CONTAINS, "sendContent")
                .and("SEND_DATE", ConditionBuilder.ConditionType.GREATER_OR_EQUALS, "sendDateStart")
                .and("SEND_DATE", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "sendDateEnd")
                .orderBy().desc("SEND_DATE");
        return selectBuilder.build();
    }
}
