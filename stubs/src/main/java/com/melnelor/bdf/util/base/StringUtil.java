/*
 * Stand-in for the maker's BDF framework class (not served by any registry).
 */
package com.melnelor.bdf.util.base;

import java.util.Objects;

public class StringUtil {

	public static boolean equals(String a, String b) {
		return Objects.equals(a, b);
	}
}
