/*
 * Spring Data repository for realms, with paging and a name-uniqueness check.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface RealmRepo extends GuidCrudRepository<RealmEntity, Integer> {

    /**
     * A nonzero count means a realm other than guid already uses the name.
     */
    int countByNameAndGuidNot(String name, String guid);

    Page<RealmEntity> findAll(Pageable pageable);
}
