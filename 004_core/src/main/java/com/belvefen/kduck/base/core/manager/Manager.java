/*
 * Declares generic persistence operations for entities of type T keyed by PK: create, update,
 * single and bulk removal, lookup by key, and listing narrowed by a QueryFilter with paging.
 */
package com.belvefen.kduck.base.core.manager;

import com.belvefen.kduck.base.core.query.QueryFilter;
import com.belvefen.kduck.service.Page;

import java.io.Serializable;
import java.util.List;

/**
 * 通用manager接口
 * @param <PK> 主键类型
 */
public interface Manager<PK extends Serializable,T>{

    String entityDefName();

    Serializable create(T entity);

    void update(T entity);

    void remove(PK entityId);

    T get(PK entityId);

    void removeByIds(PK... ids);

    List<T> list(QueryFilter queryFilter, Page page);

    List<T> listAll();
}
