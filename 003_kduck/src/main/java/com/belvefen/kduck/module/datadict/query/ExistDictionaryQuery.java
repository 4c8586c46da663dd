/*
 * Builds an existence check on k_dictionary. It selects rows whose name and code equal the
 * dictName and dictCode parameters.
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
 * <p>查询构造器：k_dictionary是否存在</p>
 */
@Component
public class ExistDictionaryQuery implements QueryCreator {

    public QuerySupport createQuery(Map<String,Object> paramMap, BeanDefDepository depository){
        BeanEntityDef entityDef = depository.getEntityDef("k_dictionary");

        SelectBuilder selectBuilder = new SelectBuilder(entityDef,paramMap);

        selectBuilder
                .where("DICT_NAME", ConditionBuilder.ConditionType.EQUALS, "dictName")
                .and("DICT_CODE", ConditionBuilder.ConditionType.EQUALS, "dictCode")
                .and("DICT_ID", ConditionBuilder.ConditionType.NOT_EQUALS, "dictId")
        ;

        return selectBuilder.build();
    }

}
