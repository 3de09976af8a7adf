/*
 * Static helpers built on the UnboundID LDAP SDK, one building distinguished names and one
 * building salted SHA-1 password values.
 */
package com.melnelor.dasc.ldap;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.SaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LdapHelper {

	/**
	 * 生成条目的DN，如 uid=zhangsan,ou=users,dc=example,dc=com
	 */
	public static String createDn(String rdnFieldName, String value, String baseDn) {
		// RDN.toString escapes special characters in the value, while baseDn is appended exactly
		// as given.
		return new RDN(rdnFieldName, value).toString() + "," + baseDn;
	}

	/**
	 * 生成LDAP的{SSHA}口令：Base64(SHA-1(明文+盐)+盐)，每次随机取盐
	 */
	public static String ssha(String plainText) {
		try {
			// Eight random salt bytes are appended after the password before hashing and after the
			// digest before Base64; the two nulls pass no entry or modifications.
			return new SaltedMessageDigestInMemoryPasswordEncoder("{SSHA}", Base64PasswordEncoderOutputFormatter.getInstance(),
					MessageDigest.getInstance("SHA-1"), 8, true, true).encodePassword(new ASN1OctetString(plainText), null, null)
					.stringValue();
		} catch (NoSuchAlgorithmException | LDAPException e) {
			// Every Java platform must provide SHA-1, so both checked exceptions are rethrown as
			// an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
