/*
 * Domain service for links between an org and a role. Creation and lookup go by the (orgGuid,
 * roleGuid) pair, and role and org queries are delegated to OrgRoleRepo. The equal, getSortValue,
 * setSortValue and getEntityInScope hooks let one link be reordered among all the links of its
 * org.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.OrgRole;
import com.melnelor.dasc.account.api.OrgRoleDmn;
import com.melnelor.dasc.account.impl.jpa.OrgRoleEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRoleRepo;
import com.melnelor.dasc.util.CollectionUtil;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 机构职务关系领域模型实现
 */
@Service
public class OrgRoleDmnImpl extends GenericDmnImpl<OrgRoleEntity, Integer> implements OrgRoleDmn {

	@Autowired
	OrgRoleRepo orgRoleRepo;

	@Override
	public String getEntityName() {
		// Used as the subject in load's not-found message.
		return "机构岗位关系";
	}

	/**
	 * Supplies OrgRoleRepo as the repository behind the inherited GenericDmnImpl operations.
	 */
	public GuidCrudRepository<OrgRoleEntity, Integer> getRepository() {
		return orgRoleRepo;
	}

	/**
	 * If several rows share the pair, the first one the repository returns is used; if none match,
	 * the result is null.
	 */
	OrgRoleEntity findOneByOrgGuidAndRoleGuid(String orgGuid, String roleGuid){
		OrgRoleEntity entity = null;
		List<OrgRoleEntity> entitys = orgRoleRepo.findByOrgGuidAndRoleGuid(orgGuid, roleGuid);
		if(CollectionUtil.isNotEmpty(entitys)){
			entity = entitys.get(0);
		}
		return entity;
	}

	@Override
	public OrgRoleEntity get(String orgGuid, String roleGuid) {
		return findOneByOrgGuidAndRoleGuid(orgGuid, roleGuid);
	}

	/**
	 * Throws BusinessException naming both guids and the entity name instead of returning null.
	 */
	@Override
	public OrgRoleEntity load(String orgGuid, String roleGuid) {
		OrgRoleEntity entity = get(orgGuid, roleGuid);
		if(entity == null){
			throw new BusinessException("[orgGuid={0},roleGuid={1}]的{2}不存在", orgGuid, roleGuid, getEntityName());
		}
		return entity;
	}

	/**
	 * Returns the existing link when the pair is already present, so repeated calls don't insert
	 * duplicates.
	 */
	@Override
	public OrgRole add(String orgGuid, String roleGuid) {
		OrgRoleEntity entity = get(orgGuid, roleGuid);
		if(entity == null){
			entity = new OrgRoleEntity();
			entity.setOrgGuid(orgGuid);
			entity.setRoleGuid(roleGuid);
			save(entity);
		}
		return entity;
	}

	/**
	 * Only orgGuid and roleGuid are read from ore; its other fields are ignored, and ore itself is
	 * not saved.
	 */
	@Override
	public OrgRole add(OrgRoleEntity ore) {
		return add(ore.getOrgGuid(), ore.getRoleGuid());
	}

	@Override
	public List<Role> getRolesByOrg(String orgGuid) {
		return orgRoleRepo.getRolesByOrgGuid(orgGuid);
	}

	@Override
	public List<OrgRoleEntity> getByOrgGuid(String orgGuid) {
		// Ascending by sortNo, the default direction of Spring Data Sort.
		Sort sort = new Sort("sortNo");
		return orgRoleRepo.findByOrgGuid(orgGuid,sort);
	}

	@Override
	public Page<Role> getRolesCanAddToOrg(String orgGuid, Pageable pageRequest) {
		return orgRoleRepo.getRolesCanAddToOrg(orgGuid,pageRequest);
	}

	@Override
	public Page<Role> getRolesCanAddToOrg(String orgGuid, String searchContent, Pageable pageRequest) {
		return orgRoleRepo.getRolesCanAddToOrg(orgGuid,searchContent,pageRequest);
	}

	@Override
	public Long deleteByOrgGuidAndRoleGuidIn(String orgGuid, List<String> roleGuids) {
		 return orgRoleRepo.deleteByOrgGuidAndRoleGuidIn(orgGuid,roleGuids);
	}

	@Override
	public List<Org> getOrgByRoleGuidAndOrgTypes(Collection<String> roleGuids,List<Integer> orgTypes){
		return orgRoleRepo.findOrgByRoleGuidAndOrgTypes(roleGuids, orgTypes);
	}


	@Override
	public List getOrgRoleExts(List<String> orgGuids) {
		return orgRoleRepo.findByOrgRoleExts(orgGuids);
	}



	/**
	 * Loads the link by its guid, then returns every link of that link's org, ordered by sortNo,
	 * as the set that a reorder works within.
	 */
	public List<OrgRoleEntity> getEntityInScope(String identity) {
		OrgRoleEntity orgRoleEntity=loadByGuid(identity);
		return getByOrgGuid(orgRoleEntity.getOrgGuid());
	}

	@Override
	public boolean equal(OrgRoleEntity entity, String identity) {
		return StringUtil.equals(identity, entity.getGuid());
	}

	@Override
	public Integer getSortValue(OrgRoleEntity entity) {
		return entity.getSortNo();
	}

	@Override
	public void setSortValue(OrgRoleEntity entity, Integer newSortNo) {
		entity.setSortNo(newSortNo);
	}
}
