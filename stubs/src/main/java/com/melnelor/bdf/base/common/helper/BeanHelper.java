/*
 * Stand-in for the maker's BDF framework class (not served by any registry):
 * copies bean properties into a new instance (Spring's BeanUtils) and converts pages.
 */
package com.melnelor.bdf.base.common.helper;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;

public class BeanHelper {

	public static <T> T copyProperties(Object source, Class<T> targetClass) {
		if (source == null) {
			return null;
		}
		T target = BeanUtils.instantiateClass(targetClass);
		BeanUtils.copyProperties(source, target);
		return target;
	}

	public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
		return page.map(source -> copyProperties(source, targetClass));
	}
}
