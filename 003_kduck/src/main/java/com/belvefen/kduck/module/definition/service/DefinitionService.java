/*
 * Declares operations on entity definitions and their field definitions: adding, deleting,
 * updating, reading and listing each, plus listing the entities related to one definition.
 */
package com.belvefen.kduck.module.definition.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;

/**
 * 实体定义服务
 */
public interface DefinitionService {

    /**
     * 添加实体定义，主键写回参数对象
     */
    void addBeanDef(EntityDef entityDef);

    /**
     * 删除实体定义及其字段定义
     */
    void deleteBeanDef(String[] ids);

    void updateBeanDef(EntityDef entityDef);

    EntityDef getBeanDef(String id);

    List<EntityDef> listBeanDef(Page page);

    /**
     * 关联的实体
     */
    ValueMapList listRelationEntity(String entityDefId);

    /**
     * beanDefId is the id of the entity definition the new field belongs to.
     */
    void addFieldDef(String beanDefId, EntityFieldDef fieldDef);

    /**
     * Adds several fields to the same entity definition in one call.
     */
    void addFieldDef(String beanDefId, EntityFieldDef[] fieldDefs);

    void deleteFieldDef(String[] ids);

    void updateFieldDef(EntityFieldDef fieldDef);

    EntityFieldDef getFieldDef(String id);

    ValueMapList listFieldDef(String entityDefId, Page page);
}
