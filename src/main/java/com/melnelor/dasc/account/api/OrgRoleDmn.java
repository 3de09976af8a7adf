/*
 * Data-access contract for post-role links stored as OrgRoleEntity with Integer keys, with
 * sort-order changes added through SortModifier. Each link is keyed by an org GUID and a role
 * GUID. The contract fetches, creates and deletes links, lists the roles a post has or can still
 * be given, and finds the orgs that hold given roles.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.account.impl.jpa.OrgRoleEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrgRoleDmn extends GenericDmn<OrgRoleEntity, Integer>, SortModifier<OrgRoleEntity> {

    OrgRoleEntity get(String orgGuid, String roleGuid);

    OrgRoleEntity load(String orgGuid, String roleGuid);

    OrgRole add(String orgGuid, String roleGuid);

    OrgRole add(OrgRoleEntity orgRole);

    /**
     * 获取岗位上带的角色设置的权限
     *
     * @param orgGuid 岗位GUID
     * @return List<Role>
     */
    List<Role> getRolesByOrg(String orgGuid);

    /**
     * 根据岗位角色关系查询数据
     *
     * @param orgGuid 岗位GUID
     * @return 角色列表
     */
    List<OrgRoleEntity> getByOrgGuid(String orgGuid);

    /**
     * 根据岗位guid判断能添加哪些角色
     *
     * @param orgGuid 单位岗位guid
     */
    Page<Role> getRolesCanAddToOrg(String orgGuid, Pageable pageable);

    /**
     * Adds a searchContent filter to the Pageable query above.
     */
    Page<Role> getRolesCanAddToOrg(String orgGuid, String searchContent, Pageable pageable);

    /**
     * Removes several role links from one post in a single call and returns a Long.
     */
    Long deleteByOrgGuidAndRoleGuidIn(String orgGuid, List<String> roleGuids);

    /**
     * Filters orgs by orgTypes in the same way as the AccountSvc role-to-org lookups.
     */
    List<Org> getOrgByRoleGuidAndOrgTypes(Collection<String> roleGuids, List<Integer> orgTypes);

    /**
     * The List is raw, so callers must cast its elements.
     */
    List getOrgRoleExts(List<String> orgGuids);
}
