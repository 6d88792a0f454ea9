package com.galvonex.response;

/**
 * One colleague's work status, as the status sync returns it.
 */
public class UserStatus {
    public String personId;
    public String eid;
    public String status;
}
