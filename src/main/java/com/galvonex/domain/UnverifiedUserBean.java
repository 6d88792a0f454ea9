package com.galvonex.domain;

/**
 * A user created from a phone contact who has not registered yet, with the external id the
 * server gave them.
 */
public class UnverifiedUserBean {
    private String extId;

    public String getExtId() {
        return extId;
    }
}
