/*
 * Role domain service over RoleRepo and RoleMemberRepo, built on GenericDmnImpl for save, delete
 * and loadByGuid. Most methods hand straight off to a repository query, sorted by sortNo or paged
 * through PageUtil. Many default the role types to ALL_TYPES. getRolesOfRoleByGuid walks role
 * membership level by level, and getRolesByName filters by realm in memory. Where callers want
 * DTOs, entities are copied into RoleDTO.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberRepo;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dasc.util.PageUtil;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 角色领域模型实现
 */
@Service
public class RoleDmnImpl extends GenericDmnImpl<RoleEntity, Integer> implements RoleDmn {

	// 角色类型：1系统角色，2自定义角色
	static final List<Integer> ALL_TYPES = Arrays.asList(1, 2);

	/**
	 * Supplies the role table to the GenericDmnImpl base through getRepository.
	 */
	@Autowired
	RoleRepo roleRepo;

	/**
	 * Membership rows link a role to its members, which can be organisations or other roles.
	 */
	@Autowired
	RoleMemberRepo roleMemberRepo;

	/**
	 * Shared ordering for the non-paged list queries; the paged ones take their order from
	 * PageUtil.getPageable instead.
	 */
	private Sort sort = new Sort("sortNo");

	@Override
	public String getEntityName() {
		return "角色";
	}

	public GuidCrudRepository<RoleEntity, Integer> getRepository() {
		return roleRepo;
	}

	@Override
	public String prepare(String realmGuid, List<Integer> roleTypes, String startGuid, String keyword) {
		return "";
	}

	@Override
	public Role addRole(Role role) {
		// A RoleEntity passed in is saved as it is; any other Role is first copied into a new
		// RoleEntity.
		RoleEntity entity = role instanceof RoleEntity ? (RoleEntity) role : BeanHelper.copyProperties(role, RoleEntity.class);
		// sortNo不可为空，取getSortNo()的默认值
		entity.setSortNo(entity.getSortNo());
		return save(entity);
	}

	@Override
	public Role getRole(String roleGuid) {
		return roleRepo.findByGuid(roleGuid);
	}

	@Override
	public void deleteRole(String roleGuid) {
		delete(loadByGuid(roleGuid));
	}

	@Override
	public Role modifyRole(Role role) {
		RoleEntity entity = loadByGuid(role.getGuid());
		// id and guid are excluded so that the copy cannot change the identity of the loaded
		// entity. A role with an unknown guid fails in loadByGuid before any copying.
		BeanUtils.copyProperties(role, entity, "id", "guid");
		return save(entity);
	}

	/**
	 * 机构（岗位或单位）作为成员所属的角色
	 */
	@Override
	public List<Role> getAvailableRolesByOrg(String orgGuid) {
		// The organisation guid is used as the member id, with both role types.
		return roleMemberRepo.getRoleByMemberIdAndRoleType(Collections.singleton(orgGuid), ALL_TYPES);
	}

	@Override
	public List<Role> getRolesByName(String roleName, Collection<String> realmGuids, List<Integer> roleTypes) {
		List<Role> roles = roleRepo.findByRoleName(roleName, roleTypes);
		// A null realm list means no realm filter. An empty list removes every role.
		if (realmGuids != null) {
			roles.removeIf(r -> !realmGuids.contains(r.getRealmGuid()));
		}
		return roles;
	}

	/**
	 * 逐层查找作为成员（类型3）挂在根角色下的角色，跳过blockGuids
	 */
	@Override
	public List<Role> getRolesOfRoleByGuid(final Collection<String> rootTickets, final Collection<String> blockGuids,
			List<Integer> roleTypes) {
		// Roots and blocked guids are marked seen at the start, so they are never returned and a
		// membership cycle ends the loop. Example: root A has member B, and B has members A and C.
		// Level 1 finds B, level 2 skips A and finds C, and level 3 finds nothing, so B and C are
		// reloaded and sorted by sortNo.
		Set<String> seen = new HashSet<>(rootTickets);
		if (blockGuids != null) {
			seen.addAll(blockGuids);
		}
		List<String> found = new ArrayList<>();
		Collection<String> upper = rootTickets;
		while (!upper.isEmpty()) {
			List<String> next = new ArrayList<>();
			List<RoleMemberEntity> members = roleMemberRepo.findByRoleGuidInAndChildRoleTypeIn(upper, roleTypes);
			for (RoleMemberEntity member : members) {
				if (seen.add(member.getMemberGuid())) {
					next.add(member.getMemberGuid());
				}
			}
			found.addAll(next);
			upper = next;
		}
		// Skips the query when nothing was found and returns a new empty list.
		return found.isEmpty() ? new ArrayList<>() : roleRepo.findByRoleGuid(found, roleTypes, sort);
	}

	@Override
	public List<Role> getByTypes(List<Integer> roleType) {
		return roleRepo.findByRoleTypeIn(roleType, sort);
	}

