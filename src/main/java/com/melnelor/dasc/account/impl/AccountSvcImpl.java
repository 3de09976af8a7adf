/*
 * Combines the user, org, org-user, org-role, station, role-member and password-history domain
 * services into account operations that run inside Spring transactions. User writes follow a fixed
 * order: the user is saved through userDmn, login-password changes are recorded in the password
 * history, and the result is then pushed to userCollaborationSvc as a JSON object built from the
 * user. Org-membership queries resolve org ids to guids, optionally widen them level by level
 * through orgDmn.listChildren, and hand the guid list to orgUserDmn. Realm filtering, in-memory
 * paging and de-duplication are done by the shared static helpers at the end of the class.
 */
package com.melnelor.dasc.account.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgRole;
import com.melnelor.dasc.account.api.OrgRoleDmn;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.PwdHistory;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.StationDmn;
import com.melnelor.dasc.account.api.UserCollaborationSvc;
import com.melnelor.dasc.account.api.UserConfigSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dasc.util.PageUtil;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 账户服务：用户、密码、岗位与角色的组合操作
 */
@Service
@Transactional
public class AccountSvcImpl implements AccountSvc {

	/**
	 * Domain services injected by Spring; the class keeps no other fields, so its methods work
	 * only through these collaborators.
	 */
	@Autowired
	OrgDmn orgDmn;
	@Autowired
	UserDmn userDmn;
	@Autowired
	OrgUserDmn orgUserDmn;
	@Autowired
	OrgRoleDmn orgRoleDmn;
	@Autowired
	RoleDmn roleDmn;
	@Autowired
	RoleMemberDmn roleMemberDmn;
	@Autowired
	StationDmn stationDmn;
	@Autowired
	PwdHistoryDmn pwdHistoryDmn;
	@Autowired
	UserConfigSvc userConfigSvc;
	@Autowired
	UserCollaborationSvc userCollaborationSvc;
	@Autowired
	UserRepo userRepo;

	/** 排序范围为同一父机构下的正常机构 */
	private class SiblingSortModifier extends AbstractOrgSortModifier {
		/**
		 * Hands the outer org domain service to the base class; getEntityInScope below supplies
		 * the sibling list that the base class's moves work within.
		 */
		SiblingSortModifier() {
			super(AccountSvcImpl.this.orgDmn);
		}

		@Override
		public List<Org> getEntityInScope(String orgGuid) {
			// A root org has a null parent guid, which children() treats as the tree root, so
			// roots are reordered among the other roots.
			return children(orgDmn.getOrgByGuid(orgGuid).getParentGuid());
		}
	}

	///////////////// 密码 /////////////////

	@Override
	public boolean isLoginPasswordExpiredByUserLoginName(String userLoginName) {
		// Loads the user by login name and reuses the guid-based check.
		return isLoginPasswordExpiredByUserGuid(userDmn.loadUserByLoginName(userLoginName).getGuid());
	}

	@Override
	public boolean isLoginPasswordExpiredByUserGuid(String userGuid) {
		// A null expiry means the password never expires, so the result is false; otherwise it is
		// expired once the current time is past the computed expiry.
		Date expiry = passwordExpiry(userGuid);
		return expiry != null && new Date().after(expiry);
	}

	/** 最近一次登录密码修改加上过期周期；不过期或无修改记录时为null */
	private Date passwordExpiry(String userGuid) {
		// A null period or PASSWORD_NO_EXPIRE disables expiry, and a user with no recorded change
		// has nothing to count from.
		Integer period = userConfigSvc.getPasswordExpiredPeriod();
		PwdHistory latest = pwdHistoryDmn.getLatestChange(userGuid);
		if (period == null || period == UserConfigSvc.PASSWORD_NO_EXPIRE || latest == null) {
			return null;
		}
		// Example: a period of 90 days adds 90 × 86,400,000 = 7,776,000,000 ms to the last change
		// time.
		return new Date(latest.getChangeTime().getTime() + TimeUnit.DAYS.toMillis(period));
	}

	@Override
	public String getUserPasswordExpiredNotification(String userGuid) {
		User user = userDmn.loadByGuid(userGuid);
		Date expiry = passwordExpiry(userGuid);
		if (expiry == null) {
			return String.format("%s（%s）的登录密码不会过期。", user.getUserName(), user.getLoginName());
		}
		// %tF prints the expiry as a yyyy-MM-dd date, and the wording switches between already
		// expired and will expire depending on whether that moment has passed.
		return String.format("%s（%s）的登录密码%s%tF过期，请及时修改。", user.getUserName(), user.getLoginName(),
				new Date().after(expiry) ? "已于" : "将于", expiry);
	}

