/*
 * Stand-in for the maker's BDF framework interface (not served by any registry): the common domain-service operations.
 */
package com.melnelor.bdf.springboot.domain.springdata;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface GenericDmn<T, ID extends Serializable> {

	String getEntityName();

	T save(T entity);

	List<T> save(Collection<T> entities);

	T loadByGuid(String guid);

	void delete(T entity);
}
