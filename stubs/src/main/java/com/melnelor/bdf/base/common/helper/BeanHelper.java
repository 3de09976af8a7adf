/*
 * Stand-in for the maker's BDF framework class (not served by any registry):
 * copies bean properties into a new instance (Spring's BeanUtils), leaving the instance's own value
 * where the source's is null, and converts pages.
 */
package com.melnelor.bdf.base.common.helper;

import java.beans.PropertyDescriptor;
import java.util.Arrays;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;

public class BeanHelper {

	public static <T> T copyProperties(Object source, Class<T> targetClass) {
		if (source == null) {
			return null;
		}
		T target = BeanUtils.instantiateClass(targetClass);
		BeanWrapper wrapper = new BeanWrapperImpl(source);
		String[] nullProperties = Arrays.stream(wrapper.getPropertyDescriptors())
				.filter(p -> wrapper.isReadableProperty(p.getName()) && wrapper.getPropertyValue(p.getName()) == null)
				.map(PropertyDescriptor::getName).toArray(String[]::new);
		BeanUtils.copyProperties(source, target, nullProperties);
		return target;
	}

	public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
		return page.map(source -> copyProperties(source, targetClass));
	}
}