	@Override
	public boolean changePwd(PwdChangeDTO pwdChange, boolean isManager) {
		UserEntity user = userDmn.loadByGuid(pwdChange.getUserGuid());
		// Managers set passwords without knowing the old one; other callers must pass
		// verifyLoginPwd with the old password, or the change is rejected before anything is
		// written.
		if (!isManager && !userDmn.verifyLoginPwd(user.getLoginName(), pwdChange.getOldPwd())) {
			throw new BusinessException("用户{0}的原密码不正确", user.getLoginName());
		}
		// Runs the complexity check and, for non-managers, the history check against the plain new
		// password before it is encrypted and stored.
		checkPwdStrategy(user.getGuid(), pwdChange.getNewPwd(), PwdHistory.PWD_TYPE_LOGIN, isManager);
		user.setLoginPwd(EncryptHelper.encrypt(pwdChange.getNewPwd()));
		userDmn.save(user);
		// The history entry stores the encrypted value just set, which is what checkPwdStrategy
		// later compares against; the collaboration sync runs last, after the save.
		pwdHistoryDmn.pwdUpdated(user.getGuid(), user.getLoginPwd(), PwdHistory.PWD_TYPE_LOGIN);
		userCollaborationSvc.modify(json(user));
		return true;
	}

	/** 管理员设置密码时不检查历史重复 */
	@Override
	public void checkPwdStrategy(String userGuid, String pwd, int type, boolean isAdmin) {
		// Complexity is checked first even for admins, so an admin-set password must still match
		// the configured rule.
		checkPasswordComplexity(pwd);
		Integer times = userConfigSvc.getPasswordNotRepeatTime();
		// A null or non-positive repeat count turns history checking off.
		if (isAdmin || times == null || times <= 0) {
			return;
		}
		// The candidate is encrypted with the same helper used when storing passwords and compared
		// with the pwd of each of the last times history entries of this type.
		String encrypted = EncryptHelper.encrypt(pwd);
		for (PwdHistory history : pwdHistoryDmn.getPwdHistory(times, userGuid, type)) {
			if (encrypted.equals(history.getPwd())) {
				throw new BusinessException("新密码不能与最近{0}次使用过的密码相同", times);
			}
		}
	}

	@Override
	public void checkPasswordComplexity(String pwd) {
		String rule = userConfigSvc.getPasswordComplexityRule();
		// The check applies only when the flag is exactly Boolean.TRUE; a null password then fails
		// without reaching Pattern.matches, which requires the whole string to match the rule.
		if (Boolean.TRUE.equals(userConfigSvc.getPasswordComplexityCheck())
				&& (pwd == null || !Pattern.matches(rule, pwd))) {
			throw new BusinessException("密码不符合复杂性规则：{0}", rule);
		}
	}

	///////////////// 用户 /////////////////

	@Override
	public UserDetailDTO getUserDetail(String userGuid) {
		UserDetailDTO detail = new UserDetailDTO();
		// Copies the user's properties onto the DTO, then adds the user's orgs and the roles in
		// which this user is a member.
		BeanUtils.copyProperties(userDmn.loadByGuid(userGuid), detail);
		detail.setOrgs(getOrgsByUserGuid(userGuid));
		detail.setRoles(roleMemberDmn.getRoleOfMember(Collections.singletonList(userGuid), null));
		return detail;
	}

	@Override
	public User addUser(User user) {
		// Users judged duplicate by userDmn.exists are rejected before anything is saved.
		if (userDmn.exists(user)) {
			throw new BusinessException("用户{0}已存在", user.getLoginName());
		}
		User saved = userDmn.save(user);
		// The initial login password is recorded as the first history entry so later repeat checks
		// include it.
		pwdHistoryDmn.pwdUpdated(saved.getGuid(), saved.getLoginPwd(), PwdHistory.PWD_TYPE_LOGIN);
		userCollaborationSvc.add(json(saved));
		return saved;
	}

	/** 修改用户资料，密码由changePwd修改；登录名改变时LDAP中的旧条目删除 */
	@Override
	public boolean modifyUser(User user) {
		UserEntity entity = userDmn.loadByGuid(user.getGuid());
		// The JSON snapshot is taken before copyProperties mutates the entity, because it keeps
		// the old login name needed for the comparison below.
		JSONObject old = json(entity);
		// Identity and both password fields are excluded, so the caller's user object cannot
		// overwrite them here.
		BeanUtils.copyProperties(user, entity, "id", "guid", "loginPwd", "signPwd");
		userDmn.save(entity);
		if (!StringUtils.equals(old.getString("loginName"), entity.getLoginName())) {
			userCollaborationSvc.delete(old);
		}
		userCollaborationSvc.modify(json(entity));
		return true;
	}

