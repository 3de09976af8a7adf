/*
 * JPA entity linking an organization guid to a realm guid, both stored in 38-character columns.
 * RealmOrgRepo joins it to OrgEntity to list a realm's organizations.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.account.api.RealmOrg;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class RealmOrgEntity extends GUIDBaseEntity implements RealmOrg {

    private static final long serialVersionUID = 4656008097948614663L;

    String orgGuid;
    String realmGuid;

    @Override
    @Column(length = 38)
    public String getOrgGuid() {
        return orgGuid;
    }

    @Override
    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    @Override
    @Column(length = 38)
    public String getRealmGuid() {
        return realmGuid;
    }

    @Override
    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }
}
