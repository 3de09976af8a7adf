/*
 * Serializable record linking a user GUID to a realm GUID, with an integer id and a GUID of its
 * own.
 */
package com.melnelor.dasc.account.api;

import java.io.Serializable;

public interface RealmManager extends Serializable {

    Integer getId();

    void setId(Integer id);

    String getGuid();

    void setGuid(String guid);

    String getUserGuid();

    void setUserGuid(String userGuid);

    String getRealmGuid();

    void setRealmGuid(String realmGuid);
}
