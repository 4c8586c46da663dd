/*
 * Converts an entity to and from a flat ValueMap by reflection over the concrete class's declared
 * fields. toPO copies non-null, non-ignored field values into a map, storing Money as its
 * minor-unit long and enums as their string. The creator and modifier value objects then add their
 * own keys before the caller's function builds the P object. valueOf walks a map the other way: it
 * matches keys to declared fields, converts each value by field type, and rebuilds creator and
 * modifier from the same map.
 */
package com.belvefen.kduck.base.core.entity;

import com.belvefen.kduck.base.core.annotation.POIgnore;
import com.belvefen.kduck.base.core.entity.valueobject.Creator;
import com.belvefen.kduck.base.core.entity.valueobject.Modifier;
import com.belvefen.kduck.base.core.util.jodamoney.CNYMoney;
import com.belvefen.kduck.service.ValueMap;
import com.google.common.base.Function;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.money.Money;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实体基类
 *
 */
public abstract class BaseEntity<E, P> {
private static final Logger log = LoggerFactory.getLogger(BaseEntity.class);
    /**
     * 创建者
     */
    private Creator creator;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 修改者
     */
    private Modifier modifier;
    /**
     * 最后修改时间
     */
    private Date lastModifyTime;

    /**
     * 转对应的数据库对象
     * @param newPOFunction
     * @return
     */
    public P toPO(Function<Map, P> newPOFunction, String... ignoredProperties){
        // Only the concrete class's own fields are listed; the creator and modifier held in this
        // base class are written later by their put calls.
        Field[] declaredFields = this.getClass().getDeclaredFields();
        //存储实际要获取到的字段
        ValueMap valueMap = new ValueMap();
        try {
            for(Field field : declaredFields){
                field.setAccessible(true);
                String fieldName = field.getName();
                Object value = field.get(this);
                // Names are matched exactly; an empty ignoredProperties array ignores nothing.
                if(ArrayUtils.contains(ignoredProperties, fieldName)) continue;
                //判断忽略注解
                if(annotationIgnore(field)) continue;
                // A null value leaves no key at all, rather than a key mapped to null.
                if(value == null)
                    continue;
                // Example: an amount of 12.34 in a currency with two decimals is stored as the
                // long 1234.
                if(field.getType().equals(Money.class)){
                    valueMap.put(fieldName, ((Money) value).getAmountMinorLong());
                }else if(field.getType().isEnum()){
                    valueMap.put(fieldName, value.toString());
                }else{
                    valueMap.put(fieldName, value);
                }
            }
            // These keys are written after the field loop, so they replace any same-named keys
            // that a subclass field wrote.
            if(creator != null)
                creator.put(valueMap);
            if(modifier != null)
                modifier.put(valueMap);

        } catch (Exception e) {
            // Reflection failures and any other exception inside the loop are wrapped in an
            // unchecked exception.
            throw new RuntimeException("entity转po失败", e);
        }
        // The function receives the filled map; Entity passes one that wraps it in a new ValueMap.
        return newPOFunction.apply(valueMap);
    }

    /**
     * 对应的数据库对象转值对象
     * @param po 数据库对象
     */
    @SuppressWarnings("all")
    public void valueOf(ValueMap po, String... ignoredProperties){
        try {
            Iterator<Map.Entry<String, Object>> it = po.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, Object> entry = it.next();
                Field field = null;
                try {
                    // Keys with no matching declared field on the concrete class are logged and
                    // skipped.
                    field = this.getClass().getDeclaredField(entry.getKey());
                } catch (NoSuchFieldException e) {
                    log.warn("{}无{}属性", this.getClass().getName(), entry.getKey());
                    continue;
                }

                if(ArrayUtils.contains(ignoredProperties, entry.getKey())) continue;
                //判断忽略注解
                if(annotationIgnore(field)) continue;
                if(field == null) continue;

                field.setAccessible(true);
                if(field.getType().isEnum()){

                    Object enumValue = po.get(entry.getKey());
                    // The value is cast to String and must name a constant; null or empty leaves
                    // the field unchanged. A name with no matching constant makes Enum.valueOf
                    // throw IllegalArgumentException, which propagates unwrapped.
                    if(enumValue != null && StringUtils.isNotEmpty((String)enumValue)){
                        Class enumType = field.getType();
                        setValueToAccessibleField(field, Enum.valueOf(enumType, enumValue.toString()));
                    }
                }else if(field.getType().equals(Money.class) && po.getValueAsLong(entry.getKey()) != null){
                    setValueToAccessibleField(field,
                            Money.ofMinor(CNYMoney.currencyUnit(), po.getValueAsLong(entry.getKey())));
                }else if(field.getType() == Date.class){
                    // Wrapper types and Date are read through ValueMap's typed getters, which
                    // perform the conversion from the stored form.
                    setValueToAccessibleField(field, po.getValueAsDate(entry.getKey()));
                }else if(field.getType() == Integer.class){
                    setValueToAccessibleField(field, po.getValueAsInteger(entry.getKey()));
                }else if(field.getType() == Double.class){
                    setValueToAccessibleField(field, po.getValueAsDouble(entry.getKey()));
                }else if(field.getType() == Long.class){
                    setValueToAccessibleField(field, po.getValueAsLong(entry.getKey()));
                }else if(field.getType() == String.class){
                    setValueToAccessibleField(field, po.getValueAsString(entry.getKey()));
                }else{
                    // Other types, primitives included, receive the raw map value, so it must
                    // already fit the field's type.
                    setValueToAccessibleField(field, po.get(entry.getKey()));
                }
            }
            // Both are always replaced with fresh instances built from this map; a map with none
            // of their keys yields objects whose fields are all null.
            setCreator(Creator.newInstance(po));
            setModifier(Modifier.newInstance(po));
        } catch (IllegalAccessException e) {
            throw new RuntimeException("po转entity失败", e);
        }
    }

    private void setValueToAccessibleField(Field field, Object value) throws IllegalAccessException {
        field.set(this, value);
    }
    /**
     * 如果字段声明POIgnore注解，按注解的值判断是否忽略
     * @param field
     * @return
     */
    private boolean annotationIgnore(Field field){
        POIgnore poIgnore = field.getAnnotation(POIgnore.class);
        return poIgnore != null && poIgnore.value();//声明注解且值为true
    }


    public Creator getCreator() {
        return this.creator;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Modifier getModifier() {
        return this.modifier;
    }

    public Date getLastModifyTime() {
        return this.lastModifyTime;
    }

    public void setCreator(final Creator creator) {
        this.creator = creator;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setModifier(final Modifier modifier) {
        this.modifier = modifier;
    }

    public void setLastModifyTime(final Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
