/*
 * Spring Data JPA repository for RoleEntity that looks roles up by name, guid, realm, parent and
 * role type. Derived methods build their conditions from the method name. The @Query methods
 * either combine several guid collections or widen a realm filter so that roles with a null
 * realmGuid are included too. Many lookups take a Sort or Pageable, which leaves ordering and
 * paging to the caller.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

/**
 * 角色资源库。
 *
 */
public interface RoleRepo extends GuidCrudRepository<RoleEntity, Integer> {
    /**
     * Matches the realm exactly, so unlike getRolesByRealmGuidAndRoleType it does not return roles
     * that have no realm.
     */
    List findByRealmGuid(String realmGuid);

    /**
     * Combines three filters with AND: the name must match exactly, the guid must fall in guids,
     * and the role type must be in roleTypes. The second argument therefore limits the search to a
     * known set of roles.
     */
    @Query("from #{#entityName} e where e.roleName=?1 and guid in ?2  and roleType in ?3")
    List findByRoleName(String roleName, Collection<String> guids, Collection<Integer> roleTypes);

    /**
     * Matches the name across every realm, limited to the given role types.
     */
    @Query("from #{#entityName} r where r.roleName = ?1 and r.roleType in ?2")
    List findByRoleName(String roleName, Collection<Integer> roleTypes);

    /**
     * A guid must be in both roleGuids and guids, so the result is their intersection. For
     * roleGuids {a, b} and guids {b, c}, only role b can match.
     */
    @Query("from #{#entityName} e where e.guid in ?1 and guid in ?2  and roleType in ?3")
    List findByRoleGuid(Collection<String> roleGuids, Collection<String> guids, Collection<Integer> roleTypes, Sort sort);

    @Query("from #{#entityName} r where r.guid in ?1 and r.roleType in ?2")
    List findByRoleGuid(Collection<String> roleGuids, Collection<Integer> roleTypes, Sort sort);

    List findByRoleTypeIn(Collection<Integer> roleTypes, Sort sort);

    List findByRealmGuidInAndRoleTypeIn(Collection<String> realmGuids, Collection<Integer> roleTypes, Sort sort);

    /**
     * Redeclares findAll with a raw Page return type.
     */
    Page findAll(Pageable pageable);

    Page findByRoleTypeIn(Collection<Integer> roleTypes, Pageable pageable);

    /**
     * Ignores role type; the Sort orders the roles that share the name.
     */
    @Query("select r from RoleEntity r where r.roleName = ?1")
    List findByRoleName(String roleName, Sort sort);

    /**
     * Returns a single result, so a name held by more than one role makes Spring Data throw
     * IncorrectResultSizeDataAccessException.
     */
    RoleEntity findOneByRoleName(String roleName);

    List findByRoleNameIn(Collection<String> roleNames, Sort sort);

    /**
     * Overrides the inherited findAll(Sort) so that it returns a List.
     */
    @Override
    List findAll(Sort sort);

    /**
     * Excludes every guid in the first collection, then keeps only the given role types.
     */
    List findByGuidNotInAndRoleTypeIn(Collection<String> tenantGuids, Collection<Integer> roleTypes, Sort sort);

    Page findByRoleType(int type, Pageable pageable);

    Page findByRealmGuidInAndRoleType(Collection<String> realmGuids, int type, Pageable pageable);

    /**
     * Returns the direct children of one parent only; deeper descendants are not included.
     */
    List findByParentGuidAndRoleTypeIn(String parentGuid, Collection<Integer> includeSubTypeLevelNames, Sort sort);

    Page<RoleEntity> findByParentGuidAndRoleTypeIn(String parentGuid, Collection<Integer> roleTypes, Pageable pageable);

    int countByRealmGuid(String realm);

    /**
     * The OR clause keeps roles with no realm, so they are returned alongside the roles of the
     * listed realms.
     */
    @Query("SELECT r from RoleEntity r WHERE (r.realmGuid IN ?1 OR r.realmGuid IS NULL) AND r.roleType in ?2")
    List getRolesByRealmGuidAndRoleType(Collection<String> realmGuids, List<Integer> roleTypes, Sort sort);

    /**
     * Returns top-level roles only: those whose parentGuid is null.
     */
    List findByParentGuidIsNullAndRoleTypeIn(Collection<Integer> tenantRoleTypes, Sort sort);

    Page findByRealmGuidInAndRoleTypeIn(Collection<String> realmGuids, List<Integer> roleTypes, Pageable page);

    List findByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> roleTypes, List<String> userRoleGuids);

    /**
     * Spring Data appends the wildcard, so the prefix "admin" counts "admin", "admin1" and
     * "administrator".
     */
    @Query("SELECT count(r) from RoleEntity r where r.roleName like ?1%")
    long countByRoleNamePrefix(String defaultRoleName);

    //按角色类型查询本域或无域的角色，排除指定guid
    @Query("SELECT r FROM RoleEntity r WHERE r.roleType = ?1 AND r.guid NOT IN ?2 AND (r.realmGuid = ?3 or r.realmGuid IS NULL)")
    Page findByRoleTypeAndGuidNotInAndRealmGuid(Integer roleType, Collection<String> guids, String realmGuid, Pageable page);

    //按角色类型查询本域或无域的角色
    @Query("SELECT r FROM RoleEntity r WHERE r.roleType = ?1 AND (r.realmGuid = ?2 or r.realmGuid IS NULL)")
    Page findByRoleTypeAndRealmGuid(int roleType, String realmGuid, Pageable page);

    List findByMutexTypeIn(List<Integer> mutexTypes);

    /**
     * Containing wraps the name in wildcards, so "fin" matches a role name such as "refine".
     */
    Page findByRealmGuidInAndRoleTypeAndRoleNameContaining(Collection<String> realmGuids, Integer roleType, String roleName, Pageable page);
}
