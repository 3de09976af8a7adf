/*
 * Stand-in for the maker's security API type (not served by any registry): a data transfer object.
 */
package com.melnelor.dcc.security.api.account;

public class SimpleUserDTO implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;

	private String loginName;

	private String userName;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
