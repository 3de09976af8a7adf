/*
 * Spring Data repository for organization-role links. Most of its queries join OrgRoleEntity to
 * RoleEntity or OrgEntity by guid and return the roles or organizations rather than the link rows.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

public abstract interface OrgRoleRepo extends GuidCrudRepository<OrgRoleEntity, Integer>{

	/**
	 * A non-empty result means the role is already linked to the organization.
	 */
	public List<OrgRoleEntity> findByOrgGuidAndRoleGuid(String orgGuid,String roleGuid);
	
	/**
	 * Roles come back in the link's sortNo order, not the role's own sortNo.
	 */
	@Query("SELECT r from OrgRoleEntity orgRole,RoleEntity r WHERE r.guid = orgRole.roleGuid AND orgRole.orgGuid = ?1 order by orgRole.sortNo")
	public List getRolesByOrgGuid(String orgGuid);
	
	/**
	 * Offers only roleType 2 roles that have no existing link to this organization, one page at a
	 * time.
	 */
	@Query("SELECT r from RoleEntity r  WHERE NOT EXISTS(SELECT 1 FROM OrgRoleEntity orgRole WHERE orgRole.roleGuid = r.guid AND orgRole.orgGuid = ?1) AND r.roleType = 2")
	public Page getRolesCanAddToOrg(String orgGuid,Pageable pageInfo);
	
	/**
	 * The same query narrowed to role names that contain searchValue; Spring Data wraps the
	 * parameter in % wildcards.
	 */
	@Query("SELECT r from RoleEntity r  WHERE NOT EXISTS(SELECT 1 FROM OrgRoleEntity orgRole WHERE orgRole.roleGuid = r.guid AND orgRole.orgGuid = ?1) AND r.roleType = 2 AND r.roleName like %?2%")
	public Page getRolesCanAddToOrg(String orgGuid,String searchValue,Pageable pageInfo);
	
	/**
	 * Derived delete that returns how many of the organization's links to the given roles were
	 * removed.
	 */
	public Long deleteByOrgGuidAndRoleGuidIn(String orgGuid,List<String> roleGuids);
	
	public List findByOrgGuid(String orgGuid, Sort sort);

	/**
	 * There is no distinct, so an organization linked to several of the given roles appears once
	 * per link.
	 */
	@Query("select o from OrgRoleEntity s,OrgEntity o where s.orgGuid = o.guid and s.roleGuid in ?1 and o.orgType in ?2 and o.state = 1")
	public List findOrgByRoleGuidAndOrgTypes(Collection<String> roleGuids,List<Integer> orgTypes);

	/**
	 * 获取部门对角色的引用。
	 *
	 * @param orgGuids
	 * @return
	 */
	@Query("select distinct r.id,r.guid,r.roleName,r.roleType,o.id,o.guid,orgRole.sortNo,orgRole.guid,orgRole.id from OrgRoleEntity orgRole, RoleEntity r, OrgEntity o where orgRole.orgGuid = o.guid and orgRole.roleGuid = r.guid and orgRole.orgGuid in ?1 ORDER BY orgRole.sortNo")
	public List findByOrgRoleExts(List<String> orgGuids);
}
