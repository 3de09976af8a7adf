/*
 * Shared sort support for Org values: it matches an org by guid, reads and writes its sortNo, and
 * persists reordered orgs through the OrgDmn given to its constructor.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dcc.security.api.account.Org;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 省市县机构排序接口实现
 */
public abstract class AbstractOrgSortModifier implements SortModifier<Org> {

	OrgDmn orgDmn;

	public AbstractOrgSortModifier(OrgDmn orgDmn){
		this.orgDmn = orgDmn;
	}

	@Override
	public boolean equal(Org entity, String identity) {
		return StringUtil.equals(identity, entity.getGuid());
	}

	@Override
	public Integer getSortValue(Org entity) {
		return entity.getSortNo();
	}

	@Override
	public void setSortValue(Org entity, Integer newSortNo) {
		entity.setSortNo(newSortNo);
	}

	/**
	 * Each Org is cast to OrgEntity, so a non-entity Org throws ClassCastException; the cast list
	 * itself is returned, not the result of orgDmn.save.
	 */
	public List save(Collection<Org> entitys) {
		List<OrgEntity> orgs = entitys.stream().map(org -> (OrgEntity) org).collect(Collectors.toList());
		orgDmn.save(orgs);
		return orgs;
	}
}
