/*
 * Maintains which users manage which realms. A user's demission event deletes all of that user's
 * manager rows. Additions check for an existing realm and user pair first, so the collection and
 * DTO overloads, which all end in the single-pair add, never create a duplicate. Realm lookups for
 * a user return an empty list rather than null.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.UserDemissionEvent;
import com.melnelor.dasc.account.api.RealmManager;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dasc.account.impl.jpa.RealmManagerRepo;
import com.melnelor.dasc.util.PageUtil;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Realm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
public class RealmManagerDmnImpl extends GenericDmnImpl<RealmManagerEntity, Integer> implements RealmManagerDmn {
	@Autowired
	RealmManagerRepo realmManagerRepo;

	/**
	 * The event source's string form is treated as the user guid.
	 */
	@EventListener
	void userDeleted(UserDemissionEvent event) {
		realmManagerRepo.deleteByUserGuid(event.getSource().toString());
	}

	@Override
	public String getEntityName() {
		return "域管理";
	}

	public GuidCrudRepository<RealmManagerEntity, Integer> getRepository() {
		return realmManagerRepo;
	}

	@Override
	public List<User> getRealmManagers(String realmGuid) {
		return realmManagerRepo.findUserByRealmGuid(realmGuid);
	}

	@Override
	public Page<User> getRealmManagerPrepare(Integer pageIndex, Integer pageSize, String realmGuid, String searchContent) {
		Pageable pageable = PageUtil.getPageable(pageIndex, pageSize);
		// A non-blank search term selects the filtered overload; both list users of the realm who
		// are not yet managers.
		if (StringUtils.isNotBlank(searchContent)) {
			return realmManagerRepo.findUserOfRealmNotManager(realmGuid, searchContent, pageable);
		}
		return realmManagerRepo.findUserOfRealmNotManager(realmGuid, pageable);
	}

	@Override
	public void add(String realmGuid, List<String> userGuids) {
		for (String userGuid : userGuids) {
			add(realmGuid, userGuid);
		}
	}

	@Override
	public void add(RealmManager rme) {
		add(rme.getRealmGuid(), rme.getUserGuid());
	}

	@Override
	public void add(String realmGuid, String userGuid) {
		// The existence check keeps the add idempotent: a second call for the same pair saves
		// nothing.
		List realmUsers = realmManagerRepo.findByRealmGuidAndUserGuid(realmGuid, userGuid);
		if (CollectionUtils.isEmpty(realmUsers)) {
			RealmManagerEntity realmUser = new RealmManagerEntity();
			realmUser.setRealmGuid(realmGuid);
			realmUser.setUserGuid(userGuid);
			getRepository().save(realmUser);
		}
	}

	@Override
	public void delete(String realmGuid, List<String> userGuids) {
		realmManagerRepo.deleteByRealmGuidAndUserGuidIn(realmGuid, userGuids);
	}

	@Override
	public List<Realm> getRealmsOfUser(String userGuid) {
		List<Realm> realms = null;
		// A blank guid skips the query, and a null result becomes an empty list, so callers never
		// get null.
		if (StringUtils.isNotBlank(userGuid)) {
			realms = realmManagerRepo.getRealmByUserGuid(userGuid);
		}
		if (realms == null) {
			realms = new ArrayList<>();
		}
		return realms;
	}

	@Override
	public List<Realm> getRealmsOfUserByLoginName(String loginName) {
		List<Realm> realms = null;
		// Handles a blank login name in the same way: the query is skipped and an empty list is
		// returned.
		if (StringUtils.isNotBlank(loginName)) {
			realms = realmManagerRepo.getRealmByLoginName(loginName);
		}
		if (realms == null) {
			realms = new ArrayList<>();
		}
		return realms;
	}

	@Override
	public void deleteByUserGuid(String userGuid) {
		realmManagerRepo.deleteByUserGuid(userGuid);
	}

}
