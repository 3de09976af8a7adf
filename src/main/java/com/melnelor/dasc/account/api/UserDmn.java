/*
 * Declares the user domain operations on top of GenericDmn for UserEntity records with Integer
 * ids, while most lookups here take String guids, login names or mobile phones. It covers single
 * and batch lookups, paged and filtered searches, realm membership, locking, login-failure counts,
 * password checks and conversion of users to DTO forms.
 */
package com.melnelor.dasc.account.api;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.SimpleUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;

public interface UserDmn extends GenericDmn<UserEntity, Integer> {
	JSONObject prepare();
	List<UserDTO> getAllUsers();

	Page<User> pageUsers(int pageNo, int pageSize);

	boolean isNomal(User user);

	User dimission(UserEntity user);

	void hangup(String userGuid);

	User getUserByGuid(String userGuid);

	List<User> getUserByGuids(Collection<String> userGuids);

	/**
	 * Varargs form of the Collection overload above, for callers holding a few guids.
	 */
	List<User> getUserByGuids(String ... userGuids);

	User getUserByLoginName(String loginName);

	/**
	 * Case-insensitive counterpart of getUserByLoginName.
	 */
	User getUserByLoginNameIgnoreCase(String loginName);

	User loadUserByLoginName(String loginName);

	User save(User user);

	String getUserName(String guid);

	/**
	 * The two guid collections are separate filters alongside state and keyword, and the page is
	 * chosen by pageNo and pageSize.
	 */
	Page<User> searchUser(int pageNo, int pageSize, Integer state, String keyword, Collection<String> guids, Collection<String> guids2);

	List<User> getUserList(String userName, Map<String, Object> params);

	boolean isUserAvailable(String userGuid);

	List<User> findNormal();

	List<User> findByGuidNotInAndState(List<String> guids, int state);

	boolean verifyLoginPwd(String loginName, String loginPwd);

	boolean verifySignPwd(String userName, String carID);

	List<UserDTO> getUsersOfRealms(String realmGuid);

	Page<UserDTO> pageUsersOfRealms(int pageNo, int pageSize, Set<String> realmGuids, String userName, String loginName, String mobilePhone, Collection<String> userGuids);

	String getUserLoginPwdByLoginName(String loginName);

	void unlockUser(String userGuid);

	void lockUser(String userGuid);

	void leaveUserFromRealm(String userGuid);

	Page pageUsersWithoutRealm(Integer pageNo, Integer pageSize, Integer realmType, String keyword);

    void addUserToRealm(String userGuid, String realmGuid);

	String prepareSearchBar();

	/**
	 * Records the given failure count against the user found by login name.
	 */
	void setLoginFailCount(String loginNmae, int failCount);

    SimpleUserDTO getSimpleInfo(String userGuid);

	boolean exists(User user);

	UserDTO convert2DTO(User user);

	/**
	 * Takes a raw List and a raw Page, so the element types are not checked at compile time.
	 */
	List<UserDTO> convert2DTO(List users);

    Page<UserDTO> convert2DTO(Page users);

	User getUserByMobilephone(String mobilephone);

	/**
	 * Same lookup as getUserByMobilephone but skips the user with the given guid.
	 */
	User getUserByMobilephoneAndGuidNot(String mobilephone, String guid);
}
