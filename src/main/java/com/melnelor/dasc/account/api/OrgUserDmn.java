/*
 * Data-access contract for post-user links stored as OrgUserEntity with Integer keys. It adds,
 * modifies and deletes links, marks managers and reorders posts. It also looks up links and users
 * by org GUID or user GUID. Several reads gather users across a list of org GUIDs, and some of
 * them return raw Lists.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.User;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrgUserDmn extends GenericDmn<OrgUserEntity, Integer> {

    ///////////////////////////////////////////////
    // 人员与岗位管理
    ///////////////////////////////////////////////
    String prepare(String subSearchFields);

    /**
     * 增加岗位-用户关系数据<br>
     * 最低要求需要提供用户-岗位的guid，否则返回null
     *
     * @param orgUser 岗位-用户关系数据
     */
    OrgUser add(OrgUser orgUser);

    OrgUser modify(OrgUser ou);

    /**
     * 根据岗位Id获取关系数据
     * 岗位Id
     *
     * @return 岗位下的所有用户
     */
    List<OrgUser> getByOrgGuid(String orgGuid);

    /**
     * Batch form of getByOrgGuid over many org GUIDs.
     */
    List<OrgUser> getByOrgGuidIn(List<String> orgGuids);

    /** 根据用户GUID查询所有岗位*/
    <T extends OrgUser> List<T> getByUserGuid(String userGuid);

    /**
     * Shifts a post's sort position up, and the next method shifts it down, both by the post GUID.
     */
    void upStationSort(String stationGuid);

    void downStationSort(String stationGuid);

    boolean exists(OrgUser orgUser);

    /**
     * realmGuid, roleGuid and searchContent narrow a paged list of members.
     */
    Page<OrgUser> prepareStationUserMemberByPage(Pageable pageable, String realmGuid, String roleGuid, String searchContent);

    /**
     * Counts the links for one org-user pair, which lets callers detect an existing or repeated
     * link.
     */
    long count(String orgGuid, String userGuid);

    /**
     * Argument order here is user then org, the reverse of count and deleteByOrgGuidAndUserGuid.
     */
    boolean setManager(String userGuid, String orgGuid, boolean isManager);

    /**
     * 根据用户Guid获取关系数据
     *
     * @param userGuid 用户GUID
     * @return 用户在岗位关系数据
     */
    OrgUser getOrgUser(String userGuid, String orgGuid);

    /**
     * List form of getOrgUser, with the same user-then-org argument order.
     */
    List<OrgUser> getOrgUsers(String userGuid, String orgGuid);

    OrgUser updateOrgUser(OrgUser model);

    void deleteByOrgGuidAndUserGuid(String orgGuid, String userGuid);

    List<String> getUserGuidsByOrgGuid(String orgGuid);

    /**
     * The List is raw, so callers must cast its elements. getUsersByOrgGuidInWithSort below is raw
     * as well.
     */
    List getOrgUserExts(List<String> orgGuids);

    /**
     * 根据岗位guid获取所有岗位下所有人员 并去掉重复值
     */
    public Page<User> pageUsersByOrgGuidIn(Pageable pageable, List<String> orgGuids);

    /**
     * 查找岗位下的人员集合
     *
     * @param orgGuids 包含的岗位集合
     */
    public List<User> getUsersByOrgGuidIn(List<String> orgGuids);

    public List getUsersByOrgGuidInWithSort(List<String> orgGuids);
}
