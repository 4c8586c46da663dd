/*
 * Builds the select that finds a dictionary item through its parent dictionary's code. K_DICT_DATA
 * (alias dd) is inner-joined to K_DICT_DATA_ITEM (alias ddi) on dictDataId. The dictCode,
 * itemCode, itemName and state keys of paramMap feed equality conditions on the joined columns.
 */
package com.belvefen.kduck.module.datadictionary.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictDataItemByCodeQuery implements QueryCreator {

	@Override
	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDepository) {
		SelectBuilder queryVO = new SelectBuilder(paramMap);
		// Only item fields are bound, so dd serves the join and the dictionary-code condition but
		// adds no result columns.
		queryVO.bindFields("ddi", beanDepository.getEntityDef(DictDataItemService.TABLE_CODE).getFieldList());
		queryVO.from("dd", beanDepository.getEntityDef(DictDataService.TABLE_CODE)).innerJoinOn("ddi", beanDepository.getEntityDef(DictDataItemService.TABLE_CODE), "dictDataId");

		queryVO.where("dd.DICT_CODE", ConditionBuilder.ConditionType.EQUALS, "dictCode").and("ddi.ITEM_CODE", ConditionBuilder.ConditionType.EQUALS, "itemCode")
				.and("ddi.ITEM_NAME", ConditionBuilder.ConditionType.EQUALS, "itemName").and("ddi.STATE", ConditionBuilder.ConditionType.EQUALS, "state");
		return queryVO.build();
	}
}
