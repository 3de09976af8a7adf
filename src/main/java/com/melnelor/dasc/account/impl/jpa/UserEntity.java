/*
 * JPA entity for a user account, exposed as User. Its defaults make a new user normal (state 1),
 * unlocked and at zero failed logins. Setters are not part of User, which is why UserDmnImpl works
 * with UserEntity when it changes fields.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 用户
 */
@Entity
@Table()
public class UserEntity extends GUIDBaseEntity implements User {

	private static final long serialVersionUID = -2383563880186420633L;
	/**
	 * Looked up without regard to case when ignoreCaseWhenLogin is on, and checked for clashes by
	 * UserDmnImpl.exists.
	 */
	protected String loginName;
	protected String userName;
	// 加密后的登录密码
	protected String loginPwd;
	// 加密后的签字密码
	protected String signPwd;
	// 状态：1-正常，2-挂起，3-离职
	protected Integer state = 1;
	// 显示次序
	protected Integer sortNo = 9999;
	/**
	 * Must be unique among users when mobilephoneMustUnique is on; the check runs in
	 * UserDmnImpl.save.
	 */
	protected String mobilephone;
	// 所在分管领域
	protected String realmGuid;
	/**
	 * Nothing here reads this field besides its getter.
	 */
	protected Integer userType;
	// 登录失败次数
	protected Integer loginFailCount = 0;
	/**
	 * UserDmnImpl treats only Boolean.TRUE as locked, so a null value counts as unlocked.
	 */
	protected Boolean locked = false;
	// 不发送登录验证码
	protected Boolean notSendAuthcode = false;

	@Override
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * verifyLoginPwd compares this value with EncryptHelper.encrypt of the plain text, so it must
	 * be stored in that encrypted form.
	 */
	@Override
	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	@Override
	public String getSignPwd() {
		return signPwd;
	}

	public void setSignPwd(String signPwd) {
		this.signPwd = signPwd;
	}

	/**
	 * Only state 1 passes UserDmnImpl.isNomal, so hung-up and departed users cannot log in.
	 */
	@Override
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	@Override
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	/**
	 * Null after leaveUserFromRealm.
	 */
	@Override
	public String getRealmGuid() {
		return realmGuid;
	}

	public void setRealmGuid(String realmGuid) {
		this.realmGuid = realmGuid;
	}

	@Override
	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	/**
	 * Set by setLoginFailCount and reset to 0 by unlockUser.
	 */
	@Override
	public Integer getLoginFailCount() {
		return loginFailCount;
	}

	public void setLoginFailCount(Integer loginFailCount) {
		this.loginFailCount = loginFailCount;
	}

	@Override
	public Boolean getLocked() {
		return locked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	@Override
	public Boolean getNotSendAuthcode() {
		return notSendAuthcode;
	}

	public void setNotSendAuthcode(Boolean notSendAuthcode) {
		this.notSendAuthcode = notSendAuthcode;
	}
}
