/*
 * Builds the "listResource" query: joins K_RESOURCE with K_RESOURCE_OPERATE on RESOURCE_ID, keeps
 * only operate rows with IS_ENABLE = 1, and sorts ascending by resource name. The {*} placeholder
 * is filled from the field lists bound to the res and ro aliases.
 */
package com.belvefen.kduck.module.resource.dao.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ResourcQuery implements QueryCreator {

    @Override
    public String queryCode() {
        return "listResource";
    }

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        SelectBuilder queryBuilder = new SelectBuilder("SELECT {*} FROM K_RESOURCE res,K_RESOURCE_OPERATE ro WHERE res.RESOURCE_ID=ro.RESOURCE_ID AND ro.IS_ENABLE = 1", paramMap);

        // The resourceId field is dropped from the res columns, so the shared resource id is
        // selected only through the ro columns bound below.
        queryBuilder.bindFields("res", BeanDefUtils.excludeField(beanDefDepository.getFieldDefList("K_RESOURCE"), (new String[]{"resourceId"})));

        queryBuilder.bindFields("ro", beanDefDepository.getFieldDefList("K_RESOURCE_OPERATE"));

        queryBuilder
                .where(false).orderBy().asc("res.RESOURCE_NAME");

        return queryBuilder.build();
    }

}
