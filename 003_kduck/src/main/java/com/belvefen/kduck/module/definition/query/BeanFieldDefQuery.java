/*
 * Builds the select over the field definition table from a parameter map. The single condition
 * compares the entity_def_id column with the map's entityDefId value, so the result is the field
 * definitions of one entity definition.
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
public class BeanFieldDefQuery implements QueryCreator {
	@Override
	public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
		// The table's definition comes from the depository by table code, and SelectBuilder pairs
		// it with the map; each condition names a map key, not a literal value.
		BeanEntityDef fieldDefInfo = depository.getEntityDef("k_entity_field_def_info");
		SelectBuilder builder = new SelectBuilder(fieldDefInfo, paramMap);
		// The key "entityDefId" is the one DefinitionServiceImpl.listFieldDef fills from its argument.
		builder.where("entity_def_id", ConditionBuilder.ConditionType.EQUALS, "entityDefId");
		return builder.build();
	}
}
