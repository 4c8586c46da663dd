package com.belvefen.kduck.domain.todoconfig.repository.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.domain.todoconfig.service.TodoConfigDomainService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class TodoConfigQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        // The entity is looked up through the shared constant, so the table code is defined in one
        // place.
        BeanEntityDef entityDef = depository.getEntityDef(TodoConfigDomainService.CODE_TODO_CONFIG);
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, paramMap);

        selectBuilder.where()
                .and("config_id", ConditionBuilder.ConditionType.EQUALS, "configId")
                .and("item_code", ConditionBuilder.ConditionType.EQUALS, "itemCode")
                .and("is_enabled", ConditionBuilder.ConditionType.EQUALS, "isEnabled");

        return selectBuilder.build();
    }
}
