/*
 * Stand-in for the maker's security API type (not served by any registry): a user's link to an org.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface OrgUser extends Serializable {

	Integer getId();

	String getGuid();

	Integer getSortNo();

	String getOrgGuid();

	String getUserGuid();

	Boolean getIsManager();
}
