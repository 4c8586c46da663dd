/*
 * Builds the filtered, sortable select over the dictionary item table alone. Each and(...) call
 * ties a column and a comparison to a key of paramMap. Item ids, dictionary ids and item codes can
 * match one value under the singular key or a collection under the plural key with IN. The name,
 * abbreviation and initials columns use CONTAINS, and the rest need exact values. A separate flag
 * key adds a PARENT_ID emptiness check, and sort mappings are registered on the same condition
 * builder before build() returns the query.
 */
package com.belvefen.kduck.module.datadictionary.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictDataItemQuery implements QueryCreator {
	
	@Override
	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDepository) {
		// The entity definition passed here names the one table this select reads, so unlike the
		// by-code query there is no join or alias.
		SelectBuilder queryVO = new SelectBuilder(beanDepository.getEntityDef(DictDataItemService.TABLE_CODE),paramMap);

		// Kept in a local because the chain is continued after the optional parentIdIsNull check
		// below.
		SelectConditionBuilder where = queryVO.where();
		
		where.and("DICT_ITEM_ID", ConditionBuilder.ConditionType.EQUALS, "dictItemId")
		     .and("DICT_ITEM_ID", ConditionBuilder.ConditionType.IN, "dictItemIds")
			.and("PARENT_ID", ConditionBuilder.ConditionType.EQUALS, "parentId")
			.and("DICT_DATA_ID", ConditionBuilder.ConditionType.EQUALS, "dictDataId")
			  .and("DICT_DATA_ID", ConditionBuilder.ConditionType.IN, "dictDataIds")
			.and("ITEM_NAME", ConditionBuilder.ConditionType.CONTAINS, "itemName")
			.and("ITEM_CODE", ConditionBuilder.ConditionType.EQUALS, "itemCode")
			  .and("ITEM_CODE", ConditionBuilder.ConditionType.IN, "itemCodes")
			.and("ITEM_ABBREVIATION", ConditionBuilder.ConditionType.CONTAINS, "itemAbbreviation")
			.and("ITEM_INITIALS", ConditionBuilder.ConditionType.CONTAINS, "itemInitials")
			.and("EXT_ABBREVIATION_1", ConditionBuilder.ConditionType.CONTAINS, "extAbbreviation1")
			.and("EXT_ABBREVIATION_2", ConditionBuilder.ConditionType.CONTAINS, "extAbbreviation2")
			.and("CAN_SELECT", ConditionBuilder.ConditionType.EQUALS, "canSelect")
			.and("STATE", ConditionBuilder.ConditionType.EQUALS, "state")
			.and("ORDER_NUM", ConditionBuilder.ConditionType.EQUALS, "orderNum");

		// Only the key's presence is tested, so parentIdIsNull with any value, even null or false,
		// adds the IS_EMPTY condition. This call takes no parameter name, so it reads nothing
		// further from the map.
		if(paramMap.containsKey("parentIdIsNull")) {
			where.and("PARENT_ID", ConditionBuilder.ConditionType.IS_EMPTY);
		}

		//排序方式动态注册，防止外部攻击
		where.orderByDynamic()
				.mapping("DICT_ITEM_ID","dictItemIdSort")
				.mapping("PARENT_ID","parentIdSort")
				.mapping("DICT_DATA_ID","dictDataIdSort")
				.mapping("ITEM_NAME","itemNameSort")
				.mapping("ITEM_CODE","itemCodeSort")
				.mapping("ITEM_ABBREVIATION","itemAbbreviationSort")
				.mapping("ITEM_INITIALS","itemInitialsSort")
				.mapping("EXT_ABBREVIATION_1","extAbbreviation1Sort")
				.mapping("EXT_ABBREVIATION_2","extAbbreviation2Sort")
				.mapping("CAN_SELECT","canSelectSort")
				.mapping("STATE","stateSort")
				.mapping("ORDER_NUM","orderNumSort");
		// Called last so the conditions and sort mappings registered above are all on the builder
		// when the query is built.
		return queryVO.build();
	}
}
