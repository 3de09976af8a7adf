/*
 * Data-access contract for realm entities with Integer keys.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dcc.security.api.authorization.RealmDTO;

import org.springframework.data.domain.Page;

public interface RealmDmn extends GenericDmn<RealmEntity, Integer> {
    /**
     * Counts realms with this name other than the realm identified by realmGuid. An update can
     * therefore check for a name clash without matching itself.
     */
    int countByNameAndGuidNot(String name, String realmGuid);

    /**
     * Pages with boxed Integer page and size values.
     */
    Page<RealmDTO> pageAll(Integer page, Integer size);

    String prepare();

}
