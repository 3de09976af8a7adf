/*
 * Data-access contract for realm-org links. It adds and deletes links singly or in bulk, lists a
 * realm's orgs or org GUIDs, and resolves which realm an org or unit belongs to.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;
import com.melnelor.dcc.security.api.account.Org;

import java.util.Collection;
import java.util.List;

public interface RealmOrgDmn extends GenericDmn<RealmOrgEntity, Integer> {

    RealmOrg add(RealmOrgEntity realmOrgEntity);

    RealmOrg add(String realmGuid, String orgGuid);

    /**
     * Bulk add for one realm, returning a list of RealmOrg.
     */
    List<RealmOrg> add(String realmGuid, Collection<String> orgGuids);

    void delete(String realmGuid, Collection<String> orgGuids);

    void delete(String realmGuid, String orgGuid);

    List<RealmOrg> getByRealmGuid(String realmGuid);

    List<String> getOrgGuidByOrgGuidByRealmGuid(String realmGuid);

    int countByRealmGuid(String guid);

    List<Org> getOrgsByRealm(String realmGuid);

    /**
     * Returns GUID strings rather than Org objects.
     */
    List<String> getSameRealmUnit(String orgGuid);

    /**
     * The single parameter accepts either an org GUID or a unit GUID.
     */
    String getRealmGuidByOrgUnitGuid(String orgGuidOrUnitGuid);

    boolean exist(String realmGuid, String orgGuid);

    /**
     * Takes only the org GUID, so no realm scopes the deletion.
     */
    void deleteByOrgGuid(String guid);
}
