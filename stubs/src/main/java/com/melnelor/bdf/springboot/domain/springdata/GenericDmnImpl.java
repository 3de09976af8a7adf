/*
 * Stand-in for the maker's BDF framework class (not served by any registry):
 * the base of every domain service, running its public methods in a transaction over the service's repository.
 */
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class GenericDmnImpl<T, ID extends Serializable> implements GenericDmn<T, ID> {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	public abstract GuidCrudRepository<T, ID> getRepository();

	@Override
	public T save(T entity) {
		return getRepository().save(entity);
	}

	@Override
	public List<T> save(Collection<T> entities) {
		return getRepository().saveAll(entities);
	}

	@Override
	public T loadByGuid(String guid) {
		T entity = getRepository().findByGuid(guid);
		if (entity == null) {
			throw new BusinessException("[guid={0}]的{1}不存在", guid, getEntityName());
		}
		return entity;
	}

	@Override
	public void delete(T entity) {
		getRepository().delete(entity);
	}
}
