/*
 * JPA entity linking an organization guid to a role guid, with a sortNo that orders the
 * organization's roles. OrgRoleRepo joins it to RoleEntity and OrgEntity through these two guids.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.account.api.OrgRole;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table()
public class OrgRoleEntity extends GUIDBaseEntity implements OrgRole{

	private static final long serialVersionUID = -6281461411007698688L;
	private String orgGuid;
	private String roleGuid;
	/**
	 * A new link sorts at 9999 until a caller sets a position.
	 */
	private int sortNo = 9999;

	@Override
	public String getOrgGuid() {
		return orgGuid;
	}

	@Override
	public void setOrgGuid(String orgGuid) {
		this.orgGuid = orgGuid;
	}

	@Override
	public String getRoleGuid() {
		return roleGuid;
	}

	@Override
	public void setRoleGuid(String roleGuid) {
		this.roleGuid = roleGuid;
	}

	@Override
	public int getSortNo() {
		return sortNo;
	}

	@Override
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
}
