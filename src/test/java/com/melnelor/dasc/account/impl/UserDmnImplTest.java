/*
 * Runs the user domain service against the Spring context supplied by ContextTest. Each test makes
 * a fresh user through newUser, then checks lookups, password checks, login-name case handling,
 * mobile uniqueness, dimission clean-up, lock and hang-up, and realm membership through UserDmn,
 * OrgUserDmn and RealmManagerDmn. The case test changes a field of the injected UserConfigSvcImpl
 * bean, which later tests share, so it puts the field back in a finally block.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.User;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

public class UserDmnImplTest extends ContextTest {

	@Autowired
	UserDmn userDmn;

	@Autowired
	UserConfigSvcImpl userConfigSvc;

	@Autowired
	OrgUserDmn orgUserDmn;

	@Autowired
	RealmManagerDmn realmManagerDmn;

	/**
	 * Gives each user its own login and user name so rows left by other tests cannot clash, and
	 * returns the entity that save hands back, whose guid the tests then look up.
	 */
	private UserEntity newUser(String mobile) {
		UserEntity user = new UserEntity();
		user.setLoginName(unique("Login"));
		user.setUserName(unique("name"));
		// Only the encrypted form is stored, while the tests pass the plain "secret1" to
		// verifyLoginPwd, so each password check relies on that method comparing the plain text
		// against this stored form.
		user.setLoginPwd(EncryptHelper.encrypt("secret1"));
		user.setMobilephone(mobile);
		user.setUserType(1);
		return userDmn.save(user);
	}

	@Test
	public void savesAndFindsAUser() {
		UserEntity user = newUser(null);
		assertEquals(user.getUserName(), userDmn.getUserByGuid(user.getGuid()).getUserName());
		assertEquals(user.getGuid(), userDmn.getUserByLoginName(user.getLoginName()).getGuid());
		assertTrue(userDmn.verifyLoginPwd(user.getLoginName(), "secret1"));
		assertFalse(userDmn.verifyLoginPwd(user.getLoginName(), "wrong"));
	}

	@Test
	public void loginNameCaseFollowsTheSetting() {
		String upper = newUser(null).getLoginName().toUpperCase();
		// The test expects the default setting to ignore case, so the upper-cased login name must
		// still pass the password check.
		assertTrue(userConfigSvc.getIfIgnoreCaseWhenLogin());
		assertTrue(userDmn.verifyLoginPwd(upper, "secret1"));
		// ReflectionTestUtils writes the private field directly. The finally block sets it back to
		// true even when an assertion fails, so later tests do not run with case-sensitive logins.
		ReflectionTestUtils.setField(userConfigSvc, "ignoreCaseWhenLogin", false);
		try {
			assertNull(userDmn.getUserByLoginName(upper));
			assertFalse(userDmn.verifyLoginPwd(upper, "secret1"));
		} finally {
			ReflectionTestUtils.setField(userConfigSvc, "ignoreCaseWhenLogin", true);
		}
	}

	/**
	 * The first save with this mobile must succeed and the second must throw BusinessException; a
	 * null mobile, as the other tests use, is not checked here.
	 */
	@Test(expected = BusinessException.class)
	public void refusesASecondUserWithTheSameMobile() {
		String mobile = unique("139");
		newUser(mobile);
		newUser(mobile);
	}

	@Test
	public void dimissionDropsOrgAndRealmManagerRows() {
		UserEntity user = newUser(null);
		OrgUserEntity orgUser = new OrgUserEntity();
		orgUser.setOrgGuid(unique("org"));
		orgUser.setUserGuid(user.getGuid());
		orgUserDmn.add(orgUser);
		String realm = unique("realm");
		realmManagerDmn.add(realm, user.getGuid());
		// Counting one org link and one realm-manager row first proves that the empty results
		// after dimission come from deletion, not from rows never being written.
		assertEquals(1, orgUserDmn.getByUserGuid(user.getGuid()).size());
		assertEquals(1, realmManagerDmn.getRealmManagers(realm).size());

		assertEquals(Integer.valueOf(3), userDmn.dimission(user).getState());
		assertTrue(orgUserDmn.getByUserGuid(user.getGuid()).isEmpty());
		assertTrue(realmManagerDmn.getRealmManagers(realm).isEmpty());
	}

	@Test
	public void lockAndHangUpStopTheLogin() {
		UserEntity user = newUser(null);
		// The fail count is set to 5 before locking, so the reset to 0 after unlocking is visible.
		userDmn.setLoginFailCount(user.getLoginName(), 5);
		userDmn.lockUser(user.getGuid());
		assertFalse(userDmn.verifyLoginPwd(user.getLoginName(), "secret1"));
		userDmn.unlockUser(user.getGuid());
		User unlocked = userDmn.getUserByGuid(user.getGuid());
		assertEquals(Integer.valueOf(0), unlocked.getLoginFailCount());
		assertTrue(userDmn.verifyLoginPwd(user.getLoginName(), "secret1"));
		// After hangup the user is unavailable and the right password no longer logs in.
		userDmn.hangup(user.getGuid());
		assertFalse(userDmn.isUserAvailable(user.getGuid()));
		assertFalse(userDmn.verifyLoginPwd(user.getLoginName(), "secret1"));
	}

	@Test
	public void realmMembership() {
		UserEntity user = newUser(null);
		String realm = unique("realm");
		userDmn.addUserToRealm(user.getGuid(), realm);
		assertEquals(user.getGuid(), userDmn.getUsersOfRealms(realm).get(0).getGuid());
		// Asks for page 1 with 10 rows, filtered by this realm and login name, and expects this
		// user only.
		assertEquals(1, userDmn.pageUsersOfRealms(1, 10, Collections.singleton(realm), null, user.getLoginName(), null,
				null).getTotalElements());
		userDmn.leaveUserFromRealm(user.getGuid());
		assertTrue(userDmn.getUsersOfRealms(realm).isEmpty());
		// Searching by the upper-cased user name still finds the user, so this search is expected
		// to ignore case.
		assertEquals(1, userDmn.pageUsersWithoutRealm(1, 10, 1, user.getUserName().toUpperCase()).getTotalElements());
	}
}
