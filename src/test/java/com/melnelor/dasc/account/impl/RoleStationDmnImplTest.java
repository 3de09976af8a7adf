/*
 * Tests roles, role members and stations together. Roles are created through RoleDmn with type 2
 * and an optional realm, parent and mutex type. Members link a role to a user (type 0), an org
 * (type 1) or another role (type 3), as the tests use them. Stations tie a role to an org and user
 * pair. The tests cover role lookup, paging, renaming and delete, member sort numbers and moves,
 * mutex queries, and role children found by parent and through role members.
 */
package com.melnelor.dasc.account.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.StationDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dcc.security.api.account.Station;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;

public class RoleStationDmnImplTest extends ContextTest {

	@Autowired
	RoleDmn roleDmn;
	@Autowired
	RoleMemberDmn roleMemberDmn;
	@Autowired
	StationDmn stationDmn;
	@Autowired
	UserRepo userRepo;
	@Autowired
	OrgRepo orgRepo;
	@Autowired
	RoleRepo roleRepo;

	/**
	 * Every role built here has type 2, which is the type list the queries below pass.
	 */
	Role role(String realmGuid, String parentGuid, int mutexType) {
		RoleDTO dto = new RoleDTO();
		dto.setRoleName(unique("role"));
		dto.setRoleType(2);
		dto.setRealmGuid(realmGuid);
		dto.setParentGuid(parentGuid);
		dto.setMutexType(mutexType);
		return roleDmn.addRole(dto);
	}

	String user() {
		UserEntity user = new UserEntity();
		user.setLoginName(unique("u"));
		return userRepo.save(user).getGuid();
	}

	/**
	 * Saves a type-0 org, used as a post.
	 */
	String post() {
		OrgEntity org = new OrgEntity();
		org.setOrgType(0);
		return orgRepo.save(org).getGuid();
	}

	/**
	 * Maps Role or RoleMember items to their guids; any other element type fails the cast.
	 */
	static List<String> guids(List<? extends Object> items) {
		return items.stream().map(i -> i instanceof Role ? ((Role) i).getGuid() : ((RoleMember) i).getGuid())
				.collect(Collectors.toList());
	}

	@Test
	public void addsFindsModifiesAndDeletesARole() {
		String realm = unique("realm");
		Role role = role(realm, null, 0);
		// getRolesByName also filters by realm and type, so a different realm guid finds nothing.
		assertEquals(asList(role.getGuid()), guids(roleDmn.getRolesByName(role.getRoleName(), asList(realm), asList(2))));
		assertTrue(roleDmn.getRolesByName(role.getRoleName(), asList(unique("realm")), asList(2)).isEmpty());
		String other = role(realm, null, 0).getGuid();
		// The same guid list is passed twice and the result is sorted by id, so the roles come
		// back in creation order.
		assertEquals(asList(role.getGuid(), other), guids(roleRepo.findByRoleGuid(asList(role.getGuid(), other),
				asList(role.getGuid(), other), asList(2), new Sort("id"))));
		// pageSearch matches part of the name: with the first two characters dropped, the role is
		// still found.
		assertEquals(1, roleDmn.pageSearch(1, 5, 2, role.getRoleName().substring(2), asList(realm)).getTotalElements());
		RoleDTO dto = BeanHelper.copyProperties(role, RoleDTO.class);
		dto.setRoleName(unique("renamed"));
		// The renamed role must keep the realm copied from the original.
		roleDmn.modifyRole(dto);
		assertEquals(realm, roleDmn.getOneByName(dto.getRoleName()).getRealmGuid());
		roleDmn.deleteRole(role.getGuid());
		// After deleteRole, getRole returns null instead of throwing.
		assertNull(roleDmn.getRole(role.getGuid()));
	}

	@Test
	public void readsMembersByRoleAndTypeAndTheRolesOfAMember() {
		String role = role(null, null, 0).getGuid(), user = user(), post = post();
		roleMemberDmn.add(role, user, 0);
		roleMemberDmn.add(role, post, 1);
		assertEquals(user, roleMemberDmn.getMembersByType(role, 0).get(0).getMemberGuid());
		// Through the list overload with a trailing (0) the post member is found; with (1) nothing
		// is.
		assertEquals(post, roleMemberDmn.getMembersByType(asList(role), 1, asList(0)).get(0).getMemberGuid());
		assertTrue(roleMemberDmn.getMembersByType(asList(role), 1, asList(1)).isEmpty());
		assertEquals(asList(role), guids(roleMemberDmn.getRoleOfMember(asList(user), null)));
		// A role that has the post as a member is among the post's available roles.
		assertEquals(asList(role), guids(roleDmn.getAvailableRolesByOrg(post)));
		assertEquals(user, ((User) roleMemberDmn.findUsersByRoleGuidIn(asList(role)).get(0)).getGuid());
	}

