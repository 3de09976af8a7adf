/*
 * Converts a 1-based page index into Spring Data's 0-based PageRequest, so page 1 becomes page 0.
 */
package com.melnelor.dasc.util;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class PageUtil {

	/**
	 * @param pageIndex 从1开始的页码
	 */
	public static Pageable getPageable(Integer pageIndex, Integer pageSize) {
		return new PageRequest(pageIndex - 1, pageSize);
	}
}
