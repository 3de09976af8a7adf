package com.melnelor.dasc.ldap;

import com.unboundid.ldap.sdk.RDN;

public class LdapHelper {

	/**
	 * 生成条目的DN，如 uid=zhangsan,ou=users,dc=example,dc=com
	 */
	public static String createDn(String rdnFieldName, String value, String baseDn) {
		return new RDN(rdnFieldName, value).toString() + "," + baseDn;
	}
}