	@Test
	public void addsReadsSortsAndRemovesTheRoleOfAnOrgUser() {
		String role = role(null, null, 0).getGuid(), org = post(), user = user();
		stationDmn.addRoleToOrgUser(role, org, user);
		Station station = stationDmn.getByRoleGuidAndOrgGuidAndUserGuid(role, org, user);
		// The first station added gets sort number 1; changeSort below sets the number directly.
		assertEquals(Integer.valueOf(1), station.getSortNo());
		assertTrue(stationDmn.existByRoleGuidAndUserGuid(role, user));
		assertEquals(asList(role), stationDmn.getRoleGuidsByOrgUser(org, user));
		assertEquals(org, stationDmn.getOrgByRoleGuidInAndOrgTypeInAndUserGuid(asList(role), asList(0), user).get(0).getGuid());
		stationDmn.changeSort(station.getGuid(), 7);
		assertEquals(Integer.valueOf(7), stationDmn.getByRoleGuidAndOrgGuidAndUserGuid(role, org, user).getSortNo());
		stationDmn.removeRoleFromOrgUser(role, org, user);
		assertFalse(stationDmn.existByRoleGuidAndUserGuid(role, user));
	}

	@Test(expected = BusinessException.class)
	public void refusesAMemberTypeOutside0To3() {
		// Member types must lie between 0 and 3, so 4 throws.
		roleMemberDmn.add(unique("r"), unique("m"), 4);
	}

	@Test
	public void generatesSortNumbersAndMovesMembersUpAndDown() {
		String role = unique("r");
		// No role or member record has to exist here. Sort numbers count up from 1 per role and
		// member type, so type 1 on the same role starts again at 1.
		RoleMember a = roleMemberDmn.add(role, unique("m"), 0);
		RoleMember b = roleMemberDmn.add(role, unique("m"), 0);
		RoleMember c = roleMemberDmn.add(role, unique("m"), 0);
		assertEquals(asList(1, 2, 3), asList(a.getSortNo(), b.getSortNo(), c.getSortNo()));
		assertEquals(Integer.valueOf(1), roleMemberDmn.genSortNo(role, 1));
		// Starting from a,b,c, moving c up gives a,c,b, and moving a down then gives c,a,b.
		roleMemberDmn.moveUp(c.getGuid());
		roleMemberDmn.moveDown(a.getGuid());
		assertEquals(guids(asList(c, a, b)), guids(roleMemberDmn.getMembersByType(role, 0)));
	}

	@Test
	public void findsTheMembersOfMutexRoles() {
		String time = role(null, null, 1).getGuid(), realm = role(null, null, 2).getGuid(), user = unique("u");
		roleMemberDmn.add(time, user, 0);
		roleMemberDmn.add(realm, user, 0);
		// The two roles have mutex types 1 and 2. Asking for mutex type 1 with true returns only
		// the member of the type-1 role, and with false nothing comes back here.
		List<RoleMember> mutex = roleMemberDmn.getMutexMembersByType(user, 0, 1, true);
		assertEquals(asList(time), mutex.stream().map(RoleMember::getRoleGuid).collect(Collectors.toList()));
		assertTrue(roleMemberDmn.getMutexMembersByType(user, 0, 1, false).isEmpty());
	}

	@Test
	public void findsRoleChildrenByParentAndByRoleMembers() {
		Role parent = role(null, null, 0), child = role(null, parent.getGuid(), 0);
		// getChildren follows parentGuid, and pageChildren pages the same set.
		assertEquals(asList(child.getGuid()), guids(roleDmn.getChildren(parent.getGuid(), asList(2))));
		assertEquals(1, roleDmn.pageChildren(1, 5, parent.getGuid()).getTotalElements());
		String sub = role(null, null, 0).getGuid(), subSub = role(null, null, 0).getGuid();
		// Type 3 makes a role a member of another role, a second way for a role to have children.
		roleMemberDmn.add(parent.getGuid(), sub, 3);
		roleMemberDmn.add(parent.getGuid(), child.getGuid(), 3);
		roleMemberDmn.add(sub, subSub, 3);
		// getRoleChildPrepare lists parent's direct role members, sub then child, in the order
		// they were added.
		assertEquals(asList(sub, child.getGuid()), guids(roleDmn.getRoleChildPrepare(asList(parent.getGuid()), asList(2))));
		// Following role members down, parent yields sub and its member subSub, while child, named
		// in the second list, is left out.
		List<Role> all = roleDmn.getRolesOfRoleByGuid(asList(parent.getGuid()), asList(child.getGuid()), asList(2));
		assertEquals(new HashSet<>(asList(sub, subSub)), new HashSet<>(guids(all)));
	}
}
