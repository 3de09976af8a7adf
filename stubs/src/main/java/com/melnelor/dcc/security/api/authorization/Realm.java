/*
 * Stand-in for the maker's security API type (not served by any registry): a realm (managed domain).
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface Realm extends Serializable {

	Integer getId();

	String getGuid();

	String getName();

	Integer getSortNo();
}
