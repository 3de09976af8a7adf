/*
 * JPA entity for one station row, which ties a user guid to an org guid and a role guid and
 * carries a sort number for ordering. It implements Station through the three guid getters. The
 * sortNo getter substitutes a default when the field is null.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.Station;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class StationEntity extends GUIDBaseEntity implements Station {
    private static final long serialVersionUID = 1613122964631793334L;
    @Column
    protected String orgGuid;
    @Column(nullable = false)
    protected Integer sortNo;
    @Column
    protected String userGuid;
    @Column
    protected String roleGuid;

    @Override
    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    @Override
    public String getOrgGuid() {
        return orgGuid;
    }

    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    public Integer getSortNo() {
        // Reading a null sortNo stores 9999 in the field, so the getter has a side effect and
        // later reads also return 9999.
        sortNo = sortNo == null ? 9999 : sortNo;
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
