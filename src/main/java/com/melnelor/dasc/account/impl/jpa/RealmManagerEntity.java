/*
 * JPA entity linking a user guid to a realm guid. RealmManagerRepo treats each row as making that
 * user a manager of the realm and joins on these two guids.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.account.api.RealmManager;

import javax.persistence.Entity;

@Entity
public class RealmManagerEntity extends GUIDBaseEntity implements RealmManager {

    private static final long serialVersionUID = 4672047189574729964L;
    protected String userGuid;
    protected String realmGuid;

    @Override
    public String getUserGuid() {
        return userGuid;
    }

    @Override
    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    @Override
    public String getRealmGuid() {
        return realmGuid;
    }

    @Override
    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }
}
