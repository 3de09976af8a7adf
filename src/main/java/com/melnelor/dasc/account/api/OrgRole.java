/*
 * Serializable link between a post GUID and a role GUID, carrying a sort number whose default is
 * 9999.
 */
package com.melnelor.dasc.account.api;

import java.io.Serializable;

public interface OrgRole extends Serializable {

    int SORTNO_DEFAULT = 9999;

    String getOrgGuid();

    void setOrgGuid(String orgGuid);

    String getRoleGuid();

    void setRoleGuid(String roleGuid);

    int getSortNo();

    void setSortNo(int rank);
}
