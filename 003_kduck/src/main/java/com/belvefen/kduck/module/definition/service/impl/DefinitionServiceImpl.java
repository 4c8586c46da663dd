/*
 * Handles create, read, update, delete and list for entity definitions and their field
 * definitions. Each method passes the table name k_entity_def_info or k_entity_field_def_info to
 * the generic methods of DefaultService. List methods get a QueryCreator component through
 * getQuery, with a parameter map whose keys match the names its conditions read. They then run
 * that query either paged or unpaged.
 */
package com.belvefen.kduck.module.definition.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.module.definition.query.BeanDefQuery;
import com.belvefen.kduck.module.definition.query.BeanFieldDefQuery;
import com.belvefen.kduck.module.definition.query.RelationBeanQuery;
import com.belvefen.kduck.module.definition.service.DefinitionService;
import com.belvefen.kduck.module.definition.service.EntityDef;
import com.belvefen.kduck.module.definition.service.EntityFieldDef;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class DefinitionServiceImpl extends DefaultService implements DefinitionService {

	@Override
	public void addBeanDef(EntityDef valueMap) {
		super.add("k_entity_def_info", valueMap);
	}

	@Override
	public void deleteBeanDef(String[] ids) {
		// Field rows go first, matched on their entityDefId column against the definition ids.
		// That way no field definitions are left referring to the definitions deleted on the next
		// line.
		super.delete("k_entity_field_def_info", "entityDefId", ids);
		super.delete("k_entity_def_info", ids);
	}

	@Override
	public void updateBeanDef(EntityDef valueMap) {
		super.update("k_entity_def_info", valueMap);
	}

	@Override
	public EntityDef getBeanDef(String id) {
		return super.getForBean("k_entity_def_info", id, EntityDef::new);
	}

	@Override
	public List<EntityDef> listBeanDef(Page page) {
		// A null parameter map is passed here; the result is then paged and each row mapped into a
		// new EntityDef.
		QuerySupport beanDefQuery = super.getQuery(BeanDefQuery.class, null);
		return super.listForBean(beanDefQuery, page, EntityDef::new);
	}
	
	@Override
	public ValueMapList listRelationEntity(String entityDefId){
		Map<String, Object> paramMap = ParamMap.create("entityDefId", entityDefId).toMap();
		
		QuerySupport query = super.getQuery(RelationBeanQuery.class, paramMap);
		
		// Unlike listFieldDef, no Page is given, so the relation rows come back as one unpaged
		// list.
		return super.list(query);
	}
	
	@Override
	public void addFieldDef(String beanDefId, EntityFieldDef valueMap) {
		// The owning definition id is written into the value map before the insert, replacing any
		// value the caller set.
		valueMap.setValue("entityDefId", beanDefId);
		super.add("k_entity_field_def_info", valueMap);
	}
	
	@Override
	public void addFieldDef(String beanDefId, EntityFieldDef[] fieldDefs) {
		for(EntityFieldDef fieldDef : fieldDefs){
			// Every field gets the same owner id, so the whole array can be inserted in one
			// batchAdd call.
			fieldDef.setEntityDefId(beanDefId);
		}
		super.batchAdd("k_entity_field_def_info", fieldDefs);
	}

	@Override
	public void deleteFieldDef(String[] ids) {
		super.delete("k_entity_field_def_info", ids);
	}

	@Override
	public void updateFieldDef(EntityFieldDef valueMap) {
		super.update("k_entity_field_def_info", valueMap);
	}

	@Override
	public EntityFieldDef getFieldDef(String id) {
		return super.getForBean("k_entity_field_def_info", id, EntityFieldDef::new);
	}

	@Override
	public ValueMapList listFieldDef(String entityDefId, Page page) {
		Map<String, Object> paramMap = ParamMap.create("entityDefId", entityDefId).toMap();
		
		QuerySupport beanDefQuery = super.getQuery(BeanFieldDefQuery.class, paramMap);
		
		return super.list(beanDefQuery, page);
	}

}
