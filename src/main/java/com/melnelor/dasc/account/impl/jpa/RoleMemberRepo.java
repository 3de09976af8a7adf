/*
 * Spring Data JPA repository for RoleMemberEntity rows, each linking a role guid to a member guid
 * with a member type and a sort number. Most methods are derived queries whose conditions come
 * from the method name. The rest are JPQL queries that join member rows to RoleEntity or
 * UserEntity by matching guids, so a member guid can name a child role or a user. The two delete
 * overloads and getMaxSortNo run as JPQL against the entity name resolved through #{#entityName}.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * 角色成员库。
 *
 */
public interface RoleMemberRepo extends GuidCrudRepository<RoleMemberEntity, Integer> {
    /**
     * The return type is a raw List, but Spring Data still fills it with the RoleMemberEntity rows
     * that match both the role guid and the member type exactly.
     */
    List findByRoleGuidAndMemberType(String roleGuid, Integer memberType);

    /**
     * Uses the same filter as the overload above, with the order taken from the given Sort.
     */
    List findByRoleGuidAndMemberType(String roleGuid, Integer memberType, Sort sort);

    /**
     * Matches rows whose role guid is any element of the collection and whose member type equals
     * the given value.
     */
    List findByRoleGuidInAndMemberType(Collection<String> roleGuids, Integer memberType);

    /**
     * The inner join on memberGuid = r.guid keeps only members that are themselves roles, and then
     * only those whose child role type is in roleTypes, so user members never appear.
     */
    @Query("SELECT rm from RoleMemberEntity rm,RoleEntity r where rm.memberGuid = r.guid and rm.roleGuid in ?1 and r.roleType in ?2")
    List findByRoleGuidInAndChildRoleTypeIn(Collection<String> roleGuids, Collection<Integer> roleTypes);

    /**
     * This is a bulk JPQL delete: it runs as one statement in its own transaction and skips entity
     * lifecycle callbacks. It does not evict entities that are already loaded, so the current
     * persistence context can still hold rows that were deleted.
     */
    @Transactional
    @Modifying
    @Query("delete from #{#entityName} m where m.roleGuid=?1 and m.memberGuid in ?2")
    void delete(String roleId, Collection<String> memberGuids);

    /**
     * JPQL max over no rows yields null, so a role with no members of that type gives null rather
     * than 0. For sort numbers 1 and 3 the result is 3.
     */
    @Query("select max(sortNo) from #{#entityName} m where m.roleGuid = ?1 and m.memberType = ?2")
    Integer getMaxSortNo(String roleGuid, Integer memberType);

    /**
     * Returns a single entity: Spring Data throws IncorrectResultSizeDataAccessException if more
     * than one row matches, and returns null if none does.
     */
    RoleMemberEntity findOneByRoleGuidAndMemberTypeAndMemberGuid(String roleGuid, Integer memberType, String memberGuid);

    /**
     * Spring Data ignores the word between find and By, so despite "One" this returns every
     * matching row across the given roles.
     */
    List findOneByRoleGuidInAndMemberTypeAndMemberGuid(Collection<String> roleGuids, Integer memberType, String memberGuid);

    /**
     * Bulk delete across several roles at once. The member type must also match, so rows of other
     * member types with the same guids survive.
     */
    @Transactional
    @Modifying
    @Query("delete from #{#entityName} m where m.roleGuid in ?1 and m.memberType=?2 and m.memberGuid in ?3")
    void delete(Collection<String> roleIds, Integer memberType, Collection<String> memberGuids);

    /**
     * Runs the same lookup as findOneByRoleGuidAndMemberTypeAndMemberGuid, with the parameters in
     * a different order.
     */
    RoleMemberEntity getByRoleGuidAndMemberGuidAndMemberType(String roleGuid, String memberGuid, Integer memberType);

    /**
     * The join has no distinct, so a role that holds two of the given members is returned twice.
     */
    @Query("select r from RoleEntity r,RoleMemberEntity rm where rm.roleGuid = r.guid and rm.memberGuid in ?1 and r.roleType in ?2")
    List<Role> getRoleByMemberIdAndRoleType(Collection<String> upperGuids, Collection<Integer> roleType);

    /**
     * Yields one role guid per member row of type 2, so a role with three such members appears
     * three times.
     */
    @Query("select rm.roleGuid from RoleMemberEntity rm where rm.memberType = 2")
    List<String> findRoleGuidHasRoleMember();

    /**
     * Counts all member rows of the role, whatever their member type.
     */
    int countByRoleGuid(String guid);

    /**
     * Returns a typed list holding the member's rows in every role it belongs to, whatever its
     * member type.
     */
    List<RoleMember> findByMemberGuid(String memberGuid);

    /**
     * A three-way join: a user is returned once for each of its roles whose mutexType is outside
     * the given list.
     */
    @Query("Select u from UserEntity u,RoleMemberEntity  rm,RoleEntity r where rm.memberGuid = u.guid and rm.roleGuid = r.guid and r.mutexType not in ?1")
    List getUserByRoleMutexNotIn(List<Integer> mutex);

    void deleteByMemberGuid(String memberGuid);

    /**
     * 根据成员guid集合查询角色成员列表
     *
     * @param guids 成员guid集合
     * @return 角色成员列表
     */
    Collection findByMemberGuidIn(Collection<String> guids);

    /**
     * Returns a count, not a boolean; a value above 1 means the pair is stored more than once.
     */
    Long countByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

    List findByRoleGuid(String originRoleGuid);

    /**
     * 根据角色guid,查询其成员用户，按成员排序号排序
     *
     * @param roleGuids 角色guid集合
     * @return 用户列表
     */
    @Query("SELECT u FROM UserEntity u,RoleMemberEntity rm WHERE u.guid = rm.memberGuid AND rm.roleGuid in ?1 order by rm.sortNo")
    List findUsersByRoleGuidIn(Collection<String> roleGuids);

    /**
     * 根据upperGuids，查询其子角色集合
     *
     * @param upperGuids 上级角色guid集合
     * @param roleTypes 上级角色类型
     * @return 根据所传入的层级角色，得到相对应的子角色集合
     */
    @Query("SELECT r FROM RoleEntity r,RoleMemberEntity rm,RoleEntity r2 WHERE r.guid = rm.memberGuid AND r2.guid = rm.roleGuid AND rm.roleGuid in ?1 AND r2.roleType in ?2 order by rm.sortNo")
    List findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> upperGuids, Collection<Integer> roleTypes);

    /**
     * Typed variant that returns every row for the pair, across all member types.
     */
    List<RoleMemberEntity> findByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);
}
