/*
 * Tests the password history store. pwdUpdated records a password for a user under a type.
 * getPwdHistory returns the newest entries of one type, up to a limit, and getLatestChange returns
 * the newest entry of any type.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.PwdHistory;
import com.melnelor.dasc.account.api.PwdHistoryDmn;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PwdHistoryDmnImplTest extends ContextTest {

	@Autowired
	PwdHistoryDmn pwdHistoryDmn;

	@Test
	public void keepsTheLastChangesNewestFirst() throws Exception {
		String userGuid = unique("u");
		pwdHistoryDmn.pwdUpdated(userGuid, "login1", PwdHistory.PWD_TYPE_LOGIN);
		// The short pauses keep the records apart in time so that the newest-first order can be
		// checked.
		Thread.sleep(5);
		pwdHistoryDmn.pwdUpdated(userGuid, "sign1", PwdHistory.PWD_TYPE_SIGN);
		Thread.sleep(5);
		pwdHistoryDmn.pwdUpdated(userGuid, "login2", PwdHistory.PWD_TYPE_LOGIN);
		Thread.sleep(5);
		pwdHistoryDmn.pwdUpdated(userGuid, "login3", PwdHistory.PWD_TYPE_LOGIN);

		// A limit of 2 keeps login3 and login2 and drops login1; the sign record never appears
		// among the login entries.
		List<PwdHistory> last = pwdHistoryDmn.getPwdHistory(2, userGuid, PwdHistory.PWD_TYPE_LOGIN);
		assertEquals(2, last.size());
		assertEquals("login3", last.get(0).getPwd());
		assertEquals("login2", last.get(1).getPwd());
		assertEquals("sign1", pwdHistoryDmn.getPwdHistory(5, userGuid, PwdHistory.PWD_TYPE_SIGN).get(0).getPwd());
		assertEquals("login3", pwdHistoryDmn.getLatestChange(userGuid).getPwd());
	}

	/**
	 * Any type other than the login and sign constants, here 3, is refused with BusinessException.
	 */
	@Test(expected = BusinessException.class)
	public void refusesOtherPasswordTypes() {
		pwdHistoryDmn.getPwdHistory(3, unique("u"), 3);
	}
}
