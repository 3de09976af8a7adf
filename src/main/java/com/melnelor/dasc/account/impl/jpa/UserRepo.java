/*
 * Spring Data JPA repository for UserEntity, extended with JpaSpecificationExecutor so callers can
 * also pass criteria specifications. Lookups cover guid, id, login name, phone, realm and user
 * state. The JPQL queries filter on numeric state values and sort by sortNo. The search queries
 * match a keyword anywhere inside the user name or login name, with paging supplied by the caller.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.account.User;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

/**
 * 人员资源库。
 *
 */
public interface UserRepo extends GuidCrudRepository<UserEntity, Integer>, JpaSpecificationExecutor<UserEntity> {

    /**
     * Derived lookup that returns one user, or null when no guid matches.
     */
    UserEntity getByGuid(String guid);

    @Query("select u from UserEntity u where u.guid in ?1")
    List getByGuids(Collection<String> guids);

    @Query("select u from UserEntity u where u.id in ?1")
    List listUserByIds(Collection<Integer> ids);

    @Query("Select u from UserEntity u where u.loginName  = ?1")
    UserEntity getByLoginName(String loginName);

    /**
     * Returns users in every state except 3, sorted by sortNo.
     */
    @Query("Select u from UserEntity u where u.state<>3 order by sortNo")
    List findNormal();

    /**
     * Returns users in states 2 and 3 only.
     */
    @Query("Select u from UserEntity u where u.state in (2,3) order by sortNo")
    List findNoNormal();

    @Query("Select u from UserEntity u where u.state = 2 order by sortNo")
    List findHangUp();


    @Query("Select u from UserEntity u where u.state = 3 order by sortNo")
    List findLeft();


    List findByMobilephone(String mobilephone);

    /**
     * Uses the same phone match but leaves out the user with the given guid, so the result is
     * empty when only that user holds the number.
     */
    List findByMobilephoneAndGuidNot(String mobilephone, String guid);

    Page findAll(Pageable pageable);

    /**
     * Excludes the listed guids and keeps users in one exact state.
     */
    List findByGuidNotInAndState(List<String> userGuids, int state);

    /**
     * These realm lookups return only users in state 1, not every user of the realm.
     */
    @Query("Select u from UserEntity u where u.realmGuid = ?1 and u.state =1")
    List findByRealmGuid(String realmGuid);

    @Query("Select u from UserEntity u where u.realmGuid = ?1 and u.state =1")
    Page findByRealmGuid(String realmGuid, Pageable page);

    /**
     * Adds an exclusion of the given guids to the paged realm query.
     */
    @Query("Select u from UserEntity u where u.realmGuid = ?1 and u.state =1 and u.guid not in ?2")
    Page findByRealmGuid(String realmGuid, Collection<String> userGuids, Pageable page);

    /**
     * Spring Data wraps the keyword in wildcards, so "li" matches a user name or login name that
     * contains "li" anywhere.
     */
    @Query("SELECT u FROM UserEntity u where u.realmGuid = ?1 and u.state = 1 and (u.userName like %?2% or u.loginName like %?2%)")
    Page searchUsersInRealms(String realmGuid, String keyword, Pageable page);

    @Query("SELECT u FROM UserEntity u where u.realmGuid = ?1 and u.state = 1 and (u.userName like %?2% or u.loginName like %?2%) and u.guid not in ?3")
    Page searchUsersInRealms(String realmGuid, String keyword, Collection<String> userGuids, Pageable page);

    /**
     * Returns only the password column of a user in state 1. The result is null if none matches,
     * and an exception is thrown if more than one such user shares the login name.
     */
    @Query("SELECT u.loginPwd from UserEntity u where u.state = 1 and u.loginName = ?1")
    String findLoginPwdByLoginName(String loginName);

    /**
     * A user counts as having no realm when realmGuid is null or has length 0.
     */
    @Query("SELECT u FROM UserEntity u where u.userType = ?1 and (u.realmGuid is null or length(u.realmGuid) < 1 )")
    Page pageUsersWithoutRealm(Integer userType, Pageable page);

    /**
     * Only the user name is lowercased before matching, so a lowercase keyword finds "Li" in a
     * user name but is compared against login names as stored.
     */
    @Query("SELECT u FROM UserEntity u where u.userType = ?1 and (lower(u.userName) like %?2% or u.loginName like %?2% ) and (u.realmGuid is null or length(u.realmGuid) < 1 )")
    Page pageUsersWithoutRealm(Integer userType, String keyword, Pageable page);


    /**
     * The query does not lowercase the argument, so it must already be lowercase: a stored "Admin"
     * matches "admin" but never "Admin".
     */
    @Query("SELECT u FROM UserEntity u where lower(u.loginName) = ?1 ")
    User getByLoginNameIgnoreCase(String loginName);

}
