package com.belvefen.kduck.base.core.util.beans.mapper;

import java.beans.PropertyDescriptor;

/**
 * 属性映射接口，自定义类型转换
 * 
 */
public interface PropertyMapper {
	
	/**
	 * Tells whether invoke should handle this source and target property pair.
	 */
	public boolean match(PropertyDescriptor sourcePd, PropertyDescriptor targetPd, Object source, Object target);
	
	/**
	 * 根据sourcePd，获取source对象的值，并按照其属性类型转换后给到targetPd映射的属性
	 * 
	 * @param sourcePd
	 * @param targetPd
	 * @param source
	 * @param target
	 */
	public void invoke(PropertyDescriptor sourcePd, PropertyDescriptor targetPd, Object source, Object target);
	
	
}
