/*
 * Builds the filtered, sortable select over the dictionary group table. The group id matches one
 * value, or a set under dictGroupIds with IN. Name, order number and type are compared with
 * EQUALS, so unlike the dictionary and item names a partial group name is not matched by
 * containment. Four mappings pair each column with a key ending in Sort.
 */
package com.belvefen.kduck.module.datadictionary.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.datadictionary.service.DictGroupService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictGroupQuery implements QueryCreator {

	@Override
	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDepository) {
		SelectBuilder queryVO = new SelectBuilder(beanDepository.getEntityDef(DictGroupService.TABLE_CODE),paramMap);
		queryVO.where()
			.and("DICT_GROUP_ID", ConditionBuilder.ConditionType.EQUALS, "dictGroupId")
			.and("DICT_GROUP_ID", ConditionBuilder.ConditionType.IN, "dictGroupIds")
			.and("GROUP_NAME", ConditionBuilder.ConditionType.EQUALS, "groupName")
			.and("ORDER_NUM", ConditionBuilder.ConditionType.EQUALS, "orderNum")
			.and("GROUP_TYPE", ConditionBuilder.ConditionType.EQUALS, "groupType")
			//排序方式动态注册，防止外部攻击
			.orderByDynamic()
				.mapping("DICT_GROUP_ID","dictGroupIdSort")
				.mapping("GROUP_NAME","groupNameSort")
				.mapping("ORDER_NUM","orderNumSort")
				.mapping("GROUP_TYPE","groupTypeSort");
		return queryVO.build();
	}
}
