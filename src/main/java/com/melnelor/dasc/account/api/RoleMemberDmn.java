/*
 * Data-access contract for role memberships stored as RoleMemberEntity with Integer keys, with
 * ordering added through SortModifier. A member is a GUID with a type code; checkMemberType
 * documents 0 for a user, 1 for a post, 2 for a unit and 3 for a role. Each membership carries a
 * sort number. The methods add, find and delete memberships by role, by member or by both, derive
 * sort numbers, and answer mutex and role-of-member queries.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.Collection;
import java.util.List;

public interface RoleMemberDmn extends GenericDmn<RoleMemberEntity, Integer>, SortModifier<RoleMemberEntity> {
    /**
     * 检查成员的类型是否在允许的范围之内
     *
     * @param memberType 人-0/岗-1/单/2/角-3
     */
    void checkMemberType(Integer memberType);

    /**
     * The overload below has no sortNo. genSortNo derives a number for each combination of role
     * and member type.
     */
    RoleMember add(String roleGuid, String memberGuid, int memberType, int sortNo);

    RoleMember add(String roleGuid, String memberGuid, int memberType);

    void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

    List<RoleMember> getMembersByType(String roleGuid, Integer memberType);

    List<RoleMember> getMembers(String roleGuid);

    //获取角色同时拥有互斥角色的成员
    List<RoleMember> getMutexMembersByType(String memberGuid,int memberType,int mutexType,Boolean enabled);


    /**
     * Batch form of getMembersByType over several roles, further filtered by orgType.
     */
    List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> orgType);

    /**
     * Argument order is roleGuid, memberType, memberGuid, whereas getEntity below takes roleGuid,
     * memberGuid, memberType.
     */
    RoleMemberEntity getByRoleAndMember(String roleGuid, Integer memberType, String memberGuid);

    List<RoleMember> getByRolesAndMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    /**
     * Removes one member from several roles, the reverse direction of deleteMembersFromRole.
     */
    void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    public void changeMemberSort(String memberGuid, Integer memberType);

    /**
     * Sets an explicit sortNo for one membership. The overload above takes neither a role nor a
     * number.
     */
    public void changeMemberSort(String memberGuid, Integer memberType, String roleGuid, Integer sortNo);

    /**
     * 从成员类型派生再查询的记录类型
     * 单位
     */
    Collection<Integer> getTypes(final Collection<Integer> memberTypes);

    Integer genSortNo(String roleGuid, Integer memberType);

    RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType);

    /**
     * 根据成员类型和成员GUID获得所属某类型的角色列表
     *
     * @param roleTypes 角色类型，若为<code>null</code>则表示不限类型
     * @return 成员包含的角色列表
     */

    List<Role> getRoleOfMember(final Collection<String> memberGuid, List<Integer> roleTypes);

    List<String> getRolesHasMember();

    int countByRoleGuid(String roleGuid);

    List<RoleMember> getByMemberGuid(String userGuid);

    /**
     * Takes mutex type codes and returns users.
     */
    List<User> getUserByRoleMutexNot(List<Integer> mutexTypes);


    void deleteByMembereGuid(String guid);

    /**
     * Batch lookup over many member GUIDs that returns a Collection rather than a List.
     */
    Collection<RoleMember> getByMemberGuidIn(Collection<String> guids);

    /**
     * 判断指定角色下是否存在某成员
     */
    boolean existsByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);


    /**
     * Returns a raw List, as does the next method, so callers must cast the elements.
     */
    List findUsersByRoleGuidIn(Collection<String> roleGuids);

    List findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> roleTypes);

    /**
     * 根据角色形加载成员关系，先从数据库中找，如果没有则新建的方式返回
     */
    public RoleMemberEntity loadByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);
}
