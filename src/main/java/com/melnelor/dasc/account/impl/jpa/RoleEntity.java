/*
 * JPA entity for a role, exposed through the Role interface. It holds the role's realm, name,
 * type, remark, category parent, sort order and mutex type. OrgRoleRepo offers only roleType 2
 * roles for linking to an organization, and RoleMemberEntity rows refer to a role by its guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Role;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 描述： DO -> Role实现补充
 * <p> </p>
 */
@Entity
@Table()
public class RoleEntity extends GUIDBaseEntity implements Role {

    protected static final long serialVersionUID = -6899941298977216091L;
    /**
     * 所在分管领域的Guid
     */
    @Column()
    protected String realmGuid;
    /**
     * 角色名
     */
    @Column()
    protected String roleName;
    /**
     * 角色类型，系统角色的类型为1，用户自定义的角色类型为2
     */
    @Column()
    protected Integer roleType;
    /**
     * 角色说明
     */
    @Column()
    protected String remark;
    
    /**
     * 角色分类
     */
    @Column()
    protected String parentGuid; 
    
    /**
     * 排序号
     */
    @Column(nullable = false)
    protected Integer sortNo;
    /**
     * 互斥类型 0-无互斥,1-时间互斥, 2-分管领域互斥
     */
    private Integer mutexType;

    @Override
    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String coreRealmGuid) {
        this.realmGuid = coreRealmGuid;
    }

    @Override
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSortNo() {
        // A null sortNo is replaced with 9999 in the field itself, so after the first read the
        // field and every later read agree. Roles without an explicit order therefore sort after
        // any role numbered below 9999.
        sortNo = sortNo==null?9999:sortNo;
        return sortNo;
    }

    /**
     * Null is accepted here; the next getSortNo call turns it into 9999.
     */
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    /**
     * The entity stores any Integer, including null; no range is checked here.
     */
    @Override
    public Integer getMutexType() {
        return mutexType;
    }

    @Override
    public void setMutexType(Integer mutexType) {
        this.mutexType = mutexType;
    }
}
