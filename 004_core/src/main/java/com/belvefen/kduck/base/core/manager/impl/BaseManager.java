/*
 * Implements Manager on top of DefaultService, turning entities into ValueMaps with toPO and
 * rebuilding them with valueOf. Each call is addressed by the entity definition name that the
 * subclass supplies. Entities read back are created by reflection from the subclass's second
 * generic argument, so a subclass must extend BaseManager directly with concrete type arguments.
 */
package com.belvefen.kduck.base.core.manager.impl;

import com.belvefen.kduck.base.core.entity.Entity;
import com.belvefen.kduck.base.core.manager.Manager;
import com.belvefen.kduck.base.core.query.QueryFilter;
import com.belvefen.kduck.base.core.util.ClassUtils;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/** Manager 基础实现 */
public abstract class BaseManager<PK extends Serializable, T extends Entity<T>>
    implements Manager<PK, T> {

  /**
   * Injected by Spring; every operation here delegates to this service.
   */
  @Autowired protected DefaultService defaultService;

  /**
   * 新增实体
   */
  @Override
  public Serializable create(T entity) {
    ValueMap valueMap = entity.toPO();
    Serializable pk = defaultService.add(entityDefName(), valueMap);
    // 向返回的实体对象中，注入PK值
    try {
      // Writes the generated key, as a string, into the entity field named by the definition's
      // primary key attribute. getDeclaredField searches only the entity's own class, so that
      // field must be declared there and accept a String. Any failure is rethrown unchecked after
      // the row has already been added.
      Class c = entity.getClass();
      Field f =
          c.getDeclaredField(
              defaultService.getEntityDef(entityDefName()).getPkFieldDef().getAttrName());
      f.setAccessible(true);
      f.set(entity, pk.toString());
      return pk;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * 更新实体
   */
  @Override
  public void update(T entity) {
    defaultService.update(entityDefName(), entity.toPO());
  }

  /**
   * 通过主键删除实体
   */
  @Override
  public void remove(PK entityId) {
    defaultService.delete(entityDefName(), new Serializable[] {entityId});
  }

  /**
   * 通过主键获取实体
   */
  @Override
  public T get(PK entityId) {
    T entity = newInstance();
    ValueMap valueMap = defaultService.get(entityDefName(), entityId.toString());

    // A null or empty result from the service yields null rather than an empty entity.
    if (CollectionUtils.isEmpty(valueMap)) {
      return null;
    }

    entity.valueOf(valueMap);
    return entity;
  }

  /**
   * 通过主键集合批量删除实体
   */
  @Override
  public void removeByIds(PK... ids) {
    defaultService.delete(entityDefName(), ids);
  }

  /**
   * 通过过滤器筛选
   */
  @Override
  public List<T> list(QueryFilter queryFilter, Page page) {

    SelectBuilder builder = null;
    // Without a filter the select covers the whole entity definition; page may also be null, as
    // listAll passes it.
    if (queryFilter == null) {
      builder = new SelectBuilder(defaultService.getEntityDef(entityDefName()));
    } else {
      builder = queryFilter.selectBuilder(entityDefName());
    }
    ValueMapList valueMapList = defaultService.list(builder.build(), page);

    if (!CollectionUtils.isEmpty(valueMapList)) {
      return valueMapList.stream()
          .map(
              valueMap -> {
                T entity = newInstance();
                entity.valueOf(valueMap);
                return entity;
              })
          .collect(Collectors.toList());
    }
    return Collections.emptyList();
  }

  /**
   * 返回所有实体
   */
  @Override
  public List<T> listAll() {
    return this.list(null, null);
  }

  /**
   * 反射 实例化一个实体
   */
  protected T newInstance() {
    // The cast fails if the runtime class's direct superclass is not parameterized, for example in
    // a subclass of a concrete subclass. Index 1 is T and index 0 is PK.
    Type type = getClass().getGenericSuperclass();

    ParameterizedType pt = (ParameterizedType) type;
    Type[] actualTypes = pt.getActualTypeArguments();
    return (T) ClassUtils.newInstance(actualTypes[1].getTypeName());
  }
}
