package com.melnelor.dasc.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.ContextTest;
import com.melnelor.dasc.account.api.UserCollaborationSvc;
import com.melnelor.stubs.ldap.LdapServerStandIn;
import com.unboundid.ldap.sdk.Entry;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.ReflectionTestUtils;

public class LDAPUserCollaborationSvcImplTest extends ContextTest {

	@Autowired
	UserCollaborationSvc userCollaborationSvc;

	@Value("${dist.dasc.ldap.userContainerDn}")
	String userContainerDn;

	JSONObject user(String loginName, String userName, String pwd) {
		JSONObject user = new JSONObject();
		user.put("loginName", loginName);
		user.put("userName", userName);
		user.put("guid", unique("guid"));
		user.put("loginPwd", EncryptHelper.encrypt(pwd));
		return user;
	}

	Entry entry(String loginName) throws Exception {
		return LdapServerStandIn.start().getEntry("uid=" + loginName + "," + userContainerDn);
	}

	@Test
	public void addsModifiesAndDeletesTheUserEntry() throws Exception {
		String loginName = unique("zhang");
		userCollaborationSvc.add(user(loginName, "张三", "pwd1"));
		Entry added = entry(loginName);
		assertEquals("张三", added.getAttributeValue("cn"));
		assertEquals("{MD5}" + EncryptHelper.md5("pwd1"), added.getAttributeValue("userPassword"));

		userCollaborationSvc.modify(user(loginName, "张三丰", "pwd2"));
		Entry modified = entry(loginName);
		assertEquals("张三丰", modified.getAttributeValue("sn"));
		assertEquals("{MD5}" + EncryptHelper.md5("pwd2"), modified.getAttributeValue("userPassword"));

		userCollaborationSvc.delete(user(loginName, "张三丰", "pwd2"));
		assertNull(entry(loginName));
	}

	@Test
	public void sendsNothingWhenRealtimeSyncIsOff() throws Exception {
		Object target = org.springframework.test.util.AopTestUtils.getTargetObject(userCollaborationSvc);
		ReflectionTestUtils.setField(target, "enabled", "false");
		try {
			String loginName = unique("li");
			userCollaborationSvc.add(user(loginName, "李四", "pwd"));
			assertNull(entry(loginName));
		} finally {
			ReflectionTestUtils.setField(target, "enabled", "true");
		}
	}
}
