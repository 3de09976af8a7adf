/*
 * Stores and reads password history records, keyed by user GUID and by the PwdHistory type code.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;

import java.util.List;

public interface PwdHistoryDmn extends GenericDmn<PwdHistoryEntity, Integer> {

    /**
     * Records a new password for a user and type.
     */
    void pwdUpdated(String userGuid, String newPwd, int type);

    /**
     * count caps how many records are returned for that user and type.
     */
    List<PwdHistory> getPwdHistory(int count, String userGuid, int type);

    PwdHistory getLatestChange(String userGuid);
}
