/*
 * Assigns organisations to realms and answers realm and organisation membership queries through
 * RealmOrgRepo. An organisation already linked to a different realm is rejected. An existing link
 * to the same realm is returned instead of being duplicated. The collection overloads of add and
 * delete call the single-pair versions once per guid.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmOrg;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;
import com.melnelor.dasc.account.impl.jpa.RealmOrgRepo;
import com.melnelor.dcc.security.api.account.Org;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmOrgDmnImpl extends GenericDmnImpl<RealmOrgEntity, Integer> implements RealmOrgDmn {

	@Autowired
	RealmOrgRepo realmOrgRepo;

	@Override
	public String getEntityName() {
		return "域机构";
	}

	public GuidCrudRepository<RealmOrgEntity, Integer> getRepository() {
		return realmOrgRepo;
	}

	@Override
	public RealmOrg add(RealmOrgEntity realmOrg) {
		// A null entity returns null without touching the repository.
		if (realmOrg == null) {
			return null;
		}
		return add(realmOrg.getRealmGuid(), realmOrg.getOrgGuid());
	}

	@Override
	public RealmOrg add(String realmGuid, String orgGuid) {
		// Any link of this organisation to a realm other than realmGuid makes the add fail with a
		// BusinessException.
		List<RealmOrgEntity> existRealmsOrg = realmOrgRepo.findByRealmGuidNotAndOrgGuid(realmGuid, orgGuid);
		if (existRealmsOrg.size() > 0) {
			throw new BusinessException("机构[orgGuid = {0}]的机构已经存在于别的域，不能再添加到域[realmGuid = {1}]中。", orgGuid, realmGuid);
		}
		// The existing link is reused when present, so repeated adds return the same record.
		RealmOrgEntity realmOrg = realmOrgRepo.findByRealmGuidAndOrgGuid(realmGuid, orgGuid);
		if (realmOrg == null) {
			realmOrg = new RealmOrgEntity();
			realmOrg.setOrgGuid(orgGuid);
			realmOrg.setRealmGuid(realmGuid);
			getRepository().save(realmOrg);
		}
		return realmOrg;
	}

	@Override
	public List<RealmOrg> add(String realmGuid, Collection<String> orgGuids) {
		List<RealmOrg> resp = new ArrayList<>();
		// A null or empty collection yields an empty result list.
		if (CollectionUtils.isNotEmpty(orgGuids)) {
			for (String orgGuid : orgGuids) {
				resp.add(add(realmGuid, orgGuid));
			}
		}
		return resp;
	}

	@Override
	@Transactional
	public void delete(String realmGuid, Collection<String> orgGuids) {
		// Null or empty input deletes nothing.
		if (CollectionUtils.isNotEmpty(orgGuids)) {
			for (String orgGuid : orgGuids) {
				delete(realmGuid, orgGuid);
			}
		}
	}

	@Override
	public void delete(String realmGuid, String orgGuid) {
		realmOrgRepo.deleteByRealmGuidAndOrgGuid(realmGuid, orgGuid);
	}

	@Override
	public List<RealmOrg> getByRealmGuid(String realmGuid) {
		return realmOrgRepo.findByRealmGuid(realmGuid);
	}

	@Override
	public List<String> getOrgGuidByOrgGuidByRealmGuid(String realmGuid){
		return realmOrgRepo.findOrgGuidByRealmGuid(realmGuid);
	}

	@Override
	public int countByRealmGuid(String realmGuid) {
		return realmOrgRepo.countByRealmGuid(realmGuid);
	}

	@Override
	public List<Org> getOrgsByRealm(String realmGuid) {
		return realmOrgRepo.getOrgsByRealm(realmGuid);
	}

	@Override
	public List<String> getSameRealmUnit(String orgGuid) {
		return realmOrgRepo.findOrgGuidByOrgGuid(orgGuid);
	}

	@Override
	public String getRealmGuidByOrgUnitGuid(String orgGuid) {
		// Takes the first realm guid returned for the organisation, or null when there is none.
		return realmOrgRepo.getRealmGuidByOrgGuid(orgGuid).stream().findFirst().orElse(null);
	}

	@Override
	public boolean exist(String realmGuid, String orgGuid) {
		long count = 0;
		// An organisation guid is required; a blank one raises a BusinessException.
		if (StringUtils.isBlank(orgGuid)) {
			throw new BusinessException("无法判断单位是否有域,因为没有传入单位的Guid");
		}
		// A blank realm guid checks whether the organisation belongs to any realm at all.
		if (StringUtils.isBlank(realmGuid)) {
			count = realmOrgRepo.countByOrgGuid(orgGuid);
		} else {
			count = realmOrgRepo.countByRealmGuidAndOrgGuid(realmGuid, orgGuid);
		}
		return count > 0;
	}

	@Override
	public void deleteByOrgGuid(String orgGuid) {
		realmOrgRepo.deleteByOrgGuid(orgGuid);
	}

}
