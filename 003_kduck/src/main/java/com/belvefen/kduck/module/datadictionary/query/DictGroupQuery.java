/*
 * Builds the select for dictionary groups in K_DICT_GROUP. createQuery binds four columns to
 * same-named camel-case parameters with EQUALS conditions joined by AND, maps each to a "...Sort"
 * parameter for dynamic ordering, and returns the built query for
 * DictGroupServiceImpl.listDictGroup.
 */
package com.belvefen.kduck.module.datadictionary.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictGroupQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        // The table code matches DictGroupService.TABLE_CODE, so this query reads the same entity
        // the group service writes.
        SelectBuilder sqlBuilder = new SelectBuilder(beanDefDepository.getEntityDef("K_DICT_GROUP"),paramMap);

        sqlBuilder.where().and("DICT_GROUP_ID",ConditionBuilder.ConditionType.EQUALS,"dictGroupId")
         .and("GROUP_NAME",ConditionBuilder.ConditionType.EQUALS,"groupName")
         .and("ORDER_NUM",ConditionBuilder.ConditionType.EQUALS,"orderNum")
         .and("GROUP_TYPE",ConditionBuilder.ConditionType.EQUALS,"groupType")
        .orderByDynamic()
            .mapping("DICT_GROUP_ID","dictGroupIdSort")
            .mapping("GROUP_NAME","groupNameSort")
            .mapping("ORDER_NUM","orderNumSort")
            .mapping("GROUP_TYPE","groupTypeSort");
        
        
        return sqlBuilder.build();
    }
}
