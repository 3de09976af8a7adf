/*
 * Stand-in for the maker's security API type (not served by any registry): an org of the org tree.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface Org extends Serializable {

	Integer getId();

	String getGuid();

	Integer getParentId();

	String getParentGuid();

	Integer getSortNo();

	void setSortNo(Integer sortNo);

	Integer getState();

	Integer getOrgType();

	String getFullName();

	String getShortName();

	String getTreeCode();

	String getOrgCode();

	String getRemark();
}
