/*
 * A Spring application event whose source is the GUID string of the user it concerns.
 */
package com.melnelor.dasc.account;

import org.springframework.context.ApplicationEvent;

public class UserDemissionEvent extends ApplicationEvent {
    public UserDemissionEvent(String userGuid) {
        super(userGuid);
    }

    private static final long serialVersionUID = -1757895506941857880L;
}
