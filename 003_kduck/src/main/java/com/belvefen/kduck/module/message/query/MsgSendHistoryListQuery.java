/*
 * Builds the sent-message history list query over the k_msg_send_record entity. It filters by
 * message name, group name and a send-date range taken from the request parameters. It groups rows
 * by CALL_RECORD_ID and orders them newest SEND_DATE first.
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
 * 已发送消息 查询器
 * 
 */
@Component
public class MsgSendHistoryListQuery implements QueryCreator {

	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
		BeanEntityDef beanDef = beanDefDepository.getEntityDef("k_msg_send_record");
		SelectBuilder selectBuilder = new SelectBuilder(beanDef, paramMap);
		// Combined with the CALL_RECORD_ID grouping below, receiver_id is counted with
		// COUNT_DISTINCT, so each group reports how many different receivers it has.
		selectBuilder.bindAggregate("receiver_id",SelectBuilder.AggregateType.COUNT_DISTINCT);
		// Each condition names a parameter key from paramMap. SEND_DATE is bound twice, with
		// sendDateStart as the inclusive lower bound and sendDateEnd as the inclusive upper bound.
		selectBuilder
				.where("MESSAGE_NAME",ConditionBuilder.ConditionType.CONTAINS,"messageName")
				.and("GROUP_NAME",ConditionBuilder.ConditionType.CONTAINS,"groupName")
				.and("SEND_DATE",ConditionBuilder.ConditionType.GREATER_OR_EQUALS,"sendDateStart")
				.and("SEND_DATE",ConditionBuilder.ConditionType.LESS_OR_EQUALS,"sendDateEnd")
		.groupBy(new String[]{"CALL_RECORD_ID"}).orderBy().desc("SEND_DATE");
		return selectBuilder.build();
	}

}
