/*
 * Spring Data repository for realm-manager links, turning them into UserEntity or RealmEntity rows
 * through guid joins.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface RealmManagerRepo extends GuidCrudRepository<RealmManagerEntity,Integer> {
    /**
     * Managers of one realm, ordered by user sortNo and then name.
     */
    @Query("select u from UserEntity u,RealmManagerEntity re where u.guid = re.userGuid and re.realmGuid = ?1 order by u.sortNo,u.userName")
    List findUserByRealmGuid(String realmGuid);

    /**
     * Candidates for a realm: users with state 1 who are not already linked as its managers,
     * paged. userName and loginName break sortNo ties.
     */
    @Query("select u from UserEntity u where u.guid not in (select re.userGuid from RealmManagerEntity re where re.realmGuid = ?1 and u.guid = re.userGuid)and u.state = 1 order by u.sortNo,u.userName,u.loginName")
    Page findUserOfRealmNotManager(String realmGuid, Pageable pageable);

    /**
     * The same query, limited to users whose userName or loginName contains keyword.
     */
    @Query("select u from UserEntity u where u.guid not in (select re.userGuid from RealmManagerEntity re where re.realmGuid = ?1 and u.guid = re.userGuid)and (u.userName like %?2% or u.loginName like %?2%) and u.state = 1 order by u.sortNo,u.userName,u.loginName")
    Page findUserOfRealmNotManager(String realmGuid, String keyword, Pageable pageable);

    List findByRealmGuidAndUserGuid(String realmGuid, String userGuid);

    void deleteByRealmGuidAndUserGuidIn(String realmGuid, List<String> userGuids);

    /**
     * Realms linked to the user, unordered and regardless of the user's state, unlike
     * getRealmByLoginName.
     */
    @Query("SELECT r from RealmEntity r,RealmManagerEntity rm where r.guid = rm.realmGuid and rm.userGuid = ?1")
    public List getRealmByUserGuid(String userGuid);

    /**
     * 根据登录名获取相关分管领域
     * @param loginName
     * @return
     */
    @Query("SELECT r from RealmManagerEntity rm,RealmEntity r,UserEntity u where rm.realmGuid = r.guid and rm.userGuid = u.guid and u.state = 1 and u.loginName = ?1 order by r.sortNo")
    List getRealmByLoginName(String loginName);

    /**
     * Removes every realm link for the user.
     */
    void deleteByUserGuid(String userGuid);
}
