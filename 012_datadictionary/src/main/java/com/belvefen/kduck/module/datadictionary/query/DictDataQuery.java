/*
 * Builds the filtered, sortable select over the dictionary table from request parameters. Each
 * condition names a column, a comparison and a paramMap key. Ids, group ids and codes accept one
 * value under the singular key or a collection under the plural key with IN. The name is matched
 * with CONTAINS, while open level and item total need exact values. The chain then switches to
 * orderByDynamic and pairs each column with a key ending in Sort.
 */
package com.belvefen.kduck.module.datadictionary.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictDataQuery implements QueryCreator {

	@Override
	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDepository) {
		SelectBuilder queryVO = new SelectBuilder(beanDepository.getEntityDef(DictDataService.TABLE_CODE),paramMap);
		// Conditions and sort mappings form one fluent chain on the builder returned by where(),
		// so no local is kept, unlike the item query.
		queryVO.where()
			.and("DICT_DATA_ID", ConditionBuilder.ConditionType.EQUALS, "dictDataId")
			.and("DICT_DATA_ID", ConditionBuilder.ConditionType.IN, "dictDataIds")
			.and("DICT_GROUP_ID", ConditionBuilder.ConditionType.EQUALS, "dictGroupId")
			.and("DICT_GROUP_ID", ConditionBuilder.ConditionType.IN, "dictGroupIds")
			.and("DICT_NAME", ConditionBuilder.ConditionType.CONTAINS, "dictName")
			.and("DICT_CODE", ConditionBuilder.ConditionType.EQUALS, "dictCode")
			.and("DICT_CODE", ConditionBuilder.ConditionType.IN, "dictCodes")
			.and("OPEN_LEVEL", ConditionBuilder.ConditionType.EQUALS, "openLevel")
			.and("ITEM_TOTAL", ConditionBuilder.ConditionType.EQUALS, "itemTotal")
			//排序方式动态注册，防止外部攻击
			.orderByDynamic()
				.mapping("DICT_DATA_ID","dictDataIdSort")
				.mapping("DICT_GROUP_ID","dictGroupIdSort")
				.mapping("DICT_NAME","dictNameSort")
				.mapping("DICT_CODE","dictCodeSort")
				.mapping("OPEN_LEVEL","openLevelSort")
				.mapping("ITEM_TOTAL","itemTotalSort");
		return queryVO.build();
	}
}
