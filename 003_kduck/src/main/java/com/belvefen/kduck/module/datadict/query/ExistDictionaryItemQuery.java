/*
 * Builds an existence check on k_dictionary_item. It selects rows whose item name, item code and
 * dictionary id equal the itemName, itemCode and dictId parameters, which shows whether such an
 * item is already stored.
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
 * <p>查询构造器：k_dictionary_item是否存在</p>
 */
@Component
public class ExistDictionaryItemQuery implements QueryCreator {

    public QuerySupport createQuery(Map<String,Object> paramMap, BeanDefDepository depository){
        BeanEntityDef entityDef = depository.getEntityDef("k_dictionary_item");

        SelectBuilder selectBuilder = new SelectBuilder(entityDef,paramMap);

        selectBuilder
                .where("ITEM_NAME", ConditionBuilder.ConditionType.EQUALS, "itemName")
                .and("ITEM_CODE", ConditionBuilder.ConditionType.EQUALS, "itemCode")
                .and("DICT_ID", ConditionBuilder.ConditionType.EQUALS, "dictId")
                .and("ITEM_ID", ConditionBuilder.ConditionType.NOT_EQUALS, "itemId")
        ;

        return selectBuilder.build();
    }

}
