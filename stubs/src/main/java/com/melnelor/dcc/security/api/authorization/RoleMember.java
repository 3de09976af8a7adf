/*
 * Stand-in for the maker's security API type (not served by any registry): a member of a role.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface RoleMember extends Serializable {

	String getGuid();

	String getRoleGuid();

	Integer getMemberType();

	String getMemberGuid();

	Integer getSortNo();
}
