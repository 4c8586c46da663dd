/*
 * Builds the select for dictionary items in K_DICT_DATA_ITEM from a request parameter map.
 * createQuery binds each item column to a same-named camel-case parameter with EQUALS conditions
 * joined by AND. It adds an empty-parent condition on request, maps each column to a "...Sort"
 * parameter for dynamic ordering, and returns the built query. The services reach it through
 * getQuery for listing, duplicate checks, subtree loading and item counts.
 */
package com.belvefen.kduck.module.datadictionary.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictDataItemQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        SelectBuilder sqlBuilder = new SelectBuilder(beanDefDepository.getEntityDef("K_DICT_DATA_ITEM"),paramMap);

        // The condition builder is kept in a variable because the PARENT_ID emptiness condition
        // below is appended only conditionally, after the fixed chain.
        SelectConditionBuilder where = sqlBuilder.where();

        where.and("DICT_ITEM_ID",ConditionBuilder.ConditionType.EQUALS,"dictItemId")
         .and("PARENT_ID",ConditionBuilder.ConditionType.EQUALS,"parentId")
         .and("DICT_DATA_ID",ConditionBuilder.ConditionType.EQUALS,"dictDataId")
         .and("ITEM_NAME",ConditionBuilder.ConditionType.EQUALS,"itemName")
         .and("ITEM_CODE",ConditionBuilder.ConditionType.EQUALS,"itemCode")
         .and("ITEM_ABBREVIATION",ConditionBuilder.ConditionType.EQUALS,"itemAbbreviation")
         .and("ITEM_INITIALS",ConditionBuilder.ConditionType.EQUALS,"itemInitials")
         .and("EXT_ABBREVIATION_1",ConditionBuilder.ConditionType.EQUALS,"extAbbreviation1")
         .and("EXT_ABBREVIATION_2",ConditionBuilder.ConditionType.EQUALS,"extAbbreviation2")
         .and("CAN_SELECT",ConditionBuilder.ConditionType.EQUALS,"canSelect")
         .and("STATE",ConditionBuilder.ConditionType.EQUALS,"state")
         .and("ORDER_NUM",ConditionBuilder.ConditionType.EQUALS,"orderNum");
        
        // Only the key's presence counts, not its value, so a map holding parentIdIsNull mapped to
        // false or null still adds the condition. It is added alongside any parentId equality from
        // the chain above.
        if(paramMap.containsKey("parentIdIsNull")){
            where.and("PARENT_ID",ConditionBuilder.ConditionType.IS_EMPTY);
        }

        where.orderByDynamic()
            .mapping("DICT_ITEM_ID","dictItemIdSort")
            .mapping("PARENT_ID","parentIdSort")
            .mapping("DICT_DATA_ID","dictDataIdSort")
            .mapping("ITEM_NAME","itemNameSort")
            .mapping("ITEM_CODE","itemCodeSort")
            .mapping("ITEM_ABBREVIATION","itemAbbreviationSort")
            .mapping("ITEM_INITIALS","itemInitialsSort")
            .mapping("EXT_ABBREVIATION_1","extAbbreviation1Sort")
            .mapping("EXT_ABBREVIATION_2","extAbbreviation2Sort")
            .mapping("CAN_SELECT","canSelectSort")
            .mapping("STATE","stateSort")
            .mapping("ORDER_NUM","orderNumSort");
        
        
        return sqlBuilder.build();
    }
}
