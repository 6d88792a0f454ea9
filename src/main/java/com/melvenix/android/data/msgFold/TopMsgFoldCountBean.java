package com.melvenix.android.data.msgFold;

/**
 * The cached result of measuring how many sessions fit above the fold of the session list,
 * stored as JSON in AppPrefs, with the screen state it was measured for; a change of any of those
 * makes the list measure again.
 */
public class TopMsgFoldCountBean {

    /** How many sessions fit. */
    public int itemCount;
    /** The list's top position the count was measured for. */
    public int firstPos;
    public int screenWidth;
    public int screenHeight;
    /** The display description from ScreenUtils.getScreenInfo(). */
    public String screenInfo;
    public int orientation;
    public int fragmentViewHeight;
    public int topViewHeight;
}
