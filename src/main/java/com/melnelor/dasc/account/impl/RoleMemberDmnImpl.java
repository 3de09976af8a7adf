/*
 * Manages the rows that link a role to a member of a numbered type from 0 to 3. Each row has a
 * sort number that orders the members of one role and type. Most methods pass straight to
 * RoleMemberRepo, RoleRepo or OrgRepo. The logic kept here covers adding without duplicates,
 * choosing the next sort number as the highest for that role and type plus one, finding mutex
 * roles, filtering members by org type, and widening a set of member types. Both add and
 * changeMemberSort find rows through getEntity by role, member and type, and take new numbers from
 * genSortNo, so stored numbers match the sortNo order used by the queries.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberRepo;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 角色成员领域模型实现
 */
@Service
public class RoleMemberDmnImpl extends GenericDmnImpl<RoleMemberEntity, Integer> implements RoleMemberDmn {

	@Autowired
	RoleMemberRepo roleMemberRepo;

	@Autowired
	RoleRepo roleRepo;

	@Autowired
	OrgRepo orgRepo;

	/**
	 * Ascending sortNo order, built once and shared by getMembersByType and getEntityInScope.
	 */
	private Sort sort = new Sort("sortNo");

	@Override
	public String getEntityName() {
		return "角色成员";
	}

	/**
	 * Supplies the member repository to the inherited GenericDmnImpl, from which save and
	 * loadByGuid in this class come.
	 */
	public GuidCrudRepository<RoleMemberEntity, Integer> getRepository() {
		return roleMemberRepo;
	}

	@Override
	public void checkMemberType(Integer memberType) {
		// Accepts 0 through 3 inclusive; null, negative or larger values such as 4 raise a
		// BusinessException that carries the rejected value.
		if (memberType == null || memberType < 0 || memberType > 3) {
			throw new BusinessException("成员类型{0}不在允许的范围(0-3)之内", memberType);
		}
	}

	@Override
	public RoleMember add(String roleGuid, String memberGuid, int memberType, int sortNo) {
		checkMemberType(memberType);
		// A row with the same role, member and type is returned unchanged, so a second add neither
		// duplicates the row nor changes its sort number.
		RoleMemberEntity entity = getEntity(roleGuid, memberGuid, memberType);
		if (entity == null) {
			entity = new RoleMemberEntity();
			entity.setRoleGuid(roleGuid);
			entity.setMemberGuid(memberGuid);
			entity.setMemberType(memberType);
			entity.setSortNo(sortNo);
			// Keeps the entity returned by save, which is what the caller receives.
			entity = save(entity);
		}
		return entity;
	}

	@Override
	public RoleMember add(String roleGuid, String memberGuid, int memberType) {
		// Appends the member after the others of its type in this role: if the existing sort
		// numbers are 1, 2 and 5, the new row gets 6.
		return add(roleGuid, memberGuid, memberType, genSortNo(roleGuid, memberType));
	}

