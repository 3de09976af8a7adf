/*
 * Stand-in for the maker's security API type (not served by any registry): a role held by a user in an org.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface Station extends Serializable {

	String getGuid();

	String getRoleGuid();

	String getOrgGuid();

	String getUserGuid();

	Integer getSortNo();
}
