/*
 * Copies one bean property from source to target, converting the value when the two property types
 * differ. A subclass fixes S and T and supplies both conversions, transformR turning S into T and
 * transformL turning T into S. invoke reads the property through its getter and writes the result
 * through the target's setter. It picks the direction by comparing the value's runtime class with
 * S, read from the subclass's type arguments.
 */
package com.belvefen.kduck.base.core.util.beans.mapper;

import com.belvefen.kduck.base.core.util.ObjectUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.beans.FatalBeanException;

/**
 * Copy属性映射关系基类
 *
 * @param <S>
 * @param <T>
 */
public abstract class AbstractPropertyMapper<S, T> implements PropertyMapper {
    /**
     * 从对象T映射到对象S的转换
     * @param t 被Copy的属性值
     * @return 返回对象应该的类型值
     */
    public abstract S transformL(T t);

    /**
     * 从对象S映射到对象T的转换
     * @param s 被Copy的属性值
     * @return 返回对象应该的类型值
     */
    public abstract T transformR(S s);

    @Override
    public void invoke(PropertyDescriptor sourcePd, PropertyDescriptor targetPd, Object source, Object target) {
        Class<?> sourceType = sourcePd.getPropertyType();
        Class<?> targetType = targetPd.getPropertyType();

        try {
            Type[] classArgs = getClassArgs();

            // S is taken from the first type argument; the subclass must extend this class
            // directly with concrete types, or the cast in getClassArgs fails.
            Class<?> aClass = Class.forName(classArgs[0].getTypeName());

            Object value = sourcePd.getReadMethod().invoke(source);
            // Values that ObjectUtils treats as empty are skipped, leaving the target property as
            // it was.
            if (ObjectUtils.isEmpty(value))
                return;
            if (sourceType.equals(targetType)) {
                targetPd.getWriteMethod().invoke(target, value);
            } else {
                // The value's exact class must equal S. For example, with <Date, String>, a Date
                // value goes through transformR and a String goes through transformL.
                if (aClass.equals(value.getClass())) {
                    targetPd.getWriteMethod().invoke(target, transformR((S) value));
                } else {
                    targetPd.getWriteMethod().invoke(target, transformL((T) value));
                }
            }
        } catch (Throwable ex) {
            // Any failure is rethrown wrapped, with the target property name in the message,
            // including reflection errors and a bad cast.
            throw new FatalBeanException(
                    "Could not copy property '" + targetPd.getName() + "' from source to target", ex);
        }
    }

    private Type[] getClassArgs() {
        return ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments();
    }

}
