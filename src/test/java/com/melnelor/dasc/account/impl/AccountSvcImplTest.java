/*
 * Integration tests that drive AccountSvc and the domain services against the shared application
 * context and the LDAP server. Each test creates its own users, orgs, roles and realms with unique
 * names, so no test relies on another test's data. Helpers build and save fixtures, read LDAP
 * entries directly, check that a call is refused with BusinessException, and briefly override a
 * field on the UserConfigSvc target object before restoring it.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.UserConfigSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.stubs.ldap.LdapServerStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

public class AccountSvcImplTest extends ContextTest {

	@Autowired
	AccountSvc accountSvc;
	@Autowired
	OrgDmn orgDmn;
	@Autowired
	RoleDmn roleDmn;
	@Autowired
	PwdHistoryDmn pwdHistoryDmn;
	@Autowired
	RealmDmn realmDmn;
	@Autowired
	RealmOrgDmn realmOrgDmn;
	@Autowired
	UserConfigSvc userConfigSvc;
	@Autowired
	UserDmn userDmn;

	@Test
	public void usersAndPasswords() throws Exception {
		User user = addUser();
		// A new user is expected to get an LDAP entry under ou=users.
		assertNotNull(ldapEntry(user));
		assertTrue(userDmn.isUserAvailable(user.getGuid()));
		// addUser stores the encrypted form of Start#2024, while the login check passes the plain
		// text.
		assertTrue(userDmn.verifyLoginPwd(user.getLoginName(), "Start#2024"));
		assertTrue(changePwd(user, "Start#2024", "Next#2025", false));
		// The stored value is compared with EncryptHelper.encrypt of the new plain text, so
		// encrypting the same input must always give the same result.
		assertTrue(accountSvc.getUserDetail(user.getGuid()).getLoginPwd().equals(EncryptHelper.encrypt("Next#2025")));
		assertFalse(accountSvc.isLoginPasswordExpiredByUserLoginName(user.getLoginName()));
		// Once auth codes are disabled, the user must both report as exempt and appear in the
		// exempt list; enabling them again clears the flag.
		accountSvc.disableAuthCode(Collections.singletonList(user.getGuid()));
		assertTrue(accountSvc.ifNotSendLoginAuthcodeByLoginName(user.getLoginName()));
		assertTrue(accountSvc.getUsersWhitOutSendingAuthCode().stream().anyMatch(u -> u.getGuid().equals(user.getGuid())));
		accountSvc.enableAuthCode(Collections.singletonList(user.getGuid()));
		assertFalse(accountSvc.ifNotSendLoginAuthcodeByLoginName(user.getLoginName()));
	}

	@Test
	public void orgsAndRoles() {
		// The top org has type 1 and the child type 0; getUserUnit is expected to resolve the user
		// in the child to the type-1 parent.
		Org unit = addOrg(null, 1);
		RealmEntity realm = new RealmEntity();
		realm.setName(unique("realm"));
		// The realm is saved and linked to the unit before the post is added with that realm under
		// the unit.
		realmOrgDmn.add(realmDmn.save(realm).getGuid(), unit.getGuid());
		Org post = accountSvc.addOrg(org(0), realm.getGuid(), unit.getGuid());
		User user = addUser();
		accountSvc.addUserToOrg(post.getGuid(), user.getGuid());
		assertEquals(post.getGuid(), accountSvc.getOrgsByUserGuid(user.getGuid()).get(0).getGuid());
		assertEquals(unit.getGuid(), accountSvc.getUserUnit(user.getGuid()).getGuid());
		Role role = addRole();
		accountSvc.addStationRolesToOrg(post.getGuid(), Collections.singletonList(role.getGuid()));
		accountSvc.addUserToStationRole(post.getGuid(), role.getGuid(), user.getGuid());
		assertEquals(role.getGuid(), accountSvc.getStationRolesByOrgUser(post.getGuid(), user.getGuid()).get(0).getGuid());
		// Removing the user from orgs must clear both the org membership and the station role held
		// in the post.
		accountSvc.deleteUserFromOrgs(user.getGuid());
		assertTrue(accountSvc.getOrgsByUserGuid(user.getGuid()).isEmpty());
		assertTrue(accountSvc.getStationRolesByOrgUser(post.getGuid(), user.getGuid()).isEmpty());
	}

	@Test
	public void expiryWithAndWithoutAPeriod() throws Exception {
		User user = addUser();
		PwdHistoryEntity added = (PwdHistoryEntity) pwdHistoryDmn.getLatestChange(user.getGuid());
		// Backdates the latest change by 40 days in milliseconds: 40 × 24 × 3600 × 1000 is
		// 3,456,000,000, beyond int range, hence the long 40L.
		added.setChangeTime(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000));
		pwdHistoryDmn.save(added);
		// With a 30-day period the 40-day-old password counts as expired and the notice contains
		// 已于; with 60 days or PASSWORD_NO_EXPIRE it does not.
		assertTrue(withSetting("passwordExpiredPeriod", 30, () -> accountSvc.isLoginPasswordExpiredByUserGuid(user.getGuid())));
		assertTrue(withSetting("passwordExpiredPeriod", 30, () -> accountSvc.getUserPasswordExpiredNotification(user.getGuid())).contains("已于"));
		assertFalse(withSetting("passwordExpiredPeriod", 60, () -> accountSvc.isLoginPasswordExpiredByUserGuid(user.getGuid())));
		assertFalse(withSetting("passwordExpiredPeriod", UserConfigSvc.PASSWORD_NO_EXPIRE, () -> accountSvc.isLoginPasswordExpiredByUserGuid(user.getGuid())));
	}

	@Test
	public void passwordRefusals() throws Exception {
		User user = addUser();
		// Each refusal must throw BusinessException; complexity and repeat checks are switched on
		// only inside their withSetting call.
		refused(() -> changePwd(user, "wrong", "Other#2025", false));
		withSetting("passwordComplexityCheck", true, () -> refused(() -> changePwd(user, "Start#2024", "simple", false)));
		withSetting("passwordNotRepeatTime", 3, () -> refused(() -> changePwd(user, "Start#2024", "Start#2024", false)));
		// With manager set to true the old password is not checked, so any old value is accepted.
		assertTrue(changePwd(user, "anything", "Other#2025", true));
	}

	@Test
	public void dimissionAndRecover() throws Exception {
		Org org = addOrg(null, 2);
		User user = addUser();
		accountSvc.addUserToOrg(org.getGuid(), user.getGuid());
		// Dimission must set state 3, remove the LDAP entry and drop the user from the org query
		// with level 0; recovery sets state 1 and recreates the entry.
		assertEquals(Integer.valueOf(3), accountSvc.userDimission(user.getGuid()).getState());
		assertNull(ldapEntry(user));
		assertTrue(accountSvc.getUserByOrg(org.getGuid(), 0).isEmpty());
		accountSvc.userRecover(user.getGuid());
		assertEquals(Integer.valueOf(1), accountSvc.getUserDetail(user.getGuid()).getState());
		assertNotNull(ldapEntry(user));
	}

	@Test
	public void orgSortAmongSiblings() {
		Org parent = addOrg(null, 1);
		// Siblings created in the order a, b, c; moving c up gives a, c, b, and then moving a down
		// gives c, a, b.
		Org a = addOrg(parent.getGuid(), 2), b = addOrg(parent.getGuid(), 2), c = addOrg(parent.getGuid(), 2);
		accountSvc.changeOrgSortUp(c.getGuid());
		assertEquals(Arrays.asList(a.getGuid(), c.getGuid(), b.getGuid()), childGuids(parent));
		accountSvc.changeOrgSortDown(a.getGuid());
		assertEquals(Arrays.asList(c.getGuid(), a.getGuid(), b.getGuid()), childGuids(parent));
	}

	@Test
	public void stationRolesOfARealm() {
		Org org = addOrg(null, 0);
		String realmGuid = unique("realm");
		Role inRealm = addRole(realmGuid), noRealm = addRole(), otherRealm = addRole(unique("realm"));
		List<String> guids = Arrays.asList(inRealm.getGuid(), noRealm.getGuid(), otherRealm.getGuid());
		// Of the three roles only the one in the realm and the one with no realm are offered; the
		// guid filter ignores roles left by other tests in the shared context.
		assertEquals(2, accountSvc.prepareStationRole(Pageable.unpaged(), org.getGuid(), realmGuid, null).getContent()
				.stream().filter(r -> guids.contains(r.getGuid())).count());
		// Adding all three still leaves two roles on the org, matching the two roles that were
		// offered.
		accountSvc.addStationRole(org.getGuid(), realmGuid, guids);
		assertEquals(2, accountSvc.getRolesByOrg(org.getGuid()).size());
		accountSvc.deleteStationRoles(org.getGuid(), realmGuid, guids);
		assertTrue(accountSvc.getRolesByOrg(org.getGuid()).isEmpty());
	}

	@Test
	public void orgRoleSort() {
		Org org = addOrg(null, 0);
		Role r1 = addRole(), r2 = addRole();
		// The name search counts r1 as addable only until it is assigned, after which the count
		// drops to 0.
		assertEquals(1, accountSvc.prepareRolesCanAddToOrg(org.getId(), 1, r1.getRoleName(), null).getTotalElements());
		accountSvc.addStationRolesToOrg(org.getGuid(), Arrays.asList(r1.getGuid(), r2.getGuid()));
		assertEquals(0, accountSvc.prepareRolesCanAddToOrg(org.getId(), 1, r1.getRoleName(), null).getTotalElements());
		// Roles keep the order in which they were added, r1 then r2, so moving r1 down puts r2
		// first and moving it up again restores r1.
		accountSvc.chanegOrgRoleSortNoDown(org.getGuid(), r1.getGuid());
		assertEquals(r2.getGuid(), accountSvc.getRolesByOrg(org.getGuid()).get(0).getGuid());
		accountSvc.chanegOrgRoleSortNoUp(org.getGuid(), r1.getGuid());
		assertEquals(r1.getGuid(), accountSvc.getRolesByOrg(org.getGuid()).get(0).getGuid());
	}

	@Test
	public void usersOfAnOrgByLevel() {
		Org unit = addOrg(null, 1), dept = addOrg(unit.getGuid(), 2), post = addOrg(dept.getGuid(), 0);
		User u1 = addUser(), u2 = addUser(), u3 = addUser();
		accountSvc.addUserToOrg(unit.getGuid(), u1.getGuid());
		accountSvc.addUserToOrg(dept.getGuid(), u2.getGuid());
		accountSvc.addUserToOrg(post.getGuid(), u3.getGuid());
		// Chain unit, then dept, then post, with one user in each: QUERY_LEVEL_SELF counts only
		// the unit's own user, level 2 adds dept's user, and level 5 reaches all three.
		assertEquals(1, accountSvc.getUsersByOrgId(unit.getId(), AccountSvc.QUERY_LEVEL_SELF).size());
		assertEquals(2, accountSvc.getUsersByOrgId(unit.getId(), 2).size());
		assertEquals(3, accountSvc.getUserByOrg(unit.getGuid(), 5).size());
	}

	private User addUser() {
		UserDTO user = new UserDTO();
		user.setLoginName(unique("u"));
		user.setUserName(user.getLoginName());
		// Stored in encrypted form; the tests log in and change passwords using the plain text.
		user.setLoginPwd(EncryptHelper.encrypt("Start#2024"));
		return accountSvc.addUser(user);
	}

	private OrgEntity org(int type) {
		OrgEntity org = new OrgEntity();
		org.setOrgType(type);
		org.setFullName(unique("org"));
		return org;
	}

	private Org addOrg(String parentGuid, int type) {
		OrgEntity org = org(type);
		if (parentGuid != null) {
			org.setParentGuid(parentGuid);
			// Sets both the parent guid and the parent's numeric id, which is read back from the
			// saved parent.
			org.setParentId(orgDmn.getOrgByGuid(parentGuid).getId());
		}
		return orgDmn.addOrg(org);
	}

	private Role addRole() {
		return addRole(null);
	}

	private Role addRole(String realmGuid) {
		RoleEntity role = new RoleEntity();
		role.setRealmGuid(realmGuid);
		role.setRoleName(unique("role"));
		role.setRoleType(2);
		return roleDmn.addRole(role);
	}

	private List<String> childGuids(Org parent) {
		// Tree node ids are compared with org guids in the sibling order assertions.
		return accountSvc.getExtOrgTree(parent.getGuid(), null, 1).stream().map(n -> n.getId()).collect(Collectors.toList());
	}

	private boolean changePwd(User user, String oldPwd, String newPwd, boolean manager) {
		PwdChangeDTO change = new PwdChangeDTO();
		change.setUserGuid(user.getGuid());
		change.setOldPwd(oldPwd);
		change.setNewPwd(newPwd);
		return accountSvc.changePwd(change, manager);
	}

	private static Object ldapEntry(User user) throws Exception {
		// Looks up uid=<login> under ou=users; the dimission test relies on a missing entry coming
		// back as null.
		return LdapServerStandIn.start().getEntry("uid=" + user.getLoginName() + ",ou=users,dc=melnelor,dc=com");
	}

	/**
	 * Fails the test if the call returns normally; only BusinessException is caught, so any other
	 * exception still fails it, and true is returned so the check can serve as a Callable result
	 * inside withSetting.
	 */
	private static boolean refused(Runnable call) {
		try {
			call.run();
			fail("应被拒绝");
		} catch (BusinessException e) {
			// 预期
		}
		return true;
	}

	private <T> T withSetting(String field, Object value, Callable<T> call) throws Exception {
		// Unwraps any Spring proxy so the field is set on the real bean; the finally block
		// restores the old value even if the call throws, leaving the shared context unchanged for
		// later tests.
		Object target = AopTestUtils.getTargetObject(userConfigSvc);
		Object old = ReflectionTestUtils.getField(target, field);
		ReflectionTestUtils.setField(target, field, value);
		try {
			return call.call();
		} finally {
			ReflectionTestUtils.setField(target, field, old);
		}
	}
}
