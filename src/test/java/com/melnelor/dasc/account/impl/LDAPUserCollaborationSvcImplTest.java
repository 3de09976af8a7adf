/*
 * Exercises the user collaboration service against an in-memory LDAP directory. Users are built as
 * JSON objects with encrypted passwords and pushed through add, modify and delete. They are then
 * read back as directory entries under the configured user container DN. The tests check the
 * attributes written, that the plain password binds, that a failed directory call comes back as
 * BusinessException, and that turning the service's enabled field off leaves the directory
 * untouched.
 */
package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.UserCollaborationSvc;
import com.melnelor.stubs.ldap.LdapServerStandIn;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.ReflectionTestUtils;

public class LDAPUserCollaborationSvcImplTest extends ContextTest {

	@Autowired
	UserCollaborationSvc userCollaborationSvc;

	/**
	 * Base DN under which the service files user entries; entry() appends it to the uid RDN to
	 * find them.
	 */
	@Value("${dist.dasc.ldap.userContainerDn}")
	String userContainerDn;

	/**
	 * Builds the JSON shape the service reads. loginPwd and signPwd go in encrypted with
	 * EncryptHelper, and the sign password is the login password prefixed with "sign", so the two
	 * never match.
	 */
	JSONObject user(String loginName, String userName, String pwd) {
		JSONObject user = new JSONObject();
		user.put("loginName", loginName);
		user.put("userName", userName);
		user.put("guid", unique("guid"));
		user.put("loginPwd", EncryptHelper.encrypt(pwd));
		user.put("signPwd", EncryptHelper.encrypt("sign" + pwd));
		return user;
	}

	Entry entry(String loginName) throws Exception {
		// Reads uid=<loginName>,<userContainerDn> straight from the in-memory server; null means
		// no such entry.
		return LdapServerStandIn.start().getEntry("uid=" + loginName + "," + userContainerDn);
	}

	@Test
	public void addsModifiesAndDeletesTheUserEntry() throws Exception {
		String loginName = unique("zhang");
		userCollaborationSvc.add(user(loginName, "张三", "pwd1"));
		Entry added = entry(loginName);
		assertEquals("张三", added.getAttributeValue("cn"));
		// A new user is expected to carry neither an l nor a givenName attribute.
		assertFalse(added.hasAttribute("l") || added.hasAttribute("givenName"));
		// The bind throws unless the directory accepts the plain password, even though the service
		// was handed it encrypted.
		LdapServerStandIn.start().getConnection().bind(added.getDN(), "pwd1");

		userCollaborationSvc.modify(user(loginName, "张三丰", "pwd2"));
		Entry modified = entry(loginName);
		// A changed userName is expected to land in sn.
		assertEquals("张三丰", modified.getAttributeValue("sn"));
		LdapServerStandIn.start().getConnection().bind(modified.getDN(), "pwd2");
		String other = unique("zhang");
		userCollaborationSvc.add(user(other, "张三", "pwd2"));
		// Two users given the same password must not end up with equal stored userPassword values.
		assertNotEquals(modified.getAttributeValue("userPassword"), entry(other).getAttributeValue("userPassword"));

		userCollaborationSvc.delete(user(loginName, "张三丰", "pwd2"));
		assertNull(entry(loginName));
		// A second delete of an entry that is already gone must not throw.
		userCollaborationSvc.delete(user(loginName, "张三丰", "pwd2"));
	}

	@Test
	public void reportsADeleteTheDirectoryDidNotTake() throws Exception {
		String loginName = unique("wang");
		userCollaborationSvc.add(user(loginName, "王五", "pwd"));
		InMemoryDirectoryServer server = LdapServerStandIn.start();
		// Shutting the listener down and closing existing connections makes the delete fail inside
		// the service.
		server.shutDown(true);
		try {
			userCollaborationSvc.delete(user(loginName, "王五", "pwd"));
			fail();
		} catch (BusinessException expected) {
		} finally {
			// Restarted in finally so later lookups reach a listening server again; the entry must
			// still be there because the failed delete never reached it.
			server.startListening();
		}
		assertNotNull(entry(loginName));
	}

	@Test
	public void sendsNothingWhenRealtimeSyncIsOff() throws Exception {
		// The enabled field is set on the unwrapped target rather than on the proxy, and it holds
		// a string, not a boolean.
		Object target = org.springframework.test.util.AopTestUtils.getTargetObject(userCollaborationSvc);
		ReflectionTestUtils.setField(target, "enabled", "false");
		try {
			String loginName = unique("li");
			userCollaborationSvc.add(user(loginName, "李四", "pwd"));
			assertNull(entry(loginName));
		} finally {
			// Restored in finally so other tests see sync enabled again even if an assertion
			// fails.
			ReflectionTestUtils.setField(target, "enabled", "true");
		}
	}
}
