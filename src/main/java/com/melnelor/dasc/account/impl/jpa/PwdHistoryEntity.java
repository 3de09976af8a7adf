/*
 * JPA entity recording a password change per user, with the password type, value and time of
 * change. Its setters, unlike those of the other entities here, belong to the PwdHistory
 * interface.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.account.api.PwdHistory;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 密码修改历史
 */
@Entity
@Table()
public class PwdHistoryEntity extends GUIDBaseEntity implements PwdHistory {

	private static final long serialVersionUID = -4516420861640960338L;
	// 密码类型：1-登录，2-签字
	protected Integer type;
	/**
	 * Guid of the user whose password changed.
	 */
	protected String userGuid;
	protected String pwd;
	/**
	 * Stored as java.util.Date.
	 */
	protected Date changeTime;

	@Override
	public Integer getType() {
		return type;
	}

	/**
	 * Declared by PwdHistory, so code holding the interface can fill a record without casting.
	 */
	@Override
	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String getUserGuid() {
		return userGuid;
	}

	@Override
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	@Override
	public String getPwd() {
		return pwd;
	}

	@Override
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public Date getChangeTime() {
		return changeTime;
	}

	@Override
	public void setChangeTime(Date changeTime) {
		this.changeTime = changeTime;
	}
}
