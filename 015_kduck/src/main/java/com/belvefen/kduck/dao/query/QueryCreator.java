/*
 * Creates a QuerySupport from a parameter map and entity definitions; each creator is known by a
 * code.
 */
package com.belvefen.kduck.dao.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;

import java.util.Map;

/**
 * 查询对象的创建者，实现类注册为Spring Bean，由DefaultService.getQuery获取。
 */
public interface QueryCreator {

    /**
     * By default the code is the fully qualified class name.
     */
    default String queryCode() {
        return getClass().getName();
    }

    QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository);
}
