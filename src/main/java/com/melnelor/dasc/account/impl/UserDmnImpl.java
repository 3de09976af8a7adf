/*
 * User domain service over UserRepo, built on GenericDmnImpl, with login, lookup, search and state
 * changes. State 1 is normal, 2 hung up and 3 left, and a user is available only when normal and
 * not locked. Password checks compare EncryptHelper.encrypt of the given value with the stored
 * value. Every save of a UserEntity passes through the mobile-uniqueness check in
 * save(UserEntity), including the state and lock changes. Dynamic searches build JPA criteria from
 * small helpers in which a blank input adds no condition.
 */
package com.melnelor.dasc.account.impl;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.UserDemissionEvent;
import com.melnelor.dasc.account.api.UserConfigSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dasc.util.PageUtil;
import com.melnelor.dcc.security.api.account.SimpleUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class UserDmnImpl extends GenericDmnImpl<UserEntity, Integer> implements UserDmn {

	@Autowired
	UserRepo userRepo;

	@Autowired
	UserConfigSvc userConfigSvc;

	/**
	 * Used only by dimission, to announce a departure after it has been saved.
	 */
	@Autowired
	ApplicationEventPublisher publisher;

	@Override
	public String getEntityName() {
		return "用户";
	}

	public GuidCrudRepository<UserEntity, Integer> getRepository() {
		return userRepo;
	}

	/**
	 * 用户查询可按状态过滤，给出各状态的用户数
	 */
	@Override
	public JSONObject prepare() {
		// Count for state 1 is findNormal's size minus findHangUp's size. For example, 10 normal
		// and 2 hung up give 1 → 8, 2 → 2, and 3 is the number of users who left.
		int hangUp = userRepo.findHangUp().size();
		JSONObject states = new JSONObject();
		states.put("1", userRepo.findNormal().size() - hangUp);
		states.put("2", hangUp);
		states.put("3", userRepo.findLeft().size());
		JSONObject json = new JSONObject();
		json.put("state", states);
		return json;
	}

	@Override
	public List<UserDTO> getAllUsers() {
		return convert2DTO(userRepo.findAll());
	}

	@Override
	public Page<User> pageUsers(int pageNo, int pageSize) {
		return userRepo.findAll(PageUtil.getPageable(pageNo, pageSize));
	}

	@Override
	public boolean isNomal(User user) {
		// A null user or a null state gives false, not an exception.
		return user != null && Integer.valueOf(1).equals(user.getState());
	}

	@Override
	public User dimission(UserEntity user) {
		// Save runs first so the event carries the guid of the stored user and is published only
		// if the save succeeded. The save also applies the mobile-number check.
		user.setState(3);
		UserEntity saved = save(user);
		publisher.publishEvent(new UserDemissionEvent(saved.getGuid()));
		return saved;
	}

	@Override
	public void hangup(String userGuid) {
		UserEntity user = loadByGuid(userGuid);
		user.setState(2);
		save(user);
	}

	@Override
	public User getUserByGuid(String userGuid) {
		return userRepo.getByGuid(userGuid);
	}

	@Override
	public List<User> getUserByGuids(Collection<String> userGuids) {
		return userRepo.getByGuids(userGuids);
	}

	@Override
	public List<User> getUserByGuids(String... userGuids) {
		return getUserByGuids(Arrays.asList(userGuids));
	}

	@Override
	public User getUserByLoginName(String loginName) {
		// With the flag off, a null flag included, the match is exact.
		if (Boolean.TRUE.equals(userConfigSvc.getIfIgnoreCaseWhenLogin())) {
			return getUserByLoginNameIgnoreCase(loginName);
		}
		return userRepo.getByLoginName(loginName);
	}

	@Override
	public User getUserByLoginNameIgnoreCase(String loginName) {
		// StringUtils.lowerCase returns null for a null name.
		return userRepo.getByLoginNameIgnoreCase(StringUtils.lowerCase(loginName));
	}

	@Override
	public User loadUserByLoginName(String loginName) {
		User user = getUserByLoginName(loginName);
		if (user == null) {
			throw new BusinessException("登录名为{0}的用户不存在", loginName);
		}
		return user;
	}

	@Override
	public UserEntity save(UserEntity user) {
		String mobile = user.getMobilephone();
		// A user without a guid passes "----" in its place, so the query still gets a non-blank
		// guid to exclude. A blank mobile number or a false flag skips the check.
		if (Boolean.TRUE.equals(userConfigSvc.getMobilephoneMustUnique()) && StringUtils.isNotBlank(mobile)
				&& getUserByMobilephoneAndGuidNot(mobile, StringUtils.defaultIfBlank(user.getGuid(), "----")) != null) {
			throw new BusinessException("手机号{0}已被其他用户使用", mobile);
		}
		return super.save(user);
	}

	@Override
	public User save(User user) {
		// Non-entity users are copied into a new UserEntity so they go through the same check.
		return save(user instanceof UserEntity ? (UserEntity) user : BeanHelper.copyProperties(user, UserEntity.class));
	}

	@Override
	public String getUserName(String guid) {
		User user = getUserByGuid(guid);
		return user == null ? null : user.getUserName();
	}

	/**
	 * guids非空时只查其中的用户，guids2非空时排除其中的用户
	 */
	@Override
	public Page<User> searchUser(int pageNo, int pageSize, Integer state, String keyword, Collection<String> guids,
			Collection<String> guids2) {
		// Null state, blank keyword and an empty or null guid collection each add no condition.
		// guids restricts the results to those users and guids2 excludes its users. The keyword
		// matches a substring of the user name or of the login name.
		return (Page) userRepo.findAll((r, q, cb) -> cb.and(
				state == null ? cb.conjunction() : cb.equal(r.get("state"), state),
				StringUtils.isBlank(keyword) ? cb.conjunction()
						: cb.or(like(cb, r, "userName", keyword), like(cb, r, "loginName", keyword)),
				guidIn(cb, r, guids, true), guidIn(cb, r, guids2, false)), PageUtil.getPageable(pageNo, pageSize));
	}

	/**
	 * 按姓名模糊查询，params中的属性按相等过滤
	 */
	@Override
	public List<User> getUserList(String userName, Map<String, Object> params) {
		// Each map key is used as an entity attribute name and compared for equality with its
		// value. A blank userName adds no name condition.
		return (List) userRepo.findAll((r, q, cb) -> {
			List<Predicate> ps = new ArrayList<>();
			ps.add(like(cb, r, "userName", userName));
			if (params != null) {
				params.forEach((k, v) -> ps.add(cb.equal(r.get(k), v)));
			}
			return cb.and(ps.toArray(new Predicate[0]));
		});
	}

	@Override
	public boolean isUserAvailable(String userGuid) {
		return available(getUserByGuid(userGuid));
	}

	@Override
	public List<User> findNormal() {
		return userRepo.findNormal();
	}

	@Override
	public List<User> findByGuidNotInAndState(List<String> guids, int state) {
		return userRepo.findByGuidNotInAndState(guids, state);
	}

	@Override
	public boolean verifyLoginPwd(String loginName, String loginPwd) {
		User user = getUserByLoginName(loginName);
		// available returns false for a null user, so the password is not compared and nothing is
		// dereferenced.
		return available(user) && StringUtils.equals(EncryptHelper.encrypt(loginPwd), user.getLoginPwd());
	}

	@Override
	public boolean verifySignPwd(String userName, String carID) {
		User user = getUserByLoginName(userName);
		return available(user) && StringUtils.equals(EncryptHelper.encrypt(carID), user.getSignPwd());
	}

	@Override
	public List<UserDTO> getUsersOfRealms(String realmGuid) {
		return convert2DTO(userRepo.findByRealmGuid(realmGuid));
	}

	/**
	 * 与UserRepo中的域查询一致：只查正常用户，排除userGuids中的用户
	 */
	@Override
	public Page<UserDTO> pageUsersOfRealms(int pageNo, int pageSize, Set<String> realmGuids, String userName,
			String loginName, String mobilePhone, Collection<String> userGuids) {
		// Restricts the results to the given realms and to state 1. Blank name, login name and
		// phone filters and an empty userGuids add no condition.
		return convert2DTO(userRepo.findAll((r, q, cb) -> cb.and(r.get("realmGuid").in(realmGuids),
				cb.equal(r.get("state"), 1), like(cb, r, "userName", userName), like(cb, r, "loginName", loginName),
				like(cb, r, "mobilephone", mobilePhone), guidIn(cb, r, userGuids, false)),
				PageUtil.getPageable(pageNo, pageSize)));
	}

	@Override
	public String getUserLoginPwdByLoginName(String loginName) {
		User user = getUserByLoginName(loginName);
		// The user is first resolved, possibly without regard to case, and then its stored login
		// name is used, so the password query matches exactly.
		return user == null ? null : userRepo.findLoginPwdByLoginName(user.getLoginName());
	}

	@Override
	public void unlockUser(String userGuid) {
		UserEntity user = loadByGuid(userGuid);
		user.setLocked(false);
		// Unlocking also resets the failure count, so counting starts again from 0.
		user.setLoginFailCount(0);
		save(user);
	}

	@Override
	public void lockUser(String userGuid) {
		UserEntity user = loadByGuid(userGuid);
		user.setLocked(true);
		save(user);
	}

	@Override
	public void leaveUserFromRealm(String userGuid) {
		// Leaving a realm means setting realmGuid to null.
		addUserToRealm(userGuid, null);
	}

	@Override
	public Page pageUsersWithoutRealm(Integer pageNo, Integer pageSize, Integer realmType, String keyword) {
		if (StringUtils.isBlank(keyword)) {
			return userRepo.pageUsersWithoutRealm(realmType, PageUtil.getPageable(pageNo, pageSize));
		}
		// The keyword is lowercased only on this path.
		return userRepo.pageUsersWithoutRealm(realmType, StringUtils.lowerCase(keyword), PageUtil.getPageable(pageNo, pageSize));
	}

	@Override
	public void addUserToRealm(String userGuid, String realmGuid) {
		UserEntity user = loadByGuid(userGuid);
		user.setRealmGuid(realmGuid);
		save(user);
	}

	@Override
	public String prepareSearchBar() {
		return "";
	}

	@Override
	public void setLoginFailCount(String loginNmae, int failCount) {
		// loadUserByLoginName throws a BusinessException for an unknown name, so nothing is saved
		// for it.
		UserEntity user = (UserEntity) loadUserByLoginName(loginNmae);
		user.setLoginFailCount(failCount);
		save(user);
	}

	@Override
	public SimpleUserDTO getSimpleInfo(String userGuid) {
		return BeanHelper.copyProperties(getUserByGuid(userGuid), SimpleUserDTO.class);
	}

	/**
	 * 登录名是否已被其他用户使用
	 */
	@Override
	public boolean exists(User user) {
		User other = getUserByLoginName(user.getLoginName());
		// True only when a different user holds the name. With case-insensitive login enabled,
		// "ZhangSan" clashes with an existing "zhangsan".
		return other != null && !StringUtils.equals(other.getGuid(), user.getGuid());
	}

	@Override
	public UserDTO convert2DTO(User user) {
		return BeanHelper.copyProperties(user, UserDTO.class);
	}

	@Override
	public List<UserDTO> convert2DTO(List users) {
		List<UserDTO> dtos = new ArrayList<>();
		for (Object user : users) {
			// Each element is cast to User, so the raw list must hold only users.
			dtos.add(convert2DTO((User) user));
		}
		return dtos;
	}

	@Override
	public Page<UserDTO> convert2DTO(Page users) {
		return BeanHelper.convertPage(users, UserDTO.class);
	}

	@Override
	public User getUserByMobilephone(String mobilephone) {
		return first(userRepo.findByMobilephone(mobilephone));
	}

	@Override
	public User getUserByMobilephoneAndGuidNot(String mobilephone, String guid) {
		return first(userRepo.findByMobilephoneAndGuidNot(mobilephone, guid));
	}

	// 正常状态且未锁定
	private boolean available(User user) {
		// A null user fails isNomal, so getLocked is never called on it.
		return isNomal(user) && !Boolean.TRUE.equals(user.getLocked());
	}

	private static User first(List users) {
		// Returns null for a null or empty list, otherwise the first element.
		return CollectionUtils.isEmpty(users) ? null : (User) users.get(0);
	}

	private static Predicate like(CriteriaBuilder cb, Root<UserEntity> r, String field, String value) {
		// The value is wrapped in % on both sides, so any substring matches, and % or _ inside it
		// act as LIKE wildcards.
		return StringUtils.isBlank(value) ? cb.conjunction() : cb.like(r.<String>get(field), "%" + value + "%");
	}

	private static Predicate guidIn(CriteriaBuilder cb, Root<UserEntity> r, Collection<String> guids, boolean in) {
		// An empty or null collection gives a condition that is always true, so it does not
		// filter.
		if (CollectionUtils.isEmpty(guids)) {
			return cb.conjunction();
		}
		Predicate p = r.get("guid").in(guids);
		return in ? p : cb.not(p);
	}
}
