/*
 * JPA entity for organisation nodes (post, unit, department), addressable by guid through
 * GUIDBaseEntity and exposed as Org. New instances start with sort number 9999 and state 1.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.Org;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 机构（岗位、单位、部门）
 */
@Entity
@Table()
public class OrgEntity extends GUIDBaseEntity implements Org {

	private static final long serialVersionUID = 3960371927394626231L;
	// 父机构ID
	protected Integer parentId;
	/**
	 * Held next to parentId; both are readable through Org.
	 */
	protected String parentGuid;
	// 显示次序
	protected Integer sortNo = 9999;
	// 状态：1-正常，3-删除
	protected Integer state = 1;
	// 类型：0-岗位，1-单位，2-部门
	protected Integer orgType;
	protected String fullName;
	protected String shortName;
	// 树形代码
	protected String treeCode;
	protected String orgCode;
	protected String remark;

	@Override
	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	@Override
	public String getParentGuid() {
		return parentGuid;
	}

	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	/**
	 * The default 9999 keeps a new node at the end of a list ordered by sortNo until it is given a
	 * value.
	 */
	@Override
	public Integer getSortNo() {
		return sortNo;
	}

	/**
	 * The only setter here that is part of Org, so code holding an Org can change its order
	 * without casting.
	 */
	@Override
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * AccountExample sets 1 for a unit and 2 for a department.
	 */
	@Override
	public Integer getOrgType() {
		return orgType;
	}

	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Not set in AccountExample before addOrg; the DTO returned by addOrg carries it.
	 */
	@Override
	public String getTreeCode() {
		return treeCode;
	}

	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}

	@Override
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