	@Override
	public User saveUser(User user) {
		// Unlike addUser, no duplicate check and no password history entry are made; only the
		// collaboration copy is updated.
		User saved = userDmn.save(user);
		userCollaborationSvc.modify(json(saved));
		return saved;
	}

	@Override
	public User userDimission(String userGuid) {
		// The user returned by userDmn.dimission is removed from the collaboration side;
		// userRecover below is the counterpart.
		User user = userDmn.dimission(userDmn.loadByGuid(userGuid));
		userCollaborationSvc.delete(json(user));
		return user;
	}

	@Override
	public void userRecover(String userGuid) {
		// Sets state to 1 directly and adds the user back to the collaboration side.
		UserEntity user = userDmn.loadByGuid(userGuid);
		user.setState(1);
		userDmn.save(user);
		userCollaborationSvc.add(json(user));
	}

	private static JSONObject json(User user) {
		// fastjson converts the user bean into a JSONObject, the payload that each collaboration
		// call in this class receives.
		return (JSONObject) JSON.toJSON(user);
	}

	@Override
	public List<SimpleUserDTO> getUsersWhitOutSendingAuthCode() {
		return usersWithoutAuthCode(null);
	}

	private List<SimpleUserDTO> usersWithoutAuthCode(String name) {
		// Asks userDmn for users whose do-not-send-authcode field is true, optionally narrowed by
		// name, and copies each into a SimpleUserDTO.
		return map(userDmn.getUserList(name, Collections.singletonMap(FIELD_NAME_DO_NOT_SEND_AUTHCODE, true)),
				u -> BeanHelper.copyProperties(u, SimpleUserDTO.class));
	}

	@Override
	public Page<SimpleUserDTO> prepareUsersWithOutSendingAuthCode(Integer page, Integer size, String name, String loginId) {
		// Login-id filtering and paging happen in memory after the full list is loaded; a blank
		// loginId keeps every user.
		return page(filter(usersWithoutAuthCode(name), u -> contains(u.getLoginName(), loginId)),
				PageUtil.getPageable(page, size));
	}

	@Override
	public void disableAuthCode(List<String> cubeGuids) {
		setNotSendAuthcode(cubeGuids, true);
	}

	@Override
	public void enableAuthCode(List<String> cubeGuids) {
		setNotSendAuthcode(cubeGuids, false);
	}

	private void setNotSendAuthcode(List<String> userGuids, boolean notSend) {
		// Each guid is loaded, flagged and saved one at a time, in list order.
		for (String guid : userGuids) {
			UserEntity user = userDmn.loadByGuid(guid);
			user.setNotSendAuthcode(notSend);
			userDmn.save(user);
		}
	}

	@Override
	public boolean ifNotSendLoginAuthcodeByLoginName(String loginName) {
		User user = userDmn.getUserByLoginName(loginName);
		// An unknown login name yields false, as does a null flag.
		return user != null && Boolean.TRUE.equals(user.getNotSendAuthcode());
	}

	///////////////// 岗位用户 /////////////////

	@Override
	public OrgUserDTO convertOrgUser2DTO(OrgUser orgUser) {
		return BeanHelper.copyProperties(orgUser, OrgUserDTO.class);
	}

	@Override
	public List<OrgUserDTO> convertOrgUser2DTO(List<OrgUser> orgUsers) {
		return map(orgUsers, this::convertOrgUser2DTO);
	}

	@Override
	public List<User> getUserByOrg(String orgGuid, int subLevel) {
		// A null org means all normal users; otherwise the org and its descendants down to
		// subLevel levels are collected and their members queried.
		return orgGuid == null ? userDmn.findNormal()
				: orgUserDmn.getUsersByOrgGuidIn(orgGuidsToLevel(Collections.singletonList(orgGuid), subLevel));
	}

	/** 起始机构及其下subLevel层的子机构 */
	private List<String> orgGuidsToLevel(List<String> start, int subLevel) {
		// Breadth-first expansion: front holds the current level, and the for-update adds it to
		// the result after each step. Example with subLevel 2, start [A], A's children [B, C] and
		// B's child [D]: the first pass sets front to [B, C] and adds it, the second sets front to
		// [D] and adds it, then the counter reaches 0, giving [A, B, C, D]. The loop also stops
		// when a level has no children, so Integer.MAX_VALUE means the whole subtree.
		List<String> all = new ArrayList<>(start);
		for (List<String> front = start; subLevel-- > 0 && !front.isEmpty(); all.addAll(front)) {
			front = map(orgDmn.listChildren(front), Org::getGuid);
		}
		return all;
	}

	private List<String> orgGuidsByIds(Collection<Integer> orgIds) {
		return map(orgDmn.findAll(orgIds), Org::getGuid);
	}

