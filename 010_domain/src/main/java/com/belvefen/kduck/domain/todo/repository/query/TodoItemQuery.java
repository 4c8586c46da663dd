/*
 * Builds the list query for to-do items from a parameter map. It applies equality or containment
 * filters on item columns, an optional subquery through the handler entity to restrict by user,
 * and a fixed order. The same paramMap feeds both builders, so the subquery's parameters are read
 * from it too.
 */
package com.belvefen.kduck.domain.todo.repository.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.repository.po.TodoItemPo;
import com.belvefen.kduck.domain.todo.repository.po.TodoUserPo;
import com.belvefen.kduck.domain.todo.service.TodoItemDomainService;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class TodoItemQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository repository) {
        paramMap.put("activeItemStates", new Integer[]{ItemState.TODO.getValue(), ItemState.DONE.getValue()});
        SelectBuilder builder = new SelectBuilder(repository.getEntityDef(TodoItemDomainService.CODE_TODO_ITEM),paramMap);
        SelectConditionBuilder conditionBuilder =  builder.where()
                .and("item_group", ConditionBuilder.ConditionType.EQUALS, "itemGroup")
                .and("item_name", ConditionBuilder.ConditionType.EQUALS, "itemName")
                .and("item_state", ConditionBuilder.ConditionType.EQUALS, "itemState")
                .and("item_id", ConditionBuilder.ConditionType.EQUALS, "itemId")
                .and("field_info", ConditionBuilder.ConditionType.CONTAINS, "fieldInfo")
                .and("item_type", ConditionBuilder.ConditionType.EQUALS, "itemType")
                .and("business_id", ConditionBuilder.ConditionType.EQUALS, "businessId")
                .and("process_user_id", ConditionBuilder.ConditionType.EQUALS, "processUserId")
                .and("process_user", ConditionBuilder.ConditionType.CONTAINS, "processUser")
                .and("field_info", ConditionBuilder.ConditionType.CONTAINS, "fieldInfo")
                .and("item_state", ConditionBuilder.ConditionType.IN, "activeItemStates");

        // 按待办人过滤时，通过待办人表子查询出事项ID
        if(paramMap.get(TodoUserPo.TODO_USER_ID)!=null || paramMap.get(TodoItemPo.TODO_USER)!=null){
            BeanEntityDef beanDef = repository.getEntityDef(TodoItemDomainService.CODE_TODO_USER);
            SelectBuilder uBuilder = new SelectBuilder(beanDef,paramMap);
            // Selects only the handler rows' item ID, so the result can serve as an IN list for
            // item_id.
            uBuilder.bindFields("",BeanDefUtils.includeField(beanDef.getFieldList(),TodoUserPo.ITEM_ID));
            uBuilder.where().and("user_id", ConditionBuilder.ConditionType.EQUALS, "todoUserId")
                .and("user_name", ConditionBuilder.ConditionType.CONTAINS, "todoUser");
            conditionBuilder.and("item_id", ConditionBuilder.ConditionType.IN, uBuilder.build());
        }
        conditionBuilder.orderBy().asc("item_state").desc("assign_date");
        return builder.build();
    }
}
