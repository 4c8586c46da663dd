/*
 * Builds the select for dictionaries in K_DICT_DATA. createQuery binds six columns to same-named
 * camel-case parameters with EQUALS conditions joined by AND, maps each column to a "...Sort"
 * parameter for dynamic ordering, and returns the built query. DictDataServiceImpl uses it for
 * listing and for the dictCode duplicate check.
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
public class DictDataQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        SelectBuilder sqlBuilder = new SelectBuilder(beanDefDepository.getEntityDef("K_DICT_DATA"),paramMap);

        // Column names are the table's upper-case names, while parameter names are the keys
        // callers put in paramMap, for example dictCode for DICT_CODE.
        sqlBuilder.where().and("DICT_DATA_ID",ConditionBuilder.ConditionType.EQUALS,"dictDataId")
         .and("DICT_GROUP_ID",ConditionBuilder.ConditionType.EQUALS,"dictGroupId")
         .and("DICT_NAME",ConditionBuilder.ConditionType.EQUALS,"dictName")
         .and("DICT_CODE",ConditionBuilder.ConditionType.EQUALS,"dictCode")
         .and("OPEN_LEVEL",ConditionBuilder.ConditionType.EQUALS,"openLevel")
         .and("ITEM_TOTAL",ConditionBuilder.ConditionType.EQUALS,"itemTotal")
        .orderByDynamic()
            .mapping("DICT_DATA_ID","dictDataIdSort")
            .mapping("DICT_GROUP_ID","dictGroupIdSort")
            .mapping("DICT_NAME","dictNameSort")
            .mapping("DICT_CODE","dictCodeSort")
            .mapping("OPEN_LEVEL","openLevelSort")
            .mapping("ITEM_TOTAL","itemTotalSort");
        
        
        return sqlBuilder.build();
    }
}
