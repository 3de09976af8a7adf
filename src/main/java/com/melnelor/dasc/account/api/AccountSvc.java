/*
 * Declares the account service contract over users, orgs (posts, departments and units), realms
 * and roles. It covers password expiry and policy checks, org-user membership edits, user
 * dimission and recovery, post-role assignment, opting users out of login auth codes, and tree and
 * paged queries. Callers identify entities by GUID strings or integer ids, and many lookups come
 * in both forms. Paged queries return Spring Data Page objects, built either from a Pageable or
 * from plain page and size integers. The interface also holds two constants that its callers and
 * implementations can share.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.SimpleUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.account.UserDetailDTO;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface AccountSvc {
    /**
     * 判断用户登录密码是否过期
     *
     * @param userLoginName 用户登录名
     * @return true-密码过期
     */
    boolean isLoginPasswordExpiredByUserLoginName(String userLoginName);

    /**
     * 判断用户登录密码是否过期
     *
     * @param userGuid 用户GUID
     * @return true-密码过期
     */
    boolean isLoginPasswordExpiredByUserGuid(String userGuid);

    /**
     * 用户密码过期提醒模板
     *
     * @param userGuid 用户GUID
     * @return 用户密码过期提醒字符串
     */
    String getUserPasswordExpiredNotification(String userGuid);

    /**
     * 获取用户明细
     * @param userGuid 用户GUID
     * @return 用户明细
     */
    UserDetailDTO getUserDetail(String userGuid);

    /**
     * 将{@link OrgUser}对象转化为{@link OrgUserDTO}对象
     * @param orgUser 岗位用户关系对象
     * @return 岗位用户关系DTO对象
     */
    OrgUserDTO convertOrgUser2DTO(OrgUser orgUser);

    /**
     * 将{@link OrgUser}对象列表转化为{@link OrgUserDTO}对象列表
     * @param orgUsers 岗位用户关系列表
     * @return 岗位用户关系DTO对象列表
     */
    List<OrgUserDTO> convertOrgUser2DTO(List<OrgUser> orgUsers);

    /**
     * 获得岗位下的用户列表.
     *
     * @param orgGuid  用户查询的起始岗位，若为<code>null</code>返回所有用户
     * @param subLevel 可用取值如下：
     *                 <dl>
     *                 <dt><code><=0</code></dt>
     *                 <dd>不包含子部门，仅取直接属于该岗位用户</dd>
     *                 <dt><code>1</code></dt>
     *                 <dd>仅直接子部门用户，注意，此时得到的用户也包括直属用户</dd>
     *                 <dt><code>大于1的值，直到无子岗位为止</code></dt>
     *                 <dd>子岗位时应设置为一个较大数字，即可以排除之。</dd>
     *                 </dl>
     * @return 用户列表
     */
    List<User> getUserByOrg(String orgGuid, int subLevel);

    /**
     * 仅返回符合条件的用户GUIDs
     */
    List<String> getUserGuidsByOrgIds(final Collection<Integer> orgIds, int subLevel, boolean isAgent);

    /**
     * Takes the same arguments as getUserGuidsByOrgIds but returns whole User objects rather than
     * only their GUIDs.
     */
    List<User> getUsersByOrg(Collection<Integer> orgIds, int subLevel, boolean isAgent);

    /**
     * 通过用户挂载的所有岗位，获取挂载这些岗位的所有用户.
     * 若这些岗位的用户含重复，则应自行处理。
     *
     * @param orgGuids 多个岗位
     * @return 挂载这些岗位的所有人员列表
     */
    List<User> getUsersByOrgGuids(List<String> orgGuids);
    /**
     * Paged form of getUsersByOrgGuids. Page and size are plain integers rather than a Pageable.
     */
    Page<User> pageUsersByOrgGuids(int page, int size, List<String> orgGuids);

    ///////////////////////////////////////////////
    // 获取组织架构/或者获取用户与某节点的从属关系
    ///////////////////////////////////////////////


    void changeOrgSortUp(String orgGuid);

    /**
     * Counterpart of changeOrgSortUp, moving the org the other way in sort order. Only the org
     * GUID is passed, so no target position is given.
     */
    void changeOrgSortDown(String orgGuid);

    /**
     * Integer-id lookup of a user's orgs. getOrgsByUserGuid below answers the same question keyed
     * by user GUID.
     */
    List<Org> getOrgsByUserId(Integer userId);

    List<Org> getOrgsByUserGuid(String userGuid);

    /**
     * Realm-scoped and returns a list of units, unlike the single-Org getUserUnit overloads
     * further down.
     */
    List<Org> getUserUnit(Integer userId, String realmGuid);

    /**
     * Returns the units as one String rather than as Org objects. getUserUnitsName below has the
     * same parameters.
     */
    String getUserUnitNames(Integer userId, String realmGuid);

    String getUserUnitsName(Integer userId, String realmGuid);

    /**
     * 获取用户在有父子层级关系的单位集合中最上级的单位
     * Integer userId 用户Id
     * Integer rootUnitId 最顶层的单位id
     */
    List<Org> getUserFirstUnitInUnit(Integer userId, Integer rootUnitId);

    /**
     * 获取用户在有父子层级关系的单位集合中直属的单位
     * Integer userId 用户Id
     * Integer rootUnitId 最顶层的单位id
     */
    List<Org> getUserDirectUnitInUnit(Integer userId, Integer rootUnitId);

    /**
     * GUID-keyed list of the user's units that takes no realm argument.
     */
    List<Org> listUserUnit(String userGuid);

    /**
     * Returns a single Org, although getOrgsByUserId shows that a user can hold several orgs.
     */
    Org getUserUnit(Integer userId);

    Org getUserUnit(String userGuid);

    /**
     * The node collection is a raw Collection, so its element type is not checked at compile time.
     */
    List<TreeNodeDTO> getExtOrgTree(String orgGuid, Collection nodeColletion, int integer);

    /**
     * 通过角色GUID获取得所属的orgID集合
     *
     * @param orgTypes 差予单位类型，null 或<code>size()==0</code>表示无需差予，否则仅差予这些类型的org
     */
    List<Org> getOrgByRoles(Collection<String> roleGuid, List<Integer> orgTypes);

    /**
     * Narrows the role-to-org lookup to one user by integer id and takes the same orgTypes filter
     * list as getOrgByRoles. The next method keys the user by GUID instead.
     */
    List<Org> getOrgByRolesAndUserId(List<String> roleGuids, Integer userId, List<Integer> orgTypes);

    List<Org> getOrgByRolesAndUserGuid(List<String> roleGuids, String userGuid, List<Integer> orgTypes);

    /**
     * 获取用户有权限的父部门及子部门的各部门岗位数据
     *
     * @param userId 用户ID
     * @param realmGuid realmGuid
     */
    @Deprecated
    List<Org> getOrgList(Integer userId, String realmGuid);

    /**
     * 在指定的单位中获取用户所属的单位集合
     *
     * @param userId    用户ID
     * @param unitId    顶层单位Id
     * @param realmGuid realmGuid
     * @return 所属的单位集合
     */
    List<Org> getUserUnitInUnit(Integer userId, Integer unitId, String realmGuid);

    /**
     * Returns a page of UserDTOs but has no page, size or Pageable parameter. The org id and
     * level, the cube GUID set, and the name and loginName filters narrow the candidates.
     */
    public Page<UserDTO> pageUsersCanAddToOrg(Integer orgId,
                                              Integer level,
                                              Set<String> cubeGuidSet,
                                              String name,
                                              String loginName, String realmGuid);


    ///////////////////////////////////////////////
    // 人员与单位人员增删管理
    ///////////////////////////////////////////////

    String orgUserModifyPrepare(String orgGuid);


    /**
     * Deletes org-user relations by the relations' own GUIDs, not by org and user GUIDs as
     * deleteUsersFromOrg does.
     */
    void deleteOrgUsers(Collection<String> orgUserGuids);

    /**
     * This is the first of four addUserToOrg overloads. They add a user by org and user GUID, by
     * an OrgUser, by Strings plus a manager flag, or by the JPA entity directly, and each returns
     * an OrgUser.
     */
    OrgUser addUserToOrg(String orgGuid, String userGuid);

    OrgUser addUserToOrg(OrgUser orgUser);


    /**
     * This is the only overload with the isManager flag. Its orgId and userId parameters are
     * Strings.
     */
    OrgUser addUserToOrg(String orgId, String userId, boolean isManager);

    OrgUser addUserToOrg(OrgUserEntity ou);

    /**
     * 通过岗位guid 获取用户guid,人员添加至岗位
     */
    void addUsersToOrg(String orgGuid, List<String> userGuids);

    /**
     * 删除人员与岗位关系
     *
     * @param orgGuid   岗位guid
     * @param userGuids 人员guid
     */
    void deleteUsersFromOrg(String orgGuid, List<String> userGuids);

    /**
     * 移除人员所有岗位
     * @param userGuid 用户GUID
     */
    void deleteUserFromOrgs(String userGuid);

    ///////////////////////////////////////////////
    // 人员Account用户管理
    ///////////////////////////////////////////////

    /**
     * 新增用户
     */
    User addUser(User user);

    /**
     * Reports the outcome as a boolean, while saveUser below returns a User.
     */
    boolean modifyUser(User user);

    User saveUser(User user);

    /**
     * 用户单位分离
     */
    User userDimission(String userGuid);

    /**
     * 用户回复
     * 单位分离中的人员回复到单位，只能回复为父岗位
     */
    void userRecover(String userGuid);

    ///////////////////////////////////////////////
    //岗位与角色功能
    ///////////////////////////////////////////////

    /**
     * 在岗位中删除岗位角色
     */
    void deleteStationRoles(String orgGuid, List<String> roleGuids);

    /**
     * 删除岗位角色
     */
    void deleteStationRoles(String orgGuid, String realmGuid, List<String> roleGuids);

    /**
     * Takes a list of org GUIDs along with the realm and user GUIDs.
     */
    void addUserToRealm(String realmGuid, String userGuid, List<String> orgGuids);

    /**
     * 给角色配置成员并添加到权限域
     */
    void addUserToStationRole(String orgGuid, String roleGuid, String userGuid);

    /**
     * 分页显示岗位成员
     */
    Page<OrgUser> prepareStationUserMember(Pageable pageable, String orgGuid, String roleGuid, String keyword);


    /**
     * @return List<Role>
     */
    List<Role> getStationRolesByOrgUser(String orgGuid, String userGuid);

    /**
     * Realm-scoped counterpart of deleteStationRoles(orgGuid, realmGuid, roleGuids), taking the
     * same three arguments.
     */
    void addStationRole(String orgGuid, String realmGuid, List<String> roleGuids);

    /**
     * Pageable query with a keyword over the roles of a post within a realm.
     */
    Page<Role> prepareStationRole(Pageable pageable, String orgGuid, String realmGuid, String keyword);

    /**
     * 获取是否发送验证码的人员
     */
    List<SimpleUserDTO> getUsersWhitOutSendingAuthCode();

    /**
     * Paged form of getUsersWhitOutSendingAuthCode that can be filtered by name and login id. Page
     * and size are boxed Integers here.
     */
    Page<SimpleUserDTO> prepareUsersWithOutSendingAuthCode(Integer page, Integer size, String name, String loginId);

    /**
     * 设置是否发送验证码
     */
    void disableAuthCode(List<String> cubeGuids);

    /**
     * Counterpart of disableAuthCode, taking the same list of cube GUIDs.
     */
    void enableAuthCode(List<String> cubeGuids);

    /**
     * 根据用户登录名判断是否发送验证码
     */
    boolean ifNotSendLoginAuthcodeByLoginName(String loginName);


    /**
     * 获取岗位带的角色设置的权限
     * @param orgIds 岗位ID
     * @return List<Role>
     */
    List<Role> getRoleOfOrgByOrgId(Collection<Integer> orgIds);

    /**
     * @param orgGuids 岗位ID
     */
    List<Role> getRoleOfOrg(Collection<String> orgGuids);

    /**
     * 动态加载节点
     * @param orgId 岗位ID
     * @return List<TreeNodeDTO>
     */
    List<TreeNodeDTO> getLazyTreeByOrgId(int orgId);

    /**
     * Lookup for a single org id with a boxed Integer level, unlike the collection-based
     * getUsersByOrg.
     */
    List<User> getUsersByOrgId(final Integer orgId, final Integer level);

    List<User> getUsersByUnitIdsRecursion(final List<Integer> unitIds);

    /**
     * Takes org ids with neither a level nor an agent flag, unlike getUsersByOrg.
     */
    public List<User> listOrgUser(Collection<Integer> orgIds);

    List<Org> getUserUnits(Integer userId);

    /**
     * Filters a user's orgs by orgTypes. The next overload keys the user by GUID instead of
     * integer id.
     */
    List<Org> getOrgByUser(Integer userId, List<Integer> orgTypes);

    List<Org> getOrgByUser(String userGuid, List<Integer> orgTypes);

    /**
     * 获取挂载在岗位上的角色
     * @param orgGuid 岗位GUID
     * @return 角色列表
     */
    List<Role> getRolesByOrg(String orgGuid);

    /**
     * Returns a Page without any page or size argument. The name and realmGuid parameters narrow
     * the roles offered.
     */
    Page<Role> prepareRolesCanAddToOrg(Integer orgId, Integer level, String name, String realmGuid);

    /**
     * Returns the OrgRole links it creates, whereas addStationRole returns nothing.
     */
    List<OrgRole> addStationRolesToOrg(String orgGuid, List<String> roleGuids);

    void deleteStationRolesFromOrg(String orgGuid, List<String> roleGuids);

    /**
     * Moves one role up in a post's role order. The pair is identified by org GUID and role GUID,
     * and the next method moves it down.
     */
    void chanegOrgRoleSortNoUp(String orgGuid, String roleGuid);

    void chanegOrgRoleSortNoDown(String orgGuid, String roleGuid);

    /**
     * 获得用户的上级岗位。当前本单位上级岗位的名称-姓名-政务中心
     * @param userGuid  用户guid
     * @return 上级岗位：岗位-姓名-政务中心
     */
    List<OrgDTO> getRegionalDepartmentOfUser(String userGuid);

    /**
     * 修改自己的密码，需要检查密码历史等密码策略
     */
    boolean changePwd(PwdChangeDTO pwdChange, boolean isManager);

    /**
     * 校验密码策略，包含：复杂性、重复性
     */
    void checkPwdStrategy(String userGuid, String pwd, int type, boolean isAdmin);

    /**
     * 校验密码复杂性
     */
    void checkPasswordComplexity(String pwd);

    /**
     * Adds an org under a parent GUID within a realm and returns the result as an OrgDTO.
     */
    OrgDTO addOrg(Org org , String realmGuid, String parentGuid);

    /**
     * Interface fields are implicitly public static final, so implementations and callers share
     * this name and the level value below.
     */
    String FIELD_NAME_DO_NOT_SEND_AUTHCODE = "notSendAuthcode";
    int QUERY_LEVEL_SELF = 1;

}
