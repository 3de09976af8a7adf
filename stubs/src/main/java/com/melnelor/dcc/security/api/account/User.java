/*
 * Stand-in for the maker's security API type (not served by any registry): a user account.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface User extends Serializable {

	Integer getId();

	String getGuid();

	String getLoginName();

	String getUserName();

	String getLoginPwd();

	String getSignPwd();

	Integer getState();

	Integer getSortNo();

	String getMobilephone();

	String getRealmGuid();

	Integer getUserType();

	Integer getLoginFailCount();

	Boolean getLocked();

	Boolean getNotSendAuthcode();
}
