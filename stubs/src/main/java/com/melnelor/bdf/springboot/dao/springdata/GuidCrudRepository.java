/*
 * Stand-in for the maker's BDF framework interface (not served by any registry): a JPA repository with look-up by guid.
 */
package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends JpaRepository<T, ID> {

	T findByGuid(String guid);
}
