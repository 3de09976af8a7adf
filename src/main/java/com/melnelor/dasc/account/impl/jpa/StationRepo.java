/*
 * Spring Data JPA repository for StationEntity rows, each linking a user, an org and a role.
 * Derived methods delete, count or find rows by those guids. The JPQL queries join stations to
 * RoleEntity or OrgEntity by guid and return the roles or orgs behind them.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

/**
 * 人员所处岗位的资源库。
 *
 */
public interface StationRepo extends GuidCrudRepository<StationEntity, Integer> {
    /**
     * Derived delete that returns how many rows were removed; for the given role, only users in
     * the list are affected.
     */
    long deleteByRoleGuidAndUserGuidIn(String roleId, List<String> userIds);

    long countByRoleGuidAndUserGuid(String roleGuid, String userGuid);

    /**
     * Removes the rows for one exact org, user and role triple and returns the count.
     */
    long deleteByOrgGuidAndUserGuidAndRoleGuid(String deptId, String userId, String roleId);

    List findByOrgGuidAndUserGuidAndRoleGuid(String departGuid, String userGuid, String roleGuid);

    /**
     * Returns Object[] rows with seven columns in the selected order: role id, guid, name and
     * type, then org id, org guid and role sortNo. Distinct applies to the whole row, so one role
     * held in two orgs yields two rows.
     */
    @Query("select distinct r.id,r.guid,r.roleName, r.roleType,o.id,s.orgGuid,r.sortNo from StationEntity s,RoleEntity r,OrgEntity o where s.orgGuid = o.guid and s.roleGuid = r.guid and s.orgGuid in ?1")
    List findRoleOrgInfo(List<String> orgGuids);

    @Query("select o from StationEntity s,OrgEntity o where s.orgGuid = o.guid and s.roleGuid in ?1 and o.orgType in ?2")
    @Deprecated
    List findOrgByRoleGuidAndOrgTypes(Collection<String> subRolesGuid, List<Integer> types);

    /**
     * Like the query above, but also restricted to the stations of one user.
     */
    @Query("select o from StationEntity s,OrgEntity o where s.orgGuid = o.guid and s.roleGuid in ?1 and o.orgType in ?2 and s.userGuid = ?3")
    List findOrgByRoleGuidInAndOrgTypeInAndUserGuid(List<String> roleGuids, List<Integer> orgTypes, String loginSubject);

    /**
     * Has no distinct, so a role held in several matched stations repeats.
     */
    @Query("select r from StationEntity s,RoleEntity r where s.roleGuid = r.guid and s.orgGuid in ?1")
    List findRoleByOrgGuids(Collection<String> orgGuids);

    List findByRoleGuidAndUserGuidIn(String roleGuid, List<String> userGuids);

    @Query("SELECT s.roleGuid FROM StationEntity s WHERE s.orgGuid = ?1 and s.userGuid = ?2")
    List<String> findRoleGuidByOrgUser(String orgGuid, String userGuid);

    /**
     * removeBy behaves like deleteBy and returns the number of rows removed.
     */
    Long removeByOrgGuidAndUserGuid(String orgGuid, String userGuid);

    List findByOrgGuidAndUserGuid(String orgGuid, String userGuid);

    Long deleteByOrgGuidAndRoleGuidIn(String orgGuid, List<String> roleGuids);

    /**
     * Because of the Or, a row matches if its org is in the first list or its role is in the
     * second, so the result is the union of both.
     */
    List<StationEntity> findByOrgGuidInOrRoleGuidIn(List<String> orgGuidList, List<String> roleGuidList);
}
