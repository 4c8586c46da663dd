/*
 * Looks up entity definitions, and their field lists, by entity code.
 */
package com.belvefen.kduck.dao.definition;

import java.util.List;

/**
 * 实体定义仓库，实体编码为表名或视图名（不区分大小写）。
 */
public interface BeanDefDepository {

    /**
     * @throws IllegalArgumentException 编码对应的实体不存在
     */
    BeanEntityDef getEntityDef(String code);

    /**
     * Fields of the entity found by code.
     */
    List<BeanFieldDef> getFieldDefList(String code);
}
