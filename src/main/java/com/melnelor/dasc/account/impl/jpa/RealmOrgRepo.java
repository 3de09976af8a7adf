/*
 * Spring Data repository for realm-organization links, with lookups, counts and deletes by either
 * guid and a join that returns a realm's organizations. findOrgGuidByOrgGuid compares the realm
 * using =, so it expects the organization to be linked to at most one realm. Its result includes
 * the organization itself.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.account.Org;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface RealmOrgRepo extends GuidCrudRepository<RealmOrgEntity, Integer> {

    Page<RealmOrgEntity> findAll(Pageable pageable);

    /**
     * Single-result query: null when the pair is not linked, and Spring Data throws if the pair is
     * stored more than once.
     */
    RealmOrgEntity findByRealmGuidAndOrgGuid(String realmGuid, String orgGuid);

    @Modifying
    void deleteByRealmGuidAndOrgGuid(String realmGuid, String orgGuid);

    List findByRealmGuid(String realmGuid);

    @Query("SELECT ro.orgGuid FROM RealmOrgEntity ro WHERE ro.realmGuid = ?1")
    List<String> findOrgGuidByRealmGuid(String realmGuid);

    int countByRealmGuid(String realmGuid);

    /**
     * Ordered by the organization's sortNo.
     */
    @Query("select o from  OrgEntity o,RealmOrgEntity ro where o.guid = ro.orgGuid and ro.realmGuid = ?1 order by o.sortNo")
    List<Org> getOrgsByRealm(String realmGuid);

    /**
     * Links of the same organization to realms other than realmGuid; a non-empty result means the
     * organization is also assigned elsewhere.
     */
    List findByRealmGuidNotAndOrgGuid(String realmGuid, String orgGuid);
    /**
     * 获取与某一部门同属一个分管领域的关联部门
     * @param orgGuid
     * @return
     */
    @Query("SELECT ro.orgGuid FROM RealmOrgEntity ro where ro.realmGuid = (select realmGuid from RealmOrgEntity where orgGuid = ?1)")
    List<String> findOrgGuidByOrgGuid(String orgGuid);
    /**
     * 获取部门管理的分管领域
     * @param orgGuid
     * @return
     */
    @Query("select ro.realmGuid from RealmOrgEntity ro where ro.orgGuid = ?1")
    List<String> getRealmGuidByOrgGuid(String orgGuid);

    /**
     * 查询部门被几个领域引用
     * @param orgGuid
     * @return
     */
    long countByOrgGuid(String orgGuid);

    /**
     * 查询部门是否被领域分管
     * @param realmGuid
     * @param orgGuid
     * @return
     */
    long countByRealmGuidAndOrgGuid(String realmGuid, String orgGuid);

    /**
     * 根据部门guid删除
     * @param orgGuid
     */
    void deleteByOrgGuid(String orgGuid);
}