	@Override
	public List<String> getUserGuidsByOrgIds(Collection<Integer> orgIds, int subLevel, boolean isAgent) {
		return map(getUsersByOrg(orgIds, subLevel, isAgent), User::getGuid);
	}

	/** 要求代理人员而代理功能未开通时没有可用人员 */
	@Override
	public List<User> getUsersByOrg(Collection<Integer> orgIds, int subLevel, boolean isAgent) {
		if (isAgent && !Boolean.TRUE.equals(userConfigSvc.getIfAgentEnableOpen())) {
			return new ArrayList<>();
		}
		return orgUserDmn.getUsersByOrgGuidIn(orgGuidsToLevel(orgGuidsByIds(orgIds), subLevel));
	}

	@Override
	public List<User> getUsersByOrgGuids(List<String> orgGuids) {
		return orgUserDmn.getUsersByOrgGuidIn(orgGuids);
	}

	@Override
	public Page<User> pageUsersByOrgGuids(int page, int size, List<String> orgGuids) {
		return orgUserDmn.pageUsersByOrgGuidIn(PageUtil.getPageable(page, size), orgGuids);
	}

	/** level为QUERY_LEVEL_SELF时仅本机构 */
	@Override
	public List<User> getUsersByOrgId(Integer orgId, Integer level) {
		// level minus QUERY_LEVEL_SELF becomes the number of levels below the org; the org id must
		// refer to an existing org, since getOrg's result is dereferenced.
		return getUserByOrg(orgDmn.getOrg(orgId).getGuid(), level - QUERY_LEVEL_SELF);
	}

	@Override
	public List<User> getUsersByUnitIdsRecursion(List<Integer> unitIds) {
		// Integer.MAX_VALUE as the level count lets orgGuidsToLevel run until no further children
		// are found.
		return orgUserDmn.getUsersByOrgGuidIn(orgGuidsToLevel(orgGuidsByIds(unitIds), Integer.MAX_VALUE));
	}

	@Override
	public List<User> listOrgUser(Collection<Integer> orgIds) {
		// Only the given orgs themselves, with no descendants.
		return orgUserDmn.getUsersByOrgGuidIn(orgGuidsByIds(orgIds));
	}

	/** 候选人为权限域（未指定时全部）的在职用户，排除机构（按level）已有人员和cubeGuidSet */
	@Override
	public Page<UserDTO> pageUsersCanAddToOrg(Integer orgId, Integer level, Set<String> cubeGuidSet, String name,
			String loginName, String realmGuid) {
		// Guids to leave out: members of the org to the requested depth plus any extra guids the
		// caller supplies.
		Set<String> excluded = new HashSet<>(map(getUsersByOrgId(orgId, level), User::getGuid));
		if (cubeGuidSet != null) {
			excluded.addAll(cubeGuidSet);
		}
		List<? extends User> users = StringUtils.isBlank(realmGuid) ? userDmn.findNormal()
				: userDmn.getUsersOfRealms(realmGuid);
		// All matches go into one unpaged PageImpl; a blank name or loginName keeps every user.
		return new PageImpl<>(userDmn.convert2DTO(filter(users, u -> !excluded.contains(u.getGuid())
				&& contains(u.getUserName(), name) && contains(u.getLoginName(), loginName))));
	}

	@Override
	public String orgUserModifyPrepare(String orgGuid) {
		return orgUserDmn.prepare(orgGuid);
	}

	@Override
	public void deleteOrgUsers(Collection<String> orgUserGuids) {
		for (String guid : orgUserGuids) {
			// Each org-user link is resolved to its org and user so the station entries for that
			// pair are removed too.
			OrgUserEntity orgUser = orgUserDmn.loadByGuid(guid);
			removeOrgUser(orgUser.getOrgGuid(), orgUser.getUserGuid());
		}
	}

	/** 人员离开岗位时一并去掉其在该岗位的职务 */
	private void removeOrgUser(String orgGuid, String userGuid) {
		orgUserDmn.deleteByOrgGuidAndUserGuid(orgGuid, userGuid);
		stationDmn.removeByOrgGuidAndUserGuid(orgGuid, userGuid);
	}

	@Override
	public OrgUser addUserToOrg(String orgGuid, String userGuid) {
		// Links made through this overload are not marked as manager.
		return addUserToOrg(orgGuid, userGuid, false);
	}

	@Override
	public OrgUser addUserToOrg(OrgUser orgUser) {
		// Copies into an OrgUserEntity and goes through the entity overload, which does the
		// existence check.
		return addUserToOrg(BeanHelper.copyProperties(orgUser, OrgUserEntity.class));
	}

	@Override
	public OrgUser addUserToOrg(String orgId, String userId, boolean isManager) {
		OrgUserEntity orgUser = new OrgUserEntity();
		orgUser.setOrgGuid(orgId);
		orgUser.setUserGuid(userId);
		orgUser.setIsManager(isManager);
		return addUserToOrg(orgUser);
	}

