/*
 * JPA entity for a realm: a name and a sort number, addressable by guid through GUIDBaseEntity.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Realm;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 分管领域
 */
@Entity
@Table()
public class RealmEntity extends GUIDBaseEntity implements Realm {

	private static final long serialVersionUID = 6197524385208870131L;
	protected String name;
	/**
	 * Defaults to 9999, the same default used for organisations and users.
	 */
	protected Integer sortNo = 9999;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