	@Override
	public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
		// No member type is passed, so the repository delete is keyed only by role and member
		// guids.
		roleMemberRepo.delete(roleGuid, memberGuids);
	}

	@Override
	public List<RoleMember> getMembersByType(String roleGuid, Integer memberType) {
		return roleMemberRepo.findByRoleGuidAndMemberType(roleGuid, memberType, sort);
	}

	@Override
	public List<RoleMember> getMembers(String roleGuid) {
		return roleMemberRepo.findByRoleGuid(roleGuid);
	}

	/**
	 * @param enabled 为false时表示互斥校验未启用，没有互斥成员
	 */
	@Override
	public List<RoleMember> getMutexMembersByType(String memberGuid, int memberType, int mutexType, Boolean enabled) {
		List<String> roleGuids = new ArrayList<>();
		// Only an explicit FALSE skips the lookup; null is treated like true.
		if (!Boolean.FALSE.equals(enabled)) {
			// Gathers every role whose mutex type equals mutexType; the result holds the member's
			// rows in those roles.
			List<RoleEntity> roles = roleRepo.findByMutexTypeIn(Collections.singletonList(mutexType));
			roles.forEach(r -> roleGuids.add(r.getGuid()));
		}
		// With no candidate roles the repository is not queried and a new empty list is returned.
		return roleGuids.isEmpty() ? new ArrayList<>()
				: roleMemberRepo.findOneByRoleGuidInAndMemberTypeAndMemberGuid(roleGuids, memberType, memberGuid);
	}

	/**
	 * @param orgType 不为空时只保留机构类型在其中的成员
	 */
	@Override
	public List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType,
			Collection<Integer> orgType) {
		List<RoleMember> members = roleMemberRepo.findByRoleGuidInAndMemberType(roleGuids, memberType);
		// With no org type filter, or with no members, the repository result is returned
		// unfiltered.
		if (CollectionUtils.isEmpty(orgType) || members.isEmpty()) {
			return members;
		}
		// Each member guid is looked up as an org guid.
		Set<String> orgGuids = new HashSet<>();
		members.forEach(m -> orgGuids.add(m.getMemberGuid()));
		List<OrgEntity> orgs = orgRepo.getByGuids(orgGuids);
		// The same set is reused: it is cleared, then refilled with only the guids of orgs whose
		// type is in orgType.
		orgGuids.clear();
		orgs.stream().filter(o -> orgType.contains(o.getOrgType())).forEach(o -> orgGuids.add(o.getGuid()));
		// Drops every member with no matching org of an allowed type, including guids that match
		// no org at all; with orgType {1}, a member pointing to a type-2 org is removed.
		members.removeIf(m -> !orgGuids.contains(m.getMemberGuid()));
		return members;
	}

	@Override
	public RoleMemberEntity getByRoleAndMember(String roleGuid, Integer memberType, String memberGuid) {
		return roleMemberRepo.findOneByRoleGuidAndMemberTypeAndMemberGuid(roleGuid, memberType, memberGuid);
	}

	@Override
	public List<RoleMember> getByRolesAndMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		return roleMemberRepo.findOneByRoleGuidInAndMemberTypeAndMemberGuid(roleGuids, memberType, memberGuid);
	}

	@Override
	public void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		// Wraps the single member guid so the bulk delete can serve one member across several
		// roles.
		roleMemberRepo.delete(roleGuids, memberType, Collections.singleton(memberGuid));
	}

	/**
	 * 将成员在其所属各角色中排到最后
	 */
	@Override
	public void changeMemberSort(String memberGuid, Integer memberType) {
		// Visits the member's rows in every role and moves only those of the given type, saving
		// one row at a time.
		for (RoleMember member : getByMemberGuid(memberGuid)) {
			if (memberType.equals(member.getMemberType())) {
				// genSortNo reads the current maximum before the update, so even a row that
				// already holds the maximum moves past it: a row at 5 becomes 6.
				changeMemberSort(memberGuid, memberType, member.getRoleGuid(), genSortNo(member.getRoleGuid(), memberType));
			}
		}
	}

	@Override
	public void changeMemberSort(String memberGuid, Integer memberType, String roleGuid, Integer sortNo) {
		RoleMemberEntity entity = getEntity(roleGuid, memberGuid, memberType);
		if (entity == null) {
			// Unlike add, a missing row is an error and is not created here.
			throw new BusinessException("[roleGuid={0},memberGuid={1}]的{2}不存在", roleGuid, memberGuid, getEntityName());
		}
		entity.setSortNo(sortNo);
		save(entity);
	}

	/**
	 * 人员或岗位还需查询其所在的上级机构（岗位、单位）的记录，角色只查角色
	 */
	@Override
	public Collection<Integer> getTypes(final Collection<Integer> memberTypes) {
		// TreeSet drops duplicates and returns the types in ascending order.
		Set<Integer> types = new TreeSet<>();
		for (Integer type : memberTypes) {
			types.add(type);
			// Each type below 2 also brings in every higher type up to 2, while 2 and 3 add only
			// themselves: [0, 3] gives [0, 1, 2, 3] and [1] gives [1, 2].
			for (int upper = type + 1; upper <= 2; upper++) {
				types.add(upper);
			}
		}
		return types;
	}

	@Override
	public Integer genSortNo(String roleGuid, Integer memberType) {
		Integer max = roleMemberRepo.getMaxSortNo(roleGuid, memberType);
		// A null maximum, meaning no rows for this role and type, starts numbering at 1.
		return max == null ? 1 : max + 1;
	}

	@Override
	public RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType) {
		return roleMemberRepo.getByRoleGuidAndMemberGuidAndMemberType(roleGuid, memberGuid, memberType);
	}

	@Override
	public List<Role> getRoleOfMember(final Collection<String> memberGuid, List<Integer> roleTypes) {
		// A null roleTypes stands for every role type, taken from RoleDmnImpl.ALL_TYPES.
		return roleMemberRepo.getRoleByMemberIdAndRoleType(memberGuid, roleTypes == null ? RoleDmnImpl.ALL_TYPES : roleTypes);
	}

	@Override
	public List<String> getRolesHasMember() {
		return roleMemberRepo.findRoleGuidHasRoleMember();
	}

	@Override
	public int countByRoleGuid(String roleGuid) {
		return roleMemberRepo.countByRoleGuid(roleGuid);
	}

	@Override
	public List<RoleMember> getByMemberGuid(String userGuid) {
		return roleMemberRepo.findByMemberGuid(userGuid);
	}

	@Override
	public List<User> getUserByRoleMutexNot(List<Integer> mutexTypes) {
		return roleMemberRepo.getUserByRoleMutexNotIn(mutexTypes);
	}

	@Override
	public void deleteByMembereGuid(String guid) {
		roleMemberRepo.deleteByMemberGuid(guid);
	}

	@Override
	public Collection<RoleMember> getByMemberGuidIn(Collection<String> guids) {
		return roleMemberRepo.findByMemberGuidIn(guids);
	}

	@Override
	public boolean existsByRoleGuidAndMemberGuid(String roleGuid, String memberGuid) {
		// True for a row of any member type.
		return roleMemberRepo.countByRoleGuidAndMemberGuid(roleGuid, memberGuid) > 0;
	}

	@Override
	public List findUsersByRoleGuidIn(Collection<String> roleGuids) {
		return roleMemberRepo.findUsersByRoleGuidIn(roleGuids);
	}

	@Override
	public List findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> roleTypes) {
		return roleMemberRepo.findMemberRolesByRoleGuidInAndRoleTypeIn(roleGuids, roleTypes);
	}

	@Override
	public RoleMemberEntity loadByRoleGuidAndMemberGuid(String roleGuid, String memberGuid) {
		// When several rows match, such as one per member type, the first one returned is used.
		List<RoleMemberEntity> entities = roleMemberRepo.findByRoleGuidAndMemberGuid(roleGuid, memberGuid);
		if (!entities.isEmpty()) {
			return entities.get(0);
		}
		// With no match, a new entity is built with only role and member set; this method does not
		// save it.
		RoleMemberEntity entity = new RoleMemberEntity();
		entity.setRoleGuid(roleGuid);
		entity.setMemberGuid(memberGuid);
		return entity;
	}

	@Override
	public List<RoleMemberEntity> getEntityInScope(String identity) {
		// A row's scope is every row of the same role and member type, in sortNo order; the
		// identity is resolved with loadByGuid first.
		RoleMemberEntity entity = loadByGuid(identity);
		return roleMemberRepo.findByRoleGuidAndMemberType(entity.getRoleGuid(), entity.getMemberType(), sort);
	}

	@Override
	public boolean equal(RoleMemberEntity entity, String identity) {
		// Matches on the row guid, not on the numeric id.
		return StringUtil.equals(identity, entity.getGuid());
	}

	@Override
	public Integer getSortValue(RoleMemberEntity entity) {
		// sortNo is the value used to order rows within the scope that getEntityInScope returns.
		return entity.getSortNo();
	}

	@Override
	public void setSortValue(RoleMemberEntity entity, Integer newSortNo) {
		entity.setSortNo(newSortNo);
	}
}
