package com.belvefen.kduck.dao.sqlbuilder;

import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.definition.BeanFieldDef;

/**
 * Values passed to encode must come out in the same form as the stored column data, or equality
 * and like conditions match nothing.
 */
public interface QueryConditionEncoder {

    /**
     * 判断传入的字段是否为需要加密的
     * @param beanEntityDef
     * @param beanFieldDef
     * @return
     */
    public boolean isEncodeField(BeanEntityDef beanEntityDef, BeanFieldDef beanFieldDef);

    /**
     * 对查询条件进行加密
     * 注意：
     * 1、对于此条件对应的字段数据已进行加密的场景，需要返回一个已加密的值，用于对字段进行like查询；
     * 2、对于此条件对应的字段数据已进行hash运算（不可逆运算）的场景，需要返回hash运算后的值。Hash运算一般用于判断字段等于某值，如用户，手机等；
     *</p>
     * @param value
     * @return encode后的值
     */
    public String encode(String value);
}
