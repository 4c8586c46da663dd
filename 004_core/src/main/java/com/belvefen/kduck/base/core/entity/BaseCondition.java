/*
 * Turns a subclass's declared fields into a SELECT over a named entity definition, with one AND
 * condition and one bound parameter per field. selectBuilder reads each field's Condition
 * annotation and skips ignored fields. For the rest, appendCondition adds the column test and
 * appendParam reads the value through the field's getter. Both helpers resolve the parameter name
 * the same way (attrName if set, else the field name), so each condition's placeholder matches its
 * bound value.
 */
package com.belvefen.kduck.base.core.entity;

import com.belvefen.kduck.base.core.condition.Condition;
import com.belvefen.kduck.base.core.query.QueryFilter;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.utils.StringUtils;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实体查询条件基类<br>
 * 用于提供通用的页列表/列表查询条件
 *
 */
public abstract class BaseCondition implements QueryFilter {
    private static final Logger log = LoggerFactory.getLogger(BaseCondition.class);

    @Override
    public SelectBuilder selectBuilder(String entityDefName) {
        BeanEntityDef entityDef = new BeanEntityDef(entityDefName);
        SelectBuilder builder = new SelectBuilder(entityDef);
        //获取类声明的属性
        Field[] fields = this.getClass().getDeclaredFields();
        ParamMap.Param param = ParamMap.create();
        SelectConditionBuilder conditionBuilder = builder.where();
        // Only fields declared by the concrete class are seen; fields inherited from an
        // intermediate superclass add no condition.
        for(Field field : fields){
            Condition condition = field.getAnnotation(Condition.class);
            // Fields without the annotation are not skipped; they become equality conditions on a
            // derived column.
            if(ignored(condition)) continue;

            appendCondition(conditionBuilder, field, condition);
            appendParam(param, field, condition);
        }
        
        // Parameters are bound once, after the loop, so every non-ignored field has an entry, even
        // one whose getter failed and gave null.
        builder.bindParamMap(param.toMap());
        return builder;
    }

    private ParamMap.Param appendParam(ParamMap.Param param, Field field, Condition condition){
        Object value = null;
        // The getter is looked up on the concrete class only, as "get" plus the field name with
        // its first letter upper-cased; on any failure the error is logged and the value stays
        // null.
        try {
            //获取实体声明的字段属性值
            value = this.getClass().getDeclaredMethod("get" + StringUtils.upperFirstChar(field.getName())).invoke(this);
        } catch (Exception e) {
            log.error("属性: {}, 无get方法或get方法不合法", field.getName());
        }
        if(condition != null && !org.apache.commons.lang3.StringUtils.isEmpty(condition.attrName())){
            param.set(condition.attrName(), value);
        }else{
            //默认使用属性名作为入参名
            param.set(field.getName(), value);
        }
        return param;
    }

    /**
     * 加入查询条件
     * @param builder
     * @param field
     * @param condition
     */
    private void appendCondition(SelectConditionBuilder builder, Field field, Condition condition){
        String attrName = field.getName();
        // Unannotated field: the column comes from upperCaseWithSeparator on the field name, and
        // the field name itself is the placeholder.
        if(condition == null){
            //通用的字段名、属性名都使用实体定义中的属性名
            builder.and(StringUtils.upperCaseWithSeparator(attrName, "_"), ConditionType.EQUALS, attrName);
            return;
        }
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(condition.attrName())){
            attrName = condition.attrName();
        }
        String fieldName = condition.fieldName();
        // An explicit fieldName wins; otherwise the column is derived from the attrName, which may
        // already have been renamed above.
        if(org.apache.commons.lang3.StringUtils.isEmpty(fieldName)){
            fieldName = StringUtils.upperCaseWithSeparator(attrName, "_");
        }
        ConditionType conditionType = condition.value();
        if(conditionType == null) {
            conditionType = ConditionType.EQUALS;
        }
        builder.and(fieldName, conditionType, attrName);
    }

    private boolean ignored(Condition condition){
        return condition == null ? false :  condition.ignored();
    }
}
