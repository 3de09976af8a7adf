/*
 * Spring Data repository for organization-user memberships: bulk deletes, lookups by guid or id,
 * counts, and joins to UserEntity, OrgEntity and RoleMemberEntity. Within an organization, members
 * are ordered by the membership sortNo. getDeptSortNo returns the member count plus one, so an
 * organization with three members yields 4 and an empty one yields 1. The station queries page the
 * membership rows whose user belongs to a given realm and is not yet a member of a given role.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public abstract interface OrgUserRepo extends GuidCrudRepository<OrgUserEntity, Integer>{

	/**
	 * JPQL bulk delete that joins the current transaction or starts one, and returns the number of
	 * rows removed. It bypasses the persistence context, so OrgUserEntity instances already loaded
	 * are not updated.
	 */
	@Transactional
	@Modifying
	@Query("delete from OrgUserEntity where userGuid = ?1")
	public int deleteByUserGuid(String userGuid);
	
	/**
	 * Looks up by the integer userId, not by userGuid.
	 */
	public List getByUserId(Integer userId);
	
	/**
	 * Returns the membership rows for any of the given integer organization ids.
	 */
	@Query("Select ou from OrgUserEntity ou where orgId in (?1)")
	public List getByOrgIds (Collection<Integer> orgIdList);
	
	/**
	 * Bulk delete of one user's membership in one organization; returns 0 when the pair is not
	 * linked.
	 */
	@Transactional
	@Modifying
	@Query("delete from OrgUserEntity where orgGuid = ?1 and userGuid = ?2")
	public int deleteByOrgGuidAndUserGuid(String orgGuid, String userGuid);
	
	
	/**
	 * A non-empty result means the user belongs to the organization; countByOrgGuidAndUserGuid
	 * gives the same answer as a number.
	 */
	public List getByOrgGuidAndUserGuid(String orgGuid,String userGuid);
	
	/**
	 * The Pageable limits how many rows are loaded, and because the return type is a List no
	 * total-count query is run.
	 */
	public List getByOrgGuidAndUserGuid(String orgGuid,String userGuid,Pageable pageable);
	
	public List getByUserGuid(String userGuid);
	
	public List getByOrgGuid(String orgGuid, Sort sort);
	
	public List getByOrgGuidIn(List<String> orgGuid);
	
	@Query("select count(ou) from OrgUserEntity ou where ou.orgGuid = ?1")
	public long countByOrg(String orgGuid);
	
	/**
	 * Each row is an Object[] of seven values in this order: user id, user guid, userName,
	 * loginName, orgId, orgGuid, membership sortNo. Callers read them by position. Rows are
	 * ordered by membership sortNo, then userName.
	 */
	@Query("select distinct u.id, u.guid,u.userName,u.loginName,ou.orgId,ou.orgGuid,ou.sortNo from OrgUserEntity ou,UserEntity u where ou.userGuid = u.guid and ou.orgGuid in ?1 order by ou.sortNo,u.userName")
	public List findOrgUserExts(Collection<String> orgGuids);

	/**
	 * 获取部门人数加1，作为新成员的排序号
	 * @param orgGuids
	 * @return
	 */
	@Query("select count(ou)+1 from OrgUserEntity ou where ou.orgGuid = ?1")
	public long getDeptSortNo(String orgGuids);

	/**
	 * Gives the same result as getByOrgGuidIn above, since both are derived queries on orgGuid.
	 */
	public List findByOrgGuidIn(List<String> orgGuidList);

	/**
	 * Duplicates are not removed, so a user who belongs to two of the listed organizations comes
	 * back twice.
	 */
	@Query("select u from UserEntity u,OrgUserEntity  ou where  ou.orgGuid in ?1 and  ou.userGuid = u.guid order by ou.sortNo,u.sortNo,u.userName")
	public List findUsersByOrgGuidInWithSort(List<String> orgGuidList);

	/**
	 * For each user, this keeps only the membership row with the smallest id among the listed
	 * organizations, so each user appears once and is placed by that row's sortNo. For example, a
	 * user with rows id 5 in org A and id 9 in org B is placed by row 5. The paged overload below
	 * does not remove duplicates and orders by the user's own sortNo.
	 */
	@Query("select u from UserEntity u,OrgUserEntity  ou where  ou.orgGuid in ?1 and  ou.userGuid = u.guid and ou.id = (select min(o.id) from OrgUserEntity o where o.orgGuid in ?1 and o.userGuid = u.guid) order by ou.sortNo,u.sortNo,u.userName")
	public List findUsersByOrgGuidIn(List<String> orgGuidList);
	/**
	 * 分页。查询某个部门下所有用户
	 * @param orgGuidList
	 * @return
	 */
	@Query("select u from UserEntity u,OrgUserEntity  ou where  ou.orgGuid in ?1 and  ou.userGuid = u.guid order by u.sortNo, u.userName")
	public Page findUsersByOrgGuidIn(List<String> orgGuidList, Pageable pageable);

	/**
	 * 查询与指定部门人员关系处于同一部门的所有部门人员关系
	 * @param ouGuid
	 * @return
	 */
	@Query("select ou from OrgUserEntity ou where ou.orgGuid = (select orgGuid from OrgUserEntity ou1 where ou1.guid = ?1)")
	public List getColleagueInSameOrg(String ouGuid);

	/**
	 * 该接口判断指定用户是否为指定部门人员。
	 * @param orgGuid
	 * @param userGuid
	 * @return
	 */
	long countByOrgGuidAndUserGuid(String orgGuid, String userGuid);

	/**
	 * 获取分管领域中可以添加的岗位
	 *
	 * @param realmGuid
	 * @param roleGuid
	 * @param pageable
	 * @return
	 */
	@Query("SELECT ou FROM OrgUserEntity ou,UserEntity u,OrgEntity o where ou.orgGuid = o.guid and ou.userGuid = u.guid and u.realmGuid = ?1 and not exists (SELECT 1 FROM RoleMemberEntity rm WHERE rm.roleGuid = ?2 and rm.memberGuid = u.guid) order by o.sortNo,ou.sortNo,u.sortNo,u.userName,u.loginName")
	public Page prepareStationUserMemberByPage(String realmGuid,String roleGuid,Pageable pageable);

	/**
	 * 获取分管领域中可以添加的岗位(带检索)
	 *
	 * @param realmGuid
	 * @param roleGuid
	 * @param keyword
	 * @param pageable
	 * @return
	 */
	@Query("SELECT ou FROM OrgUserEntity ou,UserEntity u,OrgEntity o where (o.fullName like %?3% or o.shortName like %?3% or u.userName like %?3% or u.loginName like %?3%)and ou.orgGuid = o.guid and ou.userGuid = u.guid and u.realmGuid = ?1 and not exists (SELECT 1 FROM RoleMemberEntity rm WHERE rm.roleGuid = ?2 and rm.memberGuid = u.guid) order by o.sortNo,ou.sortNo,u.sortNo,u.userName,u.loginName")
	public Page prepareStationUserMemberByPage(String realmGuid,String roleGuid,String keyword,Pageable pageable);

	/**
	 * 根据部门guid查询部门下人员guid
	 * @param orgGuid
	 * @return
	 */
	@Query("SELECT ou.userGuid FROM OrgUserEntity ou WHERE ou.orgGuid = ?1")
    List<String> findUserGuidsByOrgGuid(String orgGuid);
}
