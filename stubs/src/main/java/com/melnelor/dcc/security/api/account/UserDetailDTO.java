/*
 * Stand-in for the maker's security API type (not served by any registry): a data transfer object.
 */
package com.melnelor.dcc.security.api.account;

public class UserDetailDTO implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
}
