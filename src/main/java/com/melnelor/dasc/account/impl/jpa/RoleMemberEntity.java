/*
 * JPA entity recording that a member belongs to a role. memberType tells which kind of record
 * memberGuid names, and sortNo orders the members. OrgUserRepo's station queries look these rows
 * up by roleGuid and by memberGuid matched against user guids.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table()
public class RoleMemberEntity extends GUIDBaseEntity implements RoleMember {
    private static final long serialVersionUID = -7245991317428259925L;

    /**
     * 角色GUID
     */
    private String roleGuid;
    /**
     * 成员类型，根据成员类型才能确定member_guid所属表（organization、user或requester_role_guid所指的角色）
     */
    private Integer memberType;
    /**
     * 具体成员GUID，对应不同的成员类型，其值指向不同的表（organization、user或requester_role_guid所指的角色）
     */
    private String memberGuid;
    /**
     * 排序号
     */
    private Integer sortNo;

    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getMemberGuid() {
        return memberGuid;
    }

    public void setMemberGuid(String memberGuid) {
        this.memberGuid = memberGuid;
    }

    public Integer getSortNo() {
        // Uses the same null-to-9999 fallback as RoleEntity.getSortNo, written back into the field
        // when read.
        sortNo = sortNo==null?9999:sortNo;
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