	@Override
	public OrgUser addUserToOrg(OrgUserEntity ou) {
		// Adding is idempotent: an existing link for this user and org is returned unchanged, so
		// repeated calls create no duplicate.
		OrgUser exist = orgUserDmn.getOrgUser(ou.getUserGuid(), ou.getOrgGuid());
		if (exist != null) {
			return exist;
		}
		// The numeric org and user ids are filled in from the guids before the link is saved.
		ou.setOrgId(orgDmn.getOrgByGuid(ou.getOrgGuid()).getId());
		ou.setUserId(userDmn.loadByGuid(ou.getUserGuid()).getId());
		return orgUserDmn.add(ou);
	}

	@Override
	public void addUsersToOrg(String orgGuid, List<String> userGuids) {
		for (String userGuid : userGuids) {
			addUserToOrg(orgGuid, userGuid);
		}
	}

	@Override
	public void deleteUsersFromOrg(String orgGuid, List<String> userGuids) {
		for (String userGuid : userGuids) {
			removeOrgUser(orgGuid, userGuid);
		}
	}

	@Override
	public void deleteUserFromOrgs(String userGuid) {
		for (OrgUser orgUser : orgUserDmn.getByUserGuid(userGuid)) {
			removeOrgUser(orgUser.getOrgGuid(), userGuid);
		}
	}

	@Override
	public void addUserToRealm(String realmGuid, String userGuid, List<String> orgGuids) {
		// Adds the realm membership first, then links the user to each listed org through the
		// idempotent addUserToOrg.
		userDmn.addUserToRealm(userGuid, realmGuid);
		for (String orgGuid : orgGuids) {
			addUserToOrg(orgGuid, userGuid);
		}
	}

	///////////////// 用户所在机构与单位 /////////////////

	private String userGuid(Integer userId) {
		// Turns a numeric user id into its guid, throwing a BusinessException when no user has
		// that id; the id-based lookups below use it.
		return userRepo.findById(userId).orElseThrow(() -> new BusinessException("[id={0}]的用户不存在", userId)).getGuid();
	}

	/** 以用户所在机构的GUID查询；用户不在任何机构时为空 */
	private List<Org> ofUserOrgs(String userGuid, Function<List<String>, List<Org>> query) {
		List<String> orgGuids = map(orgUserDmn.getByUserGuid(userGuid), OrgUser::getOrgGuid);
		// The empty case returns early so the query function is not given an empty guid list.
		return orgGuids.isEmpty() ? new ArrayList<>() : query.apply(orgGuids);
	}

	@Override
	public List<Org> getOrgsByUserId(Integer userId) {
		return getOrgsByUserGuid(userGuid(userId));
	}

	@Override
	public List<Org> getOrgsByUserGuid(String userGuid) {
		return ofUserOrgs(userGuid, orgDmn::listOrgByGuids);
	}

	@Override
	public List<Org> getOrgByUser(Integer userId, List<Integer> orgTypes) {
		return getOrgByUser(userGuid(userId), orgTypes);
	}

	@Override
	public List<Org> getOrgByUser(String userGuid, List<Integer> orgTypes) {
		return ofUserOrgs(userGuid, orgGuids -> orgDmn.getOrgByGuids(orgGuids, orgTypes));
	}

	@Override
	public List<Org> listUserUnit(String userGuid) {
		return ofUserOrgs(userGuid, orgDmn::listUnitByOrgGuids);
	}

	@Override
	public List<Org> getUserUnits(Integer userId) {
		return listUserUnit(userGuid(userId));
	}

	@Override
	public Org getUserUnit(Integer userId) {
		// First unit in the order listUserUnit returns, or null when the user has none.
		return first(getUserUnits(userId));
	}

	@Override
	public Org getUserUnit(String userGuid) {
		return first(listUserUnit(userGuid));
	}

	@Override
	public List<Org> getUserUnit(Integer userId, String realmGuid) {
		return inRealm(getUserUnits(userId), realmGuid);
	}

	@Override
	public String getUserUnitNames(Integer userId, String realmGuid) {
		return names(getUserUnit(userId, realmGuid));
	}

	/** 所在单位连同其各级上级单位的名称 */
	@Override
	public String getUserUnitsName(Integer userId, String realmGuid) {
		// Takes the user's units in the realm, adds their ancestors and themselves, keeps only
		// UNIT-type orgs and joins their distinct full names with commas, from the root down.
		return names(filter(orgDmn.listParentByOrgs(getUserUnit(userId, realmGuid), true), o -> Integer.valueOf(OrgDmnImpl.UNIT).equals(o.getOrgType())));
	}

