/*
 * Tests linking roles to an org. Roles are saved through RoleRepo and the org through OrgRepo, and
 * the links go through OrgRoleDmn. The tests then check link order, addable-role queries, lookups
 * by role and org type, and the bulk delete.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.OrgRoleDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;

public class OrgRoleDmnImplTest extends ContextTest {

	@Autowired
	OrgRoleDmn orgRoleDmn;
	@Autowired
	OrgRepo orgRepo;
	@Autowired
	RoleRepo roleRepo;

	/**
	 * Saves a role of type 2 with sort number 1 and returns the guid the repository assigns.
	 */
	String role(String name) {
		RoleEntity role = new RoleEntity();
		role.setRoleName(name);
		role.setRoleType(2);
		role.setSortNo(1);
		return roleRepo.save(role).getGuid();
	}

	static List<String> guids(List<Role> roles) {
		return roles.stream().map(Role::getGuid).collect(Collectors.toList());
	}

	@Test
	public void linksRolesToAnOrgInOrder() {
		OrgEntity org = new OrgEntity();
		org.setOrgType(0);
		String orgGuid = orgRepo.save(org).getGuid();
		String r1 = role(unique("r1")), r2 = role(unique("r2")), r3 = role(unique("r3"));
		String free = unique("free");
		String r4 = role(free);

		orgRoleDmn.add(orgGuid, r1);
		// Adding r1 twice keeps a single link, so r1, r2 and r3 give three links.
		orgRoleDmn.add(orgGuid, r1);
		orgRoleDmn.add(orgGuid, r2);
		orgRoleDmn.add(orgGuid, r3);
		assertEquals(3, orgRoleDmn.getByOrgGuid(orgGuid).size());

		// moveDown swaps a link with the next one, turning r1,r2,r3 into r2,r1,r3. moveUp on r3
		// then gives r2,r3,r1.
		orgRoleDmn.moveDown(orgRoleDmn.get(orgGuid, r1).getGuid());
		assertEquals(Arrays.asList(r2, r1, r3), guids(orgRoleDmn.getRolesByOrg(orgGuid)));
		orgRoleDmn.moveUp(orgRoleDmn.get(orgGuid, r3).getGuid());
		assertEquals(Arrays.asList(r2, r3, r1), guids(orgRoleDmn.getRolesByOrg(orgGuid)));

		// Roles already linked are left out of the addable roles; the page of 1000 is large enough
		// for r4 to be expected in it.
		List<String> addable = guids(orgRoleDmn.getRolesCanAddToOrg(orgGuid, new PageRequest(0, 1000)).getContent());
		assertTrue(addable.contains(r4) && !addable.contains(r1));
		// The overload taking a name narrows the addable roles to that name, leaving only r4.
		assertEquals(Collections.singletonList(r4),
				guids(orgRoleDmn.getRolesCanAddToOrg(orgGuid, free, new PageRequest(0, 10)).getContent()));
		// Finds orgs linked to r1 whose type is in the list; the org was saved with type 0.
		assertEquals(orgGuid, orgRoleDmn.getOrgByRoleGuidAndOrgTypes(Collections.singleton(r1), Arrays.asList(0)).get(0).getGuid());
		assertEquals(3, orgRoleDmn.getOrgRoleExts(Collections.singletonList(orgGuid)).size());

		// Returns the number of links removed, one here.
		assertEquals(Long.valueOf(1), orgRoleDmn.deleteByOrgGuidAndRoleGuidIn(orgGuid, Collections.singletonList(r1)));
		assertNull(orgRoleDmn.get(orgGuid, r1));
	}

	/**
	 * load throws rather than returning null when no link exists for the pair.
	 */
	@Test(expected = BusinessException.class)
	public void loadRefusesAMissingLink() {
		orgRoleDmn.load(unique("org"), unique("role"));
	}
}
