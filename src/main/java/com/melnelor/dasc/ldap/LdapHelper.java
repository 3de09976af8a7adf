package com.melnelor.dasc.ldap;

import com.unboundid.ldap.sdk.RDN;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

public class LdapHelper {

	/**
	 * 生成条目的DN，如 uid=zhangsan,ou=users,dc=example,dc=com
	 */
	public static String createDn(String rdnFieldName, String value, String baseDn) {
		return new RDN(rdnFieldName, value).toString() + "," + baseDn;
	}

	/**
	 * 生成LDAP的{SSHA}口令：Base64(SHA-1(明文+盐)+盐)，每次随机取盐
	 */
	public static String ssha(String plainText) {
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] digest = sha.digest(salt);
			byte[] value = Arrays.copyOf(digest, digest.length + salt.length);
			System.arraycopy(salt, 0, value, digest.length, salt.length);
			return "{SSHA}" + Base64.getEncoder().encodeToString(value);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
