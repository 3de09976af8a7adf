/*
 * Manages which users administer a realm. It lists and pages managers, adds or removes them, and
 * finds a user's realms by GUID or by login name.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Realm;

import java.util.List;

import org.springframework.data.domain.Page;

public interface RealmManagerDmn extends GenericDmn<RealmManagerEntity, Integer> {
    List<User> getRealmManagers(String realmGuid);

    /**
     * Pages the managers of one realm, with searchContent filtering the result.
     */
    Page<User> getRealmManagerPrepare(Integer page, Integer size, String realmGuid, String searchContent);

    /**
     * This is the first of three add overloads. They take many user GUIDs at once, a prepared
     * RealmManager, or a single realm-user pair.
     */
    void add(String realmGuid, List<String> userGuids);

    void add(RealmManager realmManager);

    void add(String realmGuid, String userGuid);

    void delete(String realmGuid, List<String> userGuids);

    List<Realm> getRealmsOfUser(String userGuid);

    List<Realm> getRealmsOfUserByLoginName(String loginName);

    /**
     * Takes only the user GUID, so no realm scopes the deletion.
     */
    void deleteByUserGuid(String userGuid);
}
