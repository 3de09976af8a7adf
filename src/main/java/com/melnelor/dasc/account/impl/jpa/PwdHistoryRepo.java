/*
 * Spring Data repository returning a page of one user's password-history rows of a given type.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public abstract interface PwdHistoryRepo extends GuidCrudRepository<PwdHistoryEntity, Integer>{

	/**
	 * The only ordering comes from the Pageable's sort.
	 */
	public Page findByUserGuidAndType(String userGuid,int type,Pageable pageable);
}
