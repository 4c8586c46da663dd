/*
 * Holds one field definition row as a ValueMap. Its one setter stores the owning entity
 * definition's id under entityDefId, the key BeanFieldDefQuery filters on.
 */
package com.belvefen.kduck.module.definition.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 实体字段定义（k_entity_field_def_info）：fieldDefId、entityDefId、fieldCode、fieldName
 */
public class EntityFieldDef extends ValueMap {

    private static final String ENTITY_DEF_ID = "entityDefId";

    public EntityFieldDef() {
    }

    public EntityFieldDef(Map<String, Object> values) {
        super(values);
    }

    public void setEntityDefId(String entityDefId) {
        super.setValue(ENTITY_DEF_ID, entityDefId);
    }
}