	@Override
	public Page<Role> pageByTypes(int page, int size, List<Integer> roleType) {
		return roleRepo.findByRoleTypeIn(roleType, PageUtil.getPageable(page, size));
	}

	@Override
	public Page<Role> pageAll(int page, int size) {
		return roleRepo.findAll(PageUtil.getPageable(page, size));
	}

	@Override
	public List<Role> getByName(String roleName) {
		return roleRepo.findByRoleName(roleName, sort);
	}

	@Override
	public List<Role> getByNames(List<String> roleNameList) {
		return roleRepo.findByRoleNameIn(roleNameList, sort);
	}

	@Override
	public Role getOneByName(String name) {
		return roleRepo.findOneByRoleName(name);
	}

	@Override
	public Page<Role> pageSearch(int page, int size, Integer roleType, String name, Collection<String> realmGuids) {
		// A null name becomes "", so the contains filter then does not narrow by name.
		return roleRepo.findByRealmGuidInAndRoleTypeAndRoleNameContaining(realmGuids, roleType,
				StringUtils.defaultString(name), PageUtil.getPageable(page, size));
	}

	@Override
	public List<Role> getRoleChildPrepare(List<String> parentGuids, List<Integer> queueTypes) {
		return roleMemberRepo.findMemberRolesByRoleGuidInAndRoleTypeIn(parentGuids, queueTypes);
	}

	@Override
	public List<RoleDTO> listByRealmGuids(final List<String> realmGuids) {
		return toDTOs(roleRepo.findByRealmGuidInAndRoleTypeIn(realmGuids, ALL_TYPES, sort));
	}

	/**
	 * @param includeRoot 是否包含不属于任何域的角色
	 */
	@Override
	public List<Role> listByRealmsAndTypes(List<String> realmGuids, List<Integer> roleTypes, Boolean includeRoot) {
		// A null includeRoot is treated like false.
		if (Boolean.TRUE.equals(includeRoot)) {
			return roleRepo.getRolesByRealmGuidAndRoleType(realmGuids, roleTypes, sort);
		}
		return roleRepo.findByRealmGuidInAndRoleTypeIn(realmGuids, roleTypes, sort);
	}

	@Override
	public Page<Role> pageByRealmsAndTypes(int page, int size, List<String> realmGuids, List<Integer> roleTypes) {
		return roleRepo.findByRealmGuidInAndRoleTypeIn(realmGuids, roleTypes, PageUtil.getPageable(page, size));
	}

	@Override
	public List<RoleDTO> getByParentGuid(String parentGuid) {
		return getChildren(parentGuid, ALL_TYPES);
	}

	@Override
	public Page<RoleDTO> pageChildren(int page, int size, String guid) {
		// Children are paged across both role types and each entity is copied into a RoleDTO.
		Page<RoleEntity> children = roleRepo.findByParentGuidAndRoleTypeIn(guid, ALL_TYPES,
				PageUtil.getPageable(page, size));
		return BeanHelper.convertPage(children, RoleDTO.class);
	}

	@Override
	public int countByRealmGuid(String realmGuid) {
		return roleRepo.countByRealmGuid(realmGuid);
	}

	@Override
	public List<RoleDTO> getChildren(String guid, List<Integer> roleTypes) {
		return toDTOs(roleRepo.findByParentGuidAndRoleTypeIn(guid, roleTypes, sort));
	}

	@Override
	public List<Role> getByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> asList,
			List<String> roGuids) {
		return roleRepo.findByRealmGuidAndRoleTypeInAndGuidNotIn(realmGuid, asList, roGuids);
	}

	@Override
	public long countByRoleNamePrefix(String roleNamePrefix) {
		return roleRepo.countByRoleNamePrefix(roleNamePrefix);
	}

	@Override
	public Page<Role> getTypesAndRealmGuidAndGuidNotIn(Pageable pageable, String realmGuid, int roleType,
			List<String> roGuids) {
		return roleRepo.findByRoleTypeAndGuidNotInAndRealmGuid(roleType, roGuids, realmGuid, pageable);
	}

	@Override
	public Page<Role> getTypesAndRealmGuid(Pageable pageable, String realmGuid, int roleType) {
		return roleRepo.findByRoleTypeAndRealmGuid(roleType, realmGuid, pageable);
	}

	@Override
	public List<Role> getByMutexType(List<Integer> mutexTypes) {
		return roleRepo.findByMutexTypeIn(mutexTypes);
	}

	/**
	 * Copies each entity into a new RoleDTO in the same order; an empty input gives an empty list.
	 */
	List<RoleDTO> toDTOs(List<RoleEntity> roles) {
		List<RoleDTO> dtos = new ArrayList<>();
		for (RoleEntity role : roles) {
			dtos.add(BeanHelper.copyProperties(role, RoleDTO.class));
		}
		return dtos;
	}
}