	@Override
	public List<Org> getUserDirectUnitInUnit(Integer userId, Integer rootUnitId) {
		return inUnit(getUserUnits(userId), rootUnitId);
	}

	@Override
	public List<Org> getUserFirstUnitInUnit(Integer userId, Integer rootUnitId) {
		// Keeps the topmost units: a unit is dropped when another unit in the list has a tree code
		// that prefixes its own. Example: for codes 010001 and 0100010002 only 010001 remains,
		// since the second starts with the first.
		List<Org> units = getUserDirectUnitInUnit(userId, rootUnitId);
		return filter(units, u -> units.stream().noneMatch(v -> !v.getGuid().equals(u.getGuid())
				&& u.getTreeCode().startsWith(v.getTreeCode())));
	}

	@Override
	public List<Org> getUserUnitInUnit(Integer userId, Integer unitId, String realmGuid) {
		return inRealm(getUserDirectUnitInUnit(userId, unitId), realmGuid);
	}

	@Override
	public List<Org> getOrgList(Integer userId, String realmGuid) {
		List<Org> mine = getOrgsByUserId(userId);
		// Ancestors including the user's own orgs, then all descendants; the two lists may overlap
		// when one of the user's orgs lies under another, so they are merged by guid before the
		// realm filter.
		List<Org> orgs = new ArrayList<>(orgDmn.listParentByOrgs(mine, true));
		orgs.addAll(orgDmn.listChildrenByOrgsRecursive(mine));
		return inRealm(distinct(orgs, Org::getGuid), realmGuid);
	}

	/** 单位上一级的单位，即用户所在地区的上级部门 */
	@Override
	public List<OrgDTO> getRegionalDepartmentOfUser(String userGuid) {
		List<Org> parents = new ArrayList<>();
		for (Org unit : listUserUnit(userGuid)) {
			// getUintParentUnit skips the unit itself and returns the nearest unit above it, or
			// null at the top, which is skipped here.
			Org parent = orgDmn.getUintParentUnit(unit.getGuid());
			if (parent != null) {
				parents.add(parent);
			}
		}
		return map(distinct(parents, Org::getGuid), o -> BeanHelper.copyProperties(o, OrgDTO.class));
	}

	/** 属于该权限域的机构；未指定权限域时不过滤 */
	private List<Org> inRealm(List<Org> orgs, String realmGuid) {
		// Each org's realm is looked up one by one through orgDmn.getRealmGuidByOrgGuid.
		return StringUtils.isBlank(realmGuid) ? orgs
				: filter(orgs, o -> realmGuid.equals(orgDmn.getRealmGuidByOrgGuid(o.getGuid())));
	}

	private List<Org> inUnit(List<Org> orgs, Integer unitId) {
		// Prefix match on tree code, so the unit itself and everything below it pass, and orgs
		// without a tree code are dropped.
		String treeCode = orgDmn.getOrg(unitId).getTreeCode();
		return filter(orgs, o -> o.getTreeCode() != null && o.getTreeCode().startsWith(treeCode));
	}

	///////////////// 机构 /////////////////

	@Override
	public OrgDTO addOrg(Org org, String realmGuid, String parentGuid) {
		// Copies into an OrgDTO so the parent guid can be set without touching the caller's
		// object; addOrgsOfRealm then checks realm and parent.
		OrgDTO dto = BeanHelper.copyProperties(org, OrgDTO.class);
		dto.setParentGuid(parentGuid);
		return BeanHelper.copyProperties(orgDmn.addOrgsOfRealm(realmGuid, dto), OrgDTO.class);
	}

	@Override
	public void changeOrgSortUp(String orgGuid) {
		new SiblingSortModifier().moveUp(orgGuid);
	}

	@Override
	public void changeOrgSortDown(String orgGuid) {
		new SiblingSortModifier().moveDown(orgGuid);
	}

	/** 父机构（为null时为根）下的正常机构，按排序号 */
	private List<Org> children(String parentGuid) {
		// Zero start and length return the whole list, and false limits it to direct children.
		return orgDmn.getChildren(parentGuid, 0, 0, false);
	}

	/** nodeColletion中的机构GUID标记为选中 */
	@Override
	public List<TreeNodeDTO> getExtOrgTree(String orgGuid, Collection nodeColletion, int integer) {
		List<TreeNodeDTO> tree = new ArrayList<>();
		for (Org org : children(orgGuid)) {
			TreeNodeDTO node = new TreeNodeDTO();
			node.setId(org.getGuid());
			node.setText(org.getFullName());
			// A node is checked when its guid is in nodeColletion; a null collection leaves all
			// nodes unchecked.
			node.setChecked(nodeColletion != null && nodeColletion.contains(org.getGuid()));
			// integer is the depth still to expand: values above 1 recurse with one less, while 1
			// or below leaves children null for lazy loading.
			node.setChildren(integer > 1 ? getExtOrgTree(org.getGuid(), nodeColletion, integer - 1) : null);
			// For unexpanded nodes leafness needs an extra children query; for expanded ones the
			// loaded list answers it.
			node.setLeaf(node.getChildren() == null ? children(org.getGuid()).isEmpty() : node.getChildren().isEmpty());
			tree.add(node);
		}
		return tree;
	}

