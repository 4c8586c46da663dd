/*
 * Builds the "listResourceOperateByResourceId" query, which selects K_RESOURCE_OPERATE rows whose
 * RESOURCE_ID matches the "resourceId" entry of the parameter map. The {*} placeholder is expanded
 * from the operate table's field list bound to the ro alias.
 */
package com.belvefen.kduck.module.resource.dao.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ResourceOperateByResourceId implements QueryCreator {

    @Override
    public String queryCode() {
        return "listResourceOperateByResourceId";
    }

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        SelectBuilder queryBuilder = new SelectBuilder("SELECT {*} FROM K_RESOURCE_OPERATE ro", paramMap);
        // "resourceId" names the entry of the paramMap given to the builder whose value is
        // compared with ro.RESOURCE_ID.
        queryBuilder.where("ro.RESOURCE_ID", ConditionBuilder.ConditionType.EQUALS,"resourceId");
        queryBuilder.bindFields("ro", beanDefDepository.getFieldDefList("K_RESOURCE_OPERATE"));
        return queryBuilder.build();
    }

}
