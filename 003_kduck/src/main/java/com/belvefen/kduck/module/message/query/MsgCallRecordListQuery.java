/*
 * Builds the list query over k_msg_call_record for the message call records. createQuery binds
 * each column condition to a key of the caller's parameter map through SelectBuilder, sorts newest
 * call first and returns the built QuerySupport.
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

@Component
public class MsgCallRecordListQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        BeanEntityDef mainEntityDef = beanDefDepository.getEntityDef("k_msg_call_record");
        SelectBuilder selectBuilder = new SelectBuilder(mainEntityDef,paramMap);
        // SEND_GROUP, SEND_NUM, SEND_STATE and WITHDRAW_STATE must match exactly, while message
        // name, group name and send way match as substrings. The two CALL_TIME conditions, fed by
        // sendDateStart and sendDateEnd, bound an inclusive time range, and the results are
        // ordered by CALL_TIME descending.
        selectBuilder.where("SEND_GROUP", ConditionBuilder.ConditionType.EQUALS, "sendGroup")
                .and("MSG_NAME", ConditionBuilder.ConditionType.CONTAINS, "messageName")
                .and("MSG_GROUP_NAME",ConditionBuilder.ConditionType.CONTAINS,"groupName")
                .and("SEND_WAY", ConditionBuilder.ConditionType.CONTAINS, "sendWay")
                .and("SEND_NUM",ConditionBuilder.ConditionType.EQUALS,"sendNum")
                .and("SEND_STATE",ConditionBuilder.ConditionType.EQUALS,"sendState")
                .and("CALL_TIME",ConditionBuilder.ConditionType.GREATER_OR_EQUALS,"sendDateStart")
                .and("CALL_TIME",ConditionBuilder.ConditionType.LESS_OR_EQUALS,"sendDateEnd")
                .and("WITHDRAW_STATE", ConditionBuilder.ConditionType.EQUALS, "withdrawState")
                .orderBy().desc("CALL_TIME");
        return selectBuilder.build();
    }
}
