/*
 * Supplies the SET fragment UpdateBuilder uses for the attribute named by attrName, in place of a
 * plain assignment.
 */
package com.belvefen.kduck.dao.sqlbuilder.template.update;

import com.belvefen.kduck.dao.definition.BeanFieldDef;

import java.util.Map;

/**
 * 更新语句中某个属性的SET片段模板，取代该属性默认的 "列 = #{属性}"。
 */
public interface UpdateFragmentTemplate {

    String attrName();

    String buildFragment(BeanFieldDef fieldDef, Map<String, Object> paramMap);
}
