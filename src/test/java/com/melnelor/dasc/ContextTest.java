/*
 * Base class for the integration tests, which run them with Spring's test runner against the
 * DascApplication context and start the LDAP server before that context loads.
 */
package com.melnelor.dasc;

import com.melnelor.stubs.ldap.LdapServerStandIn;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 所有测试共用DascApplication启动的同一个上下文，LDAP替身在上下文之前启动。
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = DascApplication.class)
public abstract class ContextTest {

	@BeforeClass
	public static void startLdap() throws Exception {
		LdapServerStandIn.start();
	}

	protected static String unique(String prefix) {
		// Adds the first 8 characters of a random UUID to the prefix, so names created by
		// different tests in the one shared context don't collide.
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}
}