	@Override
	public List<TreeNodeDTO> getLazyTreeByOrgId(int orgId) {
		// Depth 1 returns only the org's direct children with null child lists, suited to lazy
		// tree loading.
		return getExtOrgTree(orgDmn.getOrg(orgId).getGuid(), null, 1);
	}

	@Override
	public List<Org> getOrgByRoles(Collection<String> roleGuid, List<Integer> orgTypes) {
		// A null or empty type list is widened to all three org types by
		// OrgDmnImpl.allTypesIfEmpty.
		return orgRoleDmn.getOrgByRoleGuidAndOrgTypes(roleGuid, OrgDmnImpl.allTypesIfEmpty(orgTypes));
	}

	@Override
	public List<Org> getOrgByRolesAndUserId(List<String> roleGuids, Integer userId, List<Integer> orgTypes) {
		return getOrgByRolesAndUserGuid(roleGuids, userGuid(userId), orgTypes);
	}

	@Override
	public List<Org> getOrgByRolesAndUserGuid(List<String> roleGuids, String userGuid, List<Integer> orgTypes) {
		return stationDmn.getOrgByRoleGuidInAndOrgTypeInAndUserGuid(roleGuids, OrgDmnImpl.allTypesIfEmpty(orgTypes), userGuid);
	}

	///////////////// 岗位角色 /////////////////

	@Override
	public List<Role> getRolesByOrg(String orgGuid) {
		return orgRoleDmn.getRolesByOrg(orgGuid);
	}

	@Override
	public List<Role> getRoleOfOrg(Collection<String> orgGuids) {
		List<Role> roles = new ArrayList<>();
		for (String orgGuid : orgGuids) {
			roles.addAll(orgRoleDmn.getRolesByOrg(orgGuid));
		}
		// Roles shared by several orgs appear once, keeping the first occurrence in org order.
		return distinct(roles, Role::getGuid);
	}

	@Override
	public List<Role> getRoleOfOrgByOrgId(Collection<Integer> orgIds) {
		return getRoleOfOrg(orgGuidsByIds(orgIds));
	}

	@Override
	public Page<Role> prepareRolesCanAddToOrg(Integer orgId, Integer level, String name, String realmGuid) {
		// Returns all candidates for the org as one unpaged page.
		return rolesCanAdd(orgDmn.getOrg(orgId).getGuid(), name, realmGuid, Pageable.unpaged());
	}

	@Override
	public Page<Role> prepareStationRole(Pageable pageable, String orgGuid, String realmGuid, String keyword) {
		return rolesCanAdd(orgGuid, keyword, realmGuid, pageable);
	}

	/** 机构尚未挂载的自定义角色，按名称检索，限于该权限域或不属任何域的角色 */
	private Page<Role> rolesCanAdd(String orgGuid, String word, String realmGuid, Pageable pageable) {
		// Candidates are fetched unpaged because the realm filter runs in memory afterwards;
		// paging first would give short or empty pages.
		Page<Role> all = StringUtils.isBlank(word) ? orgRoleDmn.getRolesCanAddToOrg(orgGuid, Pageable.unpaged())
				: orgRoleDmn.getRolesCanAddToOrg(orgGuid, word, Pageable.unpaged());
		return page(filter(all.getContent(), r -> canServeRealm(r, realmGuid)), pageable);
	}

	private static boolean canServeRealm(Role role, String realmGuid) {
		// A blank realm accepts every role, and a role with no realm is usable in any realm.
		return StringUtils.isBlank(realmGuid) || role.getRealmGuid() == null || realmGuid.equals(role.getRealmGuid());
	}

	@Override
	public List<OrgRole> addStationRolesToOrg(String orgGuid, List<String> roleGuids) {
		// One org-role link is added per guid, in list order.
		return map(roleGuids, roleGuid -> orgRoleDmn.add(orgGuid, roleGuid));
	}

	/** 机构去掉角色时，该机构人员的此项职务一并去掉 */
	@Override
	public void deleteStationRolesFromOrg(String orgGuid, List<String> roleGuids) {
		orgRoleDmn.deleteByOrgGuidAndRoleGuidIn(orgGuid, roleGuids);
		stationDmn.deleteByOrgGuidAndRoleGuidIn(orgGuid, roleGuids);
	}

