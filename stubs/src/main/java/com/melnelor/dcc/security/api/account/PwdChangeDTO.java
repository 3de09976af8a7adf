/*
 * Stand-in for the maker's security API type (not served by any registry): a data transfer object.
 */
package com.melnelor.dcc.security.api.account;

public class PwdChangeDTO implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String userGuid;

	// 明文的原密码和新密码
	private String oldPwd;

	private String newPwd;

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
