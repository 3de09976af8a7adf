/*
 * Treats a null collection the same as an empty one when checking for content.
 */
package com.melnelor.dasc.util;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
