/*
 * Copies one named property from a DTO to an entity through Spring's JavaBean property
 * descriptors, throwing if either class lacks the property.
 */
package com.melnelor.dasc.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.BeanUtils;

public class BeanUtil {

	/**
	 * 将dto中指定属性的非空值写入实体
	 */
	public static void updateEntity(Object entity, Object dto, String fieldName)
			throws IllegalAccessException, InvocationTargetException {
		PropertyDescriptor source = BeanUtils.getPropertyDescriptor(dto.getClass(), fieldName);
		PropertyDescriptor target = BeanUtils.getPropertyDescriptor(entity.getClass(), fieldName);
		if (source == null || target == null) {
			throw new IllegalArgumentException("属性" + fieldName + "不存在");
		}
		Object value = source.getReadMethod().invoke(dto);
		// A null DTO value leaves the entity's field untouched, so partial updates keep existing
		// data instead of clearing it.
		if (value != null) {
			target.getWriteMethod().invoke(entity, value);
		}
	}
}
