/*
 * Records password changes per user and type, and reads them back newest first. Each change is
 * stored with the current time as changeTime. The history queries page on changeTime descending.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.PwdHistory;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryRepo;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class PwdHistoryDmnImpl extends GenericDmnImpl<PwdHistoryEntity, Integer> implements PwdHistoryDmn {

	@Autowired
	PwdHistoryRepo pwdHistoryRepo;

	@Override
	public String getEntityName() {
		return "密码历史";
	}

	public GuidCrudRepository<PwdHistoryEntity, Integer> getRepository() {
		return pwdHistoryRepo;
	}

	@Override
	public void pwdUpdated(String userGuid, String pwd, int type) {
		PwdHistoryEntity pwdHistory = new PwdHistoryEntity();
		// The change time is the moment of this call, and the history queries order by it.
		pwdHistory.setChangeTime( new Date() );
		pwdHistory.setPwd(pwd);
		pwdHistory.setType(type);
		pwdHistory.setUserGuid(userGuid);
		this.save(pwdHistory);
	}

	@Override
	public List<PwdHistory> getPwdHistory(int count, String userGuid, int type) {
		// The first page, of size count, sorted by changeTime descending, holds the count most
		// recent changes.
		PageRequest pageRequest = new PageRequest(0, count, new Sort(Sort.Direction.DESC, "changeTime"));
		// Only login and sign password types are queryable; any other type raises a
		// BusinessException.
		if (PwdHistory.PWD_TYPE_LOGIN == type || PwdHistory.PWD_TYPE_SIGN == type) {
			return pwdHistoryRepo.findByUserGuidAndType(userGuid, type, pageRequest).getContent();
		}
		throw new BusinessException("密码修改历史中仅仅可以查询到登陆和签字密码");
	}

	@Override
	public PwdHistory getLatestChange(String userGuid) {
		// A single-row page ordered newest first yields the latest login-password change, or null
		// when the user has none.
		Pageable pageable = new PageRequest(0, 1, new Sort(Sort.Direction.DESC, "changeTime"));
		Page page = pwdHistoryRepo.findByUserGuidAndType(userGuid, PwdHistory.PWD_TYPE_LOGIN, pageable);
		if (page.hasContent()) {
			return (PwdHistory) page.getContent().get(0);
		}
		return null;
	}
}
