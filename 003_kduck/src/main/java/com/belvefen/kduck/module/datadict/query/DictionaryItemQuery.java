/*
 * Builds the select for dictionary items left-joined to their dictionary. Items can be filtered by
 * dictionary id, dictionary id list or dictionary code, and by their own name, code and state.
 * Results are ordered by ORDER_NUM ascending.
 */
package com.belvefen.kduck.module.datadict.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>查询构造器：k_dictionary_item查询</p>
 */
@Component
public class DictionaryItemQuery implements QueryCreator {

    public QuerySupport createQuery(Map<String,Object> paramMap, BeanDefDepository depository){
        BeanEntityDef dictDef = depository.getEntityDef("k_dictionary");
        BeanEntityDef itemDef = depository.getEntityDef("k_dictionary_item");

        SelectBuilder selectBuilder = new SelectBuilder(paramMap);

        // Binds the item entity's fields to the alias item, which the conditions below use.
        selectBuilder.bindFields("item",itemDef.getFieldList());

        selectBuilder
                .from("item", itemDef)
                .leftJoinOn("dict", dictDef, "dictId");

        // Each condition is tied to a key of paramMap. For example, dictCode=sex compares
        // dict.DICT_CODE for equality, while itemName uses CONTAINS for a partial match on
        // ITEM_NAME.
        selectBuilder
                .where("dict.DICT_ID", ConditionBuilder.ConditionType.IN, "dictIds")
                .and("dict.DICT_ID", ConditionBuilder.ConditionType.EQUALS, "dictId")
                .and("item.ITEM_NAME", ConditionBuilder.ConditionType.CONTAINS, "itemName")
                .and("item.ITEM_CODE", ConditionBuilder.ConditionType.EQUALS, "itemCode")
                .and("item.STATE", ConditionBuilder.ConditionType.EQUALS, "state")
                .and("dict.DICT_CODE", ConditionBuilder.ConditionType.EQUALS, "dictCode");
        selectBuilder
                .orderBy().asc("ORDER_NUM");
        return selectBuilder.build();

    }

}
