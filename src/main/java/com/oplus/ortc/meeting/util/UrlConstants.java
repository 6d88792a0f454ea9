/*
 * Collects the meeting server's interface paths as constants. Each path is appended directly to
 * the environment's base host, as MeetingUtils2.buildUrl does before it adds the common query
 * parameters.
 */
package com.oplus.ortc.meeting.util;

/**
 * Paths of the meeting server's interfaces, under EnvConfig2.getBaseApiHost().
 */
public final class UrlConstants {
    /**
     * Every path starts with a slash, because buildUrl joins it straight onto the host with no
     * separator.
     */
    public static final String LOGIN = "/omeet/user/login";
    public static final String AUTH_LOGIN = "/omeet/user/authLogin";
    public static final String LOGOUT = "/omeet/user/logout";
    public static final String CHECK_MEETING_ID = "/omeet/room/checkRoomId";
    public static final String CHECK_PWD = "/omeet/room/checkPwd";
    public static final String JOIN_MEET = "/omeet/room/join";
    public static final String CHECK_ROOM_MASTER = "/omeet/room/checkRoomMaster";
    public static final String START_CALL = "/omeet/call/start";
    public static final String REFUSE_CALL = "/omeet/call/refuse";
    public static final String QUERY_CALL = "/omeet/call/query";
    public static final String DELETE_CALL = "/omeet/call/delete";

    private UrlConstants() {
    }
}
