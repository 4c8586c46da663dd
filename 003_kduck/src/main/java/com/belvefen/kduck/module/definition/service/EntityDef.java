/*
 * Holds one entity definition row as a ValueMap; it adds only constructors, so attributes are read
 * and set by name.
 */
package com.belvefen.kduck.module.definition.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 实体定义（k_entity_def_info）：entityDefId、entityCode、entityName
 */
public class EntityDef extends ValueMap {

    public EntityDef() {
    }

    public EntityDef(Map<String, Object> values) {
        super(values);
    }
}
