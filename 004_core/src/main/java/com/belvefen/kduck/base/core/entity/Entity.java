/*
 * Fixes BaseEntity's persisted form to ValueMap, wrapping the collected map in a new ValueMap and
 * ignoring no properties by name.
 */
package com.belvefen.kduck.base.core.entity;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * entity基于ValueMap将实体对象属性值写入map。
 * @param <T>
 */
public abstract class Entity<T> extends BaseEntity<T,ValueMap>{

    public ValueMap toPO(){

        return super.toPO(map -> new ValueMap(map));
    }
}
