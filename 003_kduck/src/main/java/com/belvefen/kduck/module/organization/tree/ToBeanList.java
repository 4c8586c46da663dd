/*
 * Converts lists of tree nodes into typed beans with one shared, preconfigured Jackson mapper,
 * matching by property name; this is a static holder with a private constructor.
 */
package com.belvefen.kduck.module.organization.tree;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * 树节点转换为接口数据包：按属性名经 Jackson 转换，目标类没有的属性（如节点 data 中机构的其余字段）忽略
 */
public final class ToBeanList {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ToBeanList() {
    }

    public static <T> List<T> toBeanList(List<?> source, TypeReference<List<T>> type) {
        // The TypeReference keeps the element type that erasure would lose: new
        // TypeReference<List<SearchTreeResponse>>(){} gives SearchTreeResponse elements instead of
        // maps.
        return OBJECT_MAPPER.convertValue(source, type);
    }
}
