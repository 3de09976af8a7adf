/*
 * Tests realms and what hangs off them. RealmDmn saves, counts and pages realms. RealmManagerDmn
 * links users to a realm as managers and lists candidate managers. RealmOrgDmn assigns orgs to a
 * realm and keeps each org in one realm. Orgs and users are saved straight through their
 * repositories.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.RealmDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class RealmDmnImplTest extends ContextTest {

	@Autowired
	RealmDmn realmDmn;
	@Autowired
	RealmManagerDmn realmManagerDmn;
	@Autowired
	RealmOrgDmn realmOrgDmn;
	@Autowired
	OrgRepo orgRepo;
	@Autowired
	UserRepo userRepo;

	RealmEntity realm(String name) {
		RealmEntity realm = new RealmEntity();
		realm.setName(name);
		return realmDmn.save(realm);
	}

	String org() {
		OrgEntity org = new OrgEntity();
		org.setOrgType(1);
		return orgRepo.save(org).getGuid();
	}

	UserEntity user() {
		UserEntity user = new UserEntity();
		user.setLoginName(unique("login"));
		user.setUserName(unique("name"));
		return userRepo.save(user);
	}

	@Test
	public void countsOtherRealmsByNameAndPages() {
		String name = unique("realm");
		RealmEntity first = realm(name);
		realm(name);
		// With no guid to exclude, both realms of that name count; excluding first leaves one.
		assertEquals(2, realmDmn.countByNameAndGuidNot(name, null));
		assertEquals(1, realmDmn.countByNameAndGuidNot(name, first.getGuid()));
		// pageAll(1, 1) returns a one-row page whose total covers at least the two realms saved
		// here, since other realms may exist.
		Page<RealmDTO> page = realmDmn.pageAll(1, 1);
		assertEquals(1, page.getContent().size());
		assertTrue(page.getTotalElements() >= 2);
		try {
			// A blank name is refused with a fixed message instead of simply matching nothing.
			realmDmn.countByNameAndGuidNot(" ", null);
			fail();
		} catch (BusinessException e) {
			assertEquals("域的名称为空，不能完成查询。", e.getMessage());
		}
	}

	@Test
	public void keepsRealmManagers() {
		RealmEntity realm = realm(unique("realm"));
		UserEntity manager = user(), other = user();
		// The same manager listed twice is stored once.
		realmManagerDmn.add(realm.getGuid(), Arrays.asList(manager.getGuid(), manager.getGuid()));
		assertEquals(Collections.singletonList(manager.getGuid()),
				realmManagerDmn.getRealmManagers(realm.getGuid()).stream().map(User::getGuid).collect(Collectors.toList()));
		// getRealmManagerPrepare lists users who are not yet managers of the realm, filtered by
		// user name. The non-manager matches, the manager does not, and the manager is still
		// absent with no filter.
		assertEquals(1, realmManagerDmn.getRealmManagerPrepare(1, 10, realm.getGuid(), other.getUserName()).getTotalElements());
		assertEquals(0, realmManagerDmn.getRealmManagerPrepare(1, 10, realm.getGuid(), manager.getUserName()).getTotalElements());
		assertTrue(realmManagerDmn.getRealmManagerPrepare(1, 1000, realm.getGuid(), null).getContent().stream()
				.noneMatch(u -> u.getGuid().equals(manager.getGuid())));
		assertEquals(realm.getGuid(), realmManagerDmn.getRealmsOfUser(manager.getGuid()).get(0).getGuid());
		assertEquals(realm.getGuid(), realmManagerDmn.getRealmsOfUserByLoginName(manager.getLoginName()).get(0).getGuid());
		// A blank login name yields an empty list, not an exception.
		assertTrue(realmManagerDmn.getRealmsOfUserByLoginName(" ").isEmpty());

		realmManagerDmn.delete(realm.getGuid(), Collections.singletonList(manager.getGuid()));
		assertTrue(realmManagerDmn.getRealmsOfUser(manager.getGuid()).isEmpty());
	}

	@Test
	public void keepsOrgsOfARealmAndRefusesOrgsOfAnother() {
		String realm = realm(unique("realm")).getGuid();
		String unit = org(), dept = org();
		// Adding unit again after the list add creates no second link, so the count stays at 2.
		realmOrgDmn.add(realm, Arrays.asList(unit, dept));
		realmOrgDmn.add(realm, unit);
		assertEquals(2, realmOrgDmn.countByRealmGuid(realm));
		assertEquals(2, realmOrgDmn.getOrgsByRealm(realm).size());
		// getSameRealmUnit returns every org in unit's realm, unit itself included.
		assertEquals(2, realmOrgDmn.getSameRealmUnit(unit).size());
		assertEquals(realm, realmOrgDmn.getRealmGuidByOrgUnitGuid(dept));
		// A null realm guid checks whether the org belongs to any realm.
		assertTrue(realmOrgDmn.exist(null, unit) && realmOrgDmn.exist(realm, unit));
		try {
			// An org already in one realm cannot join another; the message names the org guid.
			realmOrgDmn.add(unique("otherRealm"), unit);
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage().contains(unit));
		}
		try {
			// An empty org guid is refused with BusinessException.
			realmOrgDmn.exist(realm, "");
			fail();
		} catch (BusinessException expected) {
		}

		// Orgs can be removed by realm and guid list or by org guid alone; after both removals the
		// realm has no orgs left.
		realmOrgDmn.delete(realm, Collections.singletonList(dept));
		realmOrgDmn.deleteByOrgGuid(unit);
		assertFalse(realmOrgDmn.exist(null, unit));
		assertTrue(realmOrgDmn.getOrgGuidByOrgGuidByRealmGuid(realm).isEmpty());
	}
}
