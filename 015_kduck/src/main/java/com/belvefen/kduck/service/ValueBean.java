/*
 * Pairs one entity definition with one row of values so that rows of different entities can be
 * saved in a single batch; both are fixed at construction and returned as given.
 */
package com.belvefen.kduck.service;

import com.belvefen.kduck.dao.definition.BeanEntityDef;

import java.util.Map;

/**
 * 实体定义与一行数据的组合，用于批量保存不同实体的数据。
 */
public class ValueBean {

    private final BeanEntityDef entityDef;
    private final Map<String, Object> valueMap;

    public ValueBean(BeanEntityDef entityDef, Map<String, Object> valueMap) {
        this.entityDef = entityDef;
        this.valueMap = valueMap;
    }

    public BeanEntityDef getEntityDef() {
        return entityDef;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }
}
