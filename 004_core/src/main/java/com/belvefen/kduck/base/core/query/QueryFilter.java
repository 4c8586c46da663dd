/*
 * Lets callers build the SelectBuilder for a given entity definition code.
 */
package com.belvefen.kduck.base.core.query;

import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

/**
 * 查询过滤器
 */
public interface QueryFilter {

    SelectBuilder selectBuilder(String entityDefCode);
}
