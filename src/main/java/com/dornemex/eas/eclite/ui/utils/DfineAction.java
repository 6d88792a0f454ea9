package com.dornemex.eas.eclite.ui.utils;

/**
 * State of the login session shared by the whole process.
 */
public final class DfineAction {

    /** Set while a user is logged in; cleared on logout. */
    public static boolean isLogin;
    /** Set on the first login of this process. */
    public static boolean firstLogin;
    /** Set when the last login attempt failed. */
    public static boolean loginFailed;
    /** Cleared while the user switches company. */
    public static boolean isActive = true;
    /** Whether contact updates may be written to the local store. */
    public static boolean insertEnable = true;
    /** The logged-in user's person id and open id. */
    public static String personId;
    public static String openId;

    private DfineAction() {
    }
}
