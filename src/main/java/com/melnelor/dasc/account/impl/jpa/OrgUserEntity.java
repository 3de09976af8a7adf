/*
 * JPA entity for one membership of a user in an organization. Both sides are stored by guid and
 * also by integer id, along with a per-organization sortNo and a manager flag. OrgUserRepo queries
 * memberships by either key.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.OrgUser;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity()
@Table()
public class OrgUserEntity extends GUIDBaseEntity implements OrgUser {

	private static final long serialVersionUID = 4636768641610361214L;
	//显示次序
	protected Integer sortNo = 9999;
	protected String orgGuid;
	protected String userGuid;
	/*
	 * 是否是部门负责人
	 */
	protected Boolean isManager = false;
	
	/**
	 * The integer ids repeat what orgGuid and userGuid identify. getByOrgIds and getByUserId
	 * search by these ids, so each id must be set together with its guid for those lookups to find
	 * the row.
	 */
	protected Integer orgId;
	
	protected Integer userId;
	
	@Override
	@Column()
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * The mapping annotations sit on the getters; the guid columns are 38 characters wide.
	 */
	@Override
	@Column(length = 38)
	public String getOrgGuid() {
		return orgGuid;
	}

	public void setOrgGuid(String orgGuid) {
		this.orgGuid = orgGuid;
	}
	
	@Override
	@Column(length = 38)
	public String getUserGuid(){
		return userGuid;
	}
	
	public void setUserGuid(String userGuid){
		this.userGuid = userGuid;
	}

	@Override
	@Column(length = 2)
	public Boolean getIsManager() {
		return isManager;
	}

	public void setIsManager(Boolean manager) {
		isManager = manager;
	}
	
	@Column
	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	@Column
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
}
