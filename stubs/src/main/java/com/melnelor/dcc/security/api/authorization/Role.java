/*
 * Stand-in for the maker's security API type (not served by any registry): a role.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface Role extends Serializable {

	Integer getId();

	String getGuid();

	String getRealmGuid();

	String getRoleName();

	Integer getRoleType();

	String getParentGuid();

	Integer getMutexType();

	void setMutexType(Integer mutexType);
}