	@Override
	public void chanegOrgRoleSortNoUp(String orgGuid, String roleGuid) {
		// The org-role link is looked up by org and role, and its own guid is what moveUp and
		// moveDown work on.
		orgRoleDmn.moveUp(orgRoleDmn.load(orgGuid, roleGuid).getGuid());
	}

	@Override
	public void chanegOrgRoleSortNoDown(String orgGuid, String roleGuid) {
		orgRoleDmn.moveDown(orgRoleDmn.load(orgGuid, roleGuid).getGuid());
	}

	@Override
	public void addStationRole(String orgGuid, String realmGuid, List<String> roleGuids) {
		// Roles outside the realm are dropped before adding; roles with no realm pass.
		addStationRolesToOrg(orgGuid, rolesInRealm(roleGuids, realmGuid));
	}

	@Override
	public void deleteStationRoles(String orgGuid, List<String> roleGuids) {
		deleteStationRolesFromOrg(orgGuid, roleGuids);
	}

	@Override
	public void deleteStationRoles(String orgGuid, String realmGuid, List<String> roleGuids) {
		deleteStationRoles(orgGuid, rolesInRealm(roleGuids, realmGuid));
	}

	private List<String> rolesInRealm(List<String> roleGuids, String realmGuid) {
		// Loads each role by guid to read its realm.
		return filter(roleGuids, guid -> canServeRealm(roleDmn.getRole(guid), realmGuid));
	}

	@Override
	public void addUserToStationRole(String orgGuid, String roleGuid, String userGuid) {
		// Records the station for this org user, then makes the user a role member only if not one
		// already, so repeated calls add no duplicate membership.
		stationDmn.addRoleToOrgUser(roleGuid, orgGuid, userGuid);
		if (!roleMemberDmn.existsByRoleGuidAndMemberGuid(roleGuid, userGuid)) {
			roleMemberDmn.add(roleGuid, userGuid, 0);
		}
	}

	/** 机构所在权限域中尚不是该角色成员的岗位人员 */
	@Override
	public Page<OrgUser> prepareStationUserMember(Pageable pageable, String orgGuid, String roleGuid, String keyword) {
		// The realm is derived from the org itself, through its nearest ancestor linked to a
		// realm.
		return orgUserDmn.prepareStationUserMemberByPage(pageable, orgDmn.getRealmGuidByOrgGuid(orgGuid), roleGuid,
				keyword);
	}

	@Override
	public List<Role> getStationRolesByOrgUser(String orgGuid, String userGuid) {
		// Role guids are turned into Role objects one call per guid, keeping the station order.
		return map(stationDmn.getRoleGuidsByOrgUser(orgGuid, userGuid), roleDmn::getRole);
	}

	///////////////// 工具 /////////////////

	private static <T, R> List<R> map(Iterable<T> items, Function<? super T, R> mapper) {
		// Accepts any Iterable, not only collections, by streaming its spliterator sequentially.
		return StreamSupport.stream(items.spliterator(), false).map(mapper).collect(Collectors.toList());
	}

	private static <T> List<T> filter(Collection<? extends T> items, Predicate<? super T> test) {
		return items.stream().filter(test).collect(Collectors.toList());
	}

	private static <T> List<T> distinct(Collection<T> items, Function<T, String> key) {
		// Keeps the first item for each key in encounter order; later duplicates are dropped by
		// the merge function.
		return new ArrayList<>(items.stream().collect(Collectors.toMap(key, t -> t, (a, b) -> a, LinkedHashMap::new))
				.values());
	}

	private static <T> T first(List<T> items) {
		return items.isEmpty() ? null : items.get(0);
	}

	private static String names(List<Org> orgs) {
		// Duplicate full names appear once; an empty list gives an empty string.
		return orgs.stream().map(Org::getFullName).distinct().collect(Collectors.joining(","));
	}

	private static boolean contains(String value, String word) {
		// A blank search word matches everything; StringUtils.contains is false for a null value
		// with a non-blank word.
		return StringUtils.isBlank(word) || StringUtils.contains(value, word);
	}

	/** 将列表按分页参数截取为一页 */
	private static <T> Page<T> page(List<T> all, Pageable pageable) {
		if (pageable.isUnpaged()) {
			return new PageImpl<>(all);
		}
		// The offset is clamped to the list size, so a page past the end is empty while still
		// reporting the total. Example: 25 items with size 10 and offset 20 give items 20 to 24
		// and total 25; offset 30 gives an empty page.
		int from = (int) Math.min(pageable.getOffset(), all.size());
		return new PageImpl<>(all.subList(from, Math.min(from + pageable.getPageSize(), all.size())), pageable,
				all.size());
	}
}
