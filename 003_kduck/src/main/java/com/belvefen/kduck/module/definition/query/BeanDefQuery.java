/*
 * Builds the select query for entity definitions, reading the table layout of k_entity_def_info
 * from the depository and filtering by entity code. DefinitionServiceImpl obtains it through
 * getQuery when paging definitions.
 */
package com.belvefen.kduck.module.definition.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BeanDefQuery implements QueryCreator {
	@Override
	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
		BeanEntityDef beanDefInfo = depository.getEntityDef("k_entity_def_info");
		
		SelectBuilder builder = new SelectBuilder(beanDefInfo, paramMap);
		
		// Compares the entity_code column for equality with the value stored under the entityCode
		// key of paramMap.
		builder.where("entity_code", ConditionBuilder.ConditionType.EQUALS, "entityCode");
		
		return builder.build();
	}
}
