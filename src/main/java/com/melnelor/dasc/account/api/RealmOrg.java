/*
 * Serializable record assigning an org GUID to a realm GUID, with an integer id and a GUID of its
 * own.
 */
package com.melnelor.dasc.account.api;

import java.io.Serializable;

public interface RealmOrg extends Serializable {

    Integer getId();

    void setId(Integer id);

    String getGuid();

    void setGuid(String guid);

    String getOrgGuid();

    void setOrgGuid(String orgGuid);

    String getRealmGuid();

    void setRealmGuid(String realmGuid);

}
