/*
 * Builds the select query for the k_msg_action entity, limited to one message object. As a Spring
 * QueryCreator, createQuery turns the caller's parameter map into a QuerySupport.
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
public class MsgActionQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        BeanEntityDef mainEntityDef = beanDefDepository.getEntityDef("k_msg_action");
        SelectBuilder selectBuilder = new SelectBuilder(mainEntityDef, paramMap);
        // The third argument is the paramMap key whose value is matched exactly against the
        // MSG_OBJECT_ID column.
        selectBuilder.where("MSG_OBJECT_ID", ConditionBuilder.ConditionType.EQUALS, "messageObjectId");

        return selectBuilder.build();
    }
}
