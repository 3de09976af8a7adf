/*
 * Stand-in for the maker's BDF framework class (not served by any registry): an ordered map of field names to values.
 */
package com.melnelor.bdf.common.jdbc;

import java.util.LinkedHashMap;

public class FieldMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
