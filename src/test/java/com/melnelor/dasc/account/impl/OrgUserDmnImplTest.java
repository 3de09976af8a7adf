/*
 * Tests OrgUserDmn, which keeps links between orgs and users, each with its own guid, a sort
 * number and a manager flag. Orgs and users are saved directly through their repositories. Links
 * are added either as OrgUserEntity or as OrgUserDTO. The tests read the links back in sort order,
 * update them, page candidate station users, and move links up and down.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;

public class OrgUserDmnImplTest extends ContextTest {

	@Autowired
	OrgUserDmn orgUserDmn;
	@Autowired
	OrgRepo orgRepo;
	@Autowired
	UserRepo userRepo;

	String org() {
		OrgEntity org = new OrgEntity();
		org.setOrgType(0);
		org.setFullName(unique("org"));
		return orgRepo.save(org).getGuid();
	}

	String user(String realmGuid) {
		UserEntity user = new UserEntity();
		user.setLoginName(unique("login"));
		user.setUserName(unique("name"));
		user.setRealmGuid(realmGuid);
		return userRepo.save(user).getGuid();
	}

	/**
	 * add returns the saved link; the cast relies on getting an OrgUserEntity back when one is
	 * passed in.
	 */
	OrgUserEntity link(String orgGuid, String userGuid, int sortNo) {
		OrgUserEntity orgUser = new OrgUserEntity();
		orgUser.setOrgGuid(orgGuid);
		orgUser.setUserGuid(userGuid);
		orgUser.setSortNo(sortNo);
		return (OrgUserEntity) orgUserDmn.add(orgUser);
	}

	/**
	 * User guids of an org's links, in the order getByOrgGuid returns them, which the tests expect
	 * to follow sortNo.
	 */
	List<String> order(String orgGuid) {
		return orgUserDmn.getByOrgGuid(orgGuid).stream().map(OrgUser::getUserGuid).collect(Collectors.toList());
	}

	@Test
	public void keepsUsersOfAnOrg() {
		String realm = unique("realm");
		String orgGuid = org();
		String a = user(realm), b = user(realm);
		link(orgGuid, a, 1);
		OrgUserDTO dto = new OrgUserDTO();
		dto.setOrgGuid(orgGuid);
		dto.setUserGuid(b);
		dto.setSortNo(2);
		orgUserDmn.add(dto);

		assertEquals(Arrays.asList(a, b), order(orgGuid));
		assertTrue(orgUserDmn.exists(dto));
		assertEquals(1, orgUserDmn.count(orgGuid, b));
		assertEquals(1, orgUserDmn.getByUserGuid(b).size());
		assertEquals(2, orgUserDmn.getUserGuidsByOrgGuid(orgGuid).size());
		assertEquals(2, orgUserDmn.getOrgUserExts(Collections.singletonList(orgGuid)).size());
		// Users come back in link order, so a, with sort number 1, is first.
		List<User> users = orgUserDmn.getUsersByOrgGuidIn(Collections.singletonList(orgGuid));
		assertEquals(a, users.get(0).getGuid());
		assertEquals(2, orgUserDmn.pageUsersByOrgGuidIn(new PageRequest(0, 10), Collections.singletonList(orgGuid)).getTotalElements());

		orgUserDmn.setManager(b, orgGuid, true);
		// A null isManager on the DTO must not clear the flag that setManager stored. The new sort
		// number 0 moves b ahead of a.
		dto.setIsManager(null);
		dto.setSortNo(0);
		OrgUser updated = orgUserDmn.updateOrgUser(dto);
		assertTrue(updated.getIsManager());
		assertEquals(Arrays.asList(b, a), order(orgGuid));

		String roleGuid = unique("role");
		// The role guid has no members, so both users of the realm are candidates; filtering by
		// b's user name leaves one.
		assertEquals(2, orgUserDmn.prepareStationUserMemberByPage(new PageRequest(0, 10), realm, roleGuid, null).getTotalElements());
		User userB = userRepo.getByGuid(b);
		assertEquals(1, orgUserDmn.prepareStationUserMemberByPage(new PageRequest(0, 10), realm, roleGuid, userB.getUserName()).getTotalElements());

		orgUserDmn.deleteByOrgGuidAndUserGuid(orgGuid, b);
		assertFalse(orgUserDmn.exists(dto));
		String other = org();
		link(other, a, 1);
		// Once b's link is gone, a is the only user in orgGuid, and linking a to a second org
		// still counts it once across both orgs.
		assertEquals(1, orgUserDmn.getUsersByOrgGuidIn(Arrays.asList(orgGuid, other)).size());
	}

	@Test
	public void movesStationsWithUnequalAndEqualSortNumbers() {
		String orgGuid = org();
		String a = user(null), b = user(null), c = user(null);
		link(orgGuid, a, 1);
		OrgUserEntity sb = link(orgGuid, b, 2);
		OrgUserEntity sc = link(orgGuid, c, 4);
		orgUserDmn.upStationSort(sb.getGuid());
		assertEquals(Arrays.asList(b, a, c), order(orgGuid));
		orgUserDmn.downStationSort(sb.getGuid());
		assertEquals(Arrays.asList(a, b, c), order(orgGuid));

		OrgUserDTO change = new OrgUserDTO();
		change.setId(sc.getId());
		change.setGuid(sc.getGuid());
		change.setSortNo(2);
		// Only id, guid and sortNo are set, giving c the same sort number as b.
		orgUserDmn.modify(change);
		orgUserDmn.downStationSort(sb.getGuid());
		assertEquals(Arrays.asList(a, c, b), order(orgGuid));
		orgUserDmn.upStationSort(sb.getGuid());
		assertEquals(Arrays.asList(a, b, c), order(orgGuid));
	}
}
