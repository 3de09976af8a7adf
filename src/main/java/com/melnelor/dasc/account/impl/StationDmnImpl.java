/*
 * Manages station records, each tying a role to a user within an org and carrying a sort number
 * among that user's records in that org. Adding is idempotent for each org, user and role triple,
 * and a new record is numbered after the highest sort number of the same org and user. The other
 * methods pass queries and bulk deletes to StationRepo, while save and loadByGuid come from
 * GenericDmnImpl.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.StationDmn;
import com.melnelor.dasc.account.impl.jpa.StationEntity;
import com.melnelor.dasc.account.impl.jpa.StationRepo;
import com.melnelor.dasc.util.CollectionUtil;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.Station;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 岗位职责（角色-机构-人员关系）领域模型实现
 */
@Service
public class StationDmnImpl extends GenericDmnImpl<StationEntity, Integer> implements StationDmn {

	@Autowired
	StationRepo stationRepo;

	@Override
	public String getEntityName() {
		return "岗位职责";
	}

	public GuidCrudRepository<StationEntity, Integer> getRepository() {
		return stationRepo;
	}

	@Override
	public boolean existByRoleGuidAndUserGuid(String roleGuid, String userGuid) {
		// True if the user holds the role in any org.
		return stationRepo.countByRoleGuidAndUserGuid(roleGuid, userGuid) > 0;
	}

	/**
	 * 不重复添加；排序号取该机构人员已有岗位职责的最大排序号加一
	 */
	@Override
	public void addRoleToOrgUser(String roleGuid, String orgGuid, String userGuid) {
		// An existing record for the triple leaves everything unchanged, including its sort
		// number.
		if (getByRoleGuidAndOrgGuidAndUserGuid(roleGuid, orgGuid, userGuid) != null) {
			return;
		}
		// Sort numbers are counted per org and user across all roles, not per role.
		List<StationEntity> stations = stationRepo.findByOrgGuidAndUserGuid(orgGuid, userGuid);
		StationEntity entity = new StationEntity();
		entity.setRoleGuid(roleGuid);
		entity.setOrgGuid(orgGuid);
		entity.setUserGuid(userGuid);
		// With no existing records the result is 0 + 1 = 1; with existing sort numbers 1 and 4 it
		// is 5.
		entity.setSortNo(stations.stream().mapToInt(StationEntity::getSortNo).max().orElse(0) + 1);
		save(entity);
	}

	@Override
	public void removeRoleFromOrgUser(String roleGuid, String orgGuid, String userGuid) {
		// The repository method takes org, user and role, an order different from this method's
		// parameters.
		stationRepo.deleteByOrgGuidAndUserGuidAndRoleGuid(orgGuid, userGuid, roleGuid);
	}

	@Override
	public Station getByRoleGuidAndOrgGuidAndUserGuid(String roleGuid, String orgGuid, String userGuid) {
		List<StationEntity> stations = stationRepo.findByOrgGuidAndUserGuidAndRoleGuid(orgGuid, userGuid, roleGuid);
		// Returns the first of any matching records, or null for none, which addRoleToOrgUser
		// reads as absent.
		return CollectionUtil.isNotEmpty(stations) ? stations.get(0) : null;
	}

	@Override
	public void changeSort(String stationEntityGuid, int sortNo) {
		// Stores the given number as is, without shifting the other records.
		StationEntity entity = loadByGuid(stationEntityGuid);
		entity.setSortNo(sortNo);
		save(entity);
	}

	@Override
	public void deleteByRoleGuidAndUserGuidIn(String roleGuid, List<String> userList) {
		stationRepo.deleteByRoleGuidAndUserGuidIn(roleGuid, userList);
	}

	@Override
	public List findRoleOrgInfo(List<String> orgGuids) {
		return stationRepo.findRoleOrgInfo(orgGuids);
	}

	@Override
	@Deprecated
	public List<Org> getOrgByRoleGuidAndOrgTypes(Collection<String> roleGuids, List<Integer> orgTypes) {
		return stationRepo.findOrgByRoleGuidAndOrgTypes(roleGuids, orgTypes);
	}

	@Override
	public List<Org> getOrgByRoleGuidInAndOrgTypeInAndUserGuid(List<String> roleGuids, List<Integer> orgTypes,
			String userGuid) {
		return stationRepo.findOrgByRoleGuidInAndOrgTypeInAndUserGuid(roleGuids, orgTypes, userGuid);
	}

	@Override
	public List<Role> getRoleByOrgGuids(Collection<String> orgGuids) {
		return stationRepo.findRoleByOrgGuids(orgGuids);
	}

	@Override
	public List<String> getRoleGuidsByOrgUser(String orgGuid, String userGuid) {
		return stationRepo.findRoleGuidByOrgUser(orgGuid, userGuid);
	}

	@Override
	public Long removeByOrgGuidAndUserGuid(String orgGuid, String userGuid) {
		return stationRepo.removeByOrgGuidAndUserGuid(orgGuid, userGuid);
	}

	@Override
	public Long deleteByOrgGuidAndRoleGuidIn(String orgGuid, List<String> roleGuids) {
		return stationRepo.deleteByOrgGuidAndRoleGuidIn(orgGuid, roleGuids);
	}

	@Override
	public List<StationEntity> findByOrgGuidInOrRoleGuidIn(List<String> orgGuids, List<String> roleGuids) {
		return stationRepo.findByOrgGuidInOrRoleGuidIn(orgGuids, roleGuids);
	}
}
