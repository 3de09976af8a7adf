/*
 * Manages realm records through RealmRepo on top of the generic domain base. It adds a
 * name-uniqueness count that can exclude one guid, and a page query that converts entities to
 * RealmDTO objects.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RealmRepo;
import com.melnelor.dcc.security.api.authorization.RealmDTO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Component;

@Component
public class RealmDmnImpl extends GenericDmnImpl<RealmEntity, Integer> implements RealmDmn {

	@Autowired
	RealmRepo realmRepo;

	@Override
	public String getEntityName() {
		return "域";
	}

	public GuidCrudRepository<RealmEntity, Integer> getRepository() {
		return realmRepo;
	}

	@Override
	public int countByNameAndGuidNot(String name, String guid) {
		// A realm name is required; a blank one raises a BusinessException.
		if (StringUtils.isBlank(name)) {
			throw new BusinessException("域的名称为空，不能完成查询。");
		}
		// A blank guid is replaced by a fixed placeholder so that the guid-not condition still
		// gets a non-blank value, for example when checking a new realm's name.
		if (StringUtils.isBlank(guid)) {
			guid = "----";
		}
		return realmRepo.countByNameAndGuidNot(name, guid);
	}

	@Override
	public Page<RealmDTO> pageAll(Integer pageIndex, Integer pageSize) {
		// pageIndex is one-based: pageIndex 1 asks for Spring Data page 0.
		Page<RealmEntity> page = realmRepo.findAll(new PageRequest(pageIndex-1, pageSize));
		return BeanHelper.convertPage(page, RealmDTO.class);
	}

	@Override
	public String prepare() {
		return "";
	}

}
