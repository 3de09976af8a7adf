/*
 * Tests the org domain service on small org trees built through addOrg, with type 1 for units, 2
 * for departments and 0 for posts, as the variable names use them. The tests check child and
 * ancestor queries, tree code and sort number generation, hang-up, recovery and soft delete, and
 * adding an org inside a realm.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class OrgDmnImplTest extends ContextTest {

	@Autowired
	OrgDmn orgDmn;

	@Autowired
	RealmOrgDmn realmOrgDmn;

	/**
	 * Sets only the full name, type and parent guid; the guid, tree code and sort number are left
	 * for addOrg to fill in.
	 */
	static OrgDTO dto(int type, Org parent) {
		OrgDTO dto = new OrgDTO();
		dto.setFullName(unique("org"));
		dto.setOrgType(type);
		dto.setParentGuid(parent == null ? null : parent.getGuid());
		return dto;
	}

	Org add(int type, Org parent) {
		return orgDmn.addOrg(dto(type, parent));
	}

	static List<String> guids(List<Org> orgs) {
		return orgs.stream().map(Org::getGuid).collect(Collectors.toList());
	}

	@Test
	public void buildsAndReadsAnOrgTree() {
		Org unit = add(1, null);
		Org dept = add(2, unit);
		Org post = add(0, dept);

		// With false, getChildren returns direct children only. With true it also returns deeper
		// descendants, here dept then post.
		assertEquals(guids(Arrays.asList(dept)), guids(orgDmn.getChildren(unit.getGuid(), 0, 0, false)));
		assertEquals(guids(Arrays.asList(dept, post)), guids(orgDmn.getChildren(unit.getGuid(), 0, 0, true)));
		// With true, getParentOrgList includes the org itself, ordered from the root down.
		assertEquals(guids(Arrays.asList(unit, dept, post)), guids(orgDmn.getParentOrgList(post.getGuid(), true)));
		assertEquals(unit.getGuid(), orgDmn.getUnit(post.getGuid()).getGuid());
		// A child stores its parent's numeric id as well as the parent guid.
		assertEquals(dept.getId(), post.getParentId());
	}

	@Test
	public void generatesTreeCodesAndSortNumbers() {
		// The root code is fetched before the root is added and must equal the code the root then
		// gets, so the generated code depends on what already exists.
		String rootCode = orgDmn.generateNewTreeCode(null);
		Org root = add(1, null);
		assertEquals(rootCode, root.getTreeCode());
		assertEquals(2, rootCode.length());
		// Child codes append a four-digit counter to the parent code. For root code R, the first
		// child gets R0001 and the second R0002, and a child of R0001 gets R00010001.
		assertEquals(rootCode + "0001", orgDmn.generateNewTreeCode(rootCode));
		Org first = add(2, root);
		Org second = add(2, root);
		assertEquals(rootCode + "0001", first.getTreeCode());
		assertEquals(rootCode + "0002", second.getTreeCode());
		// Each sibling added gets a sort number one above the previous one.
		assertEquals(Integer.valueOf(first.getSortNo() + 1), second.getSortNo());
		assertEquals(first.getTreeCode() + "0001", add(0, first).getTreeCode());
	}

	@Test
	public void findsChildrenByTypeAndUnits() {
		Org root = add(1, null);
		Org dept = add(2, root);
		Org sub = add(1, dept);
		Org post = add(0, sub);

		// A trailing type argument filters the descendants. With type 1 only sub comes back. With
		// types 0 and 2, sub is dropped but its child post is kept, so the filter does not stop
		// the walk down the tree.
		assertEquals(guids(Arrays.asList(sub)), guids(orgDmn.getChildren(root.getGuid(), 0, 0, true, 1)));
		assertEquals(guids(Arrays.asList(dept, post)), guids(orgDmn.getChildren(root.getGuid(), 0, 0, true, 0, 2)));
		// With 2 and 5 as the two number arguments only post is returned, while 0 and 0 return
		// every descendant.
		assertEquals(guids(Arrays.asList(post)), guids(orgDmn.getChildren(root.getGuid(), 2, 5, true)));
		// Here getUnit gives the nearest type-1 ancestor (sub), and getOrgRootUnit gives the
		// topmost one (root). getUintParentUnit gives the unit above a unit, or null for a root.
		assertEquals(sub.getGuid(), orgDmn.getUnit(post.getGuid()).getGuid());
		assertEquals(root.getGuid(), orgDmn.getOrgRootUnit(post.getGuid()).getGuid());
		assertEquals(root.getGuid(), orgDmn.getUintParentUnit(sub.getGuid()).getGuid());
		assertNull(orgDmn.getUintParentUnit(root.getGuid()));
	}

	@Test
	public void deletesHangsUpAndRecovers() {
		Org unit = add(1, null);
		Org post = add(0, unit);

		// Deleting an org that still has a live child returns false instead of throwing.
		assertFalse(orgDmn.deleteOrg(unit.getGuid()));
		// A hung-up org drops out of getChildren until orgRecover brings it back.
		orgDmn.hangupOrg(post.getGuid());
		assertTrue(orgDmn.getChildren(unit.getGuid(), 0, 0, true).isEmpty());
		orgDmn.orgRecover(post.getGuid());
		assertEquals(guids(Arrays.asList(post)), guids(orgDmn.getChildren(unit.getGuid(), 0, 0, true)));

		// Delete is soft: the org stays readable by guid with state 3 but no longer appears among
		// children.
		assertTrue(orgDmn.deleteOrg(post.getGuid()));
		assertEquals(Integer.valueOf(3), orgDmn.getOrgByGuid(post.getGuid()).getState());
		assertTrue(orgDmn.getChildren(unit.getGuid(), 0, 0, true).isEmpty());
		// The id overload succeeds once the unit has no live child and returns false when called
		// again for the same org.
		assertTrue(orgDmn.deleteOrg(unit.getId()));
		assertFalse(orgDmn.deleteOrg(unit.getId()));
	}

	@Test
	public void addsWithinARealm() {
		String realmGuid = unique("realm");
		Org unit = add(1, null);
		Org dept = add(2, unit);
		realmOrgDmn.add(realmGuid, unit.getGuid());

		OrgDTO post = dto(0, dept);
		// A guid supplied by the caller is replaced with a new one.
		post.setGuid("given");
		Org added = orgDmn.addOrgsOfRealm(realmGuid, post);
		assertFalse("given".equals(added.getGuid()));
		assertEquals(dept.getGuid(), added.getParentGuid());
		assertEquals(realmGuid, orgDmn.getRealmGuidByOrgGuid(added.getGuid()));
		// The realm holds only the unit, yet getOrgsOfRealm also lists every descendant, including
		// the org just added under dept.
		assertEquals(guids(Arrays.asList(unit, dept, added)), guids(orgDmn.getOrgsOfRealm(realmGuid, null, 0, 0, true)));

		// A parent outside the realm makes the add throw BusinessException, with the realm guid in
		// the message.
		try {
			orgDmn.addOrgsOfRealm(realmGuid, dto(0, add(1, null)));
			fail("父机构不在域中也增加了");
		} catch (BusinessException e) {
			assertTrue(e.getMessage().contains(realmGuid));
		}
	}
}
