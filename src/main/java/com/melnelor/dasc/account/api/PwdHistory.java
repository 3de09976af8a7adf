/*
 * Serializable password history record holding a user GUID, the password, its change time and a
 * type of PWD_TYPE_LOGIN (1) or PWD_TYPE_SIGN (2).
 */
package com.melnelor.dasc.account.api;

import java.io.Serializable;
import java.util.Date;

public interface PwdHistory extends Serializable {
    int PWD_TYPE_LOGIN = 1;
    int PWD_TYPE_SIGN = 2;

    Integer getType();

    void setType(Integer type);

    String getUserGuid();

    void setUserGuid(String userGuid);

    String getPwd();

    void setPwd(String pwd);

    Date getChangeTime();

    void setChangeTime(Date changeTime);
}
