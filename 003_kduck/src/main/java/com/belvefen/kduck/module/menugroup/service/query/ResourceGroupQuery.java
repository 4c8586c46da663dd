/*
 * Builds the select over K_RESOURCE_GROUP. Each parameter adds one condition: group types as an IN
 * list, the code matched exactly, one group id excluded, and the name matched by containment.
 * Results follow ORDER_NUM ascending.
 */
package com.belvefen.kduck.module.menugroup.service.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 资源分组（K_RESOURCE_GROUP），按排序号升序
 */
@Component
public class ResourceGroupQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef resourceGroupEntity = depository.getEntityDef("K_RESOURCE_GROUP");
        // Binding the entity at construction selects all its columns, so the conditions use bare
        // column names.
        SelectBuilder builder = new SelectBuilder(resourceGroupEntity, paramMap);
        // noGroupId leaves the group itself out of the duplicate check on update.
        builder.where()
                .and("GROUP_TYPE", ConditionBuilder.ConditionType.IN, "groupTypes")
                .and("GROUP_CODE", ConditionBuilder.ConditionType.EQUALS, "groupCode")
                .and("GROUP_ID", ConditionBuilder.ConditionType.NOT_EQUALS, "noGroupId")
                .and("GROUP_NAME", ConditionBuilder.ConditionType.CONTAINS, "groupName")
                .orderBy().asc("ORDER_NUM");
        return builder.build();
    }
}
