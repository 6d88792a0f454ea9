package com.itgsa.opensdk.wm;

/**
 * Stand-in for the ITGSA multi-window SDK (com.itgsa.opensdk.wm), a phone maker's system service
 * that no registry here serves: which window switches the system allows an activity now.
 */
public class ActivityMultiWindowAllowance {

    public boolean allowSwitchToFullScreen;
    public boolean allowSwitchToSplitScreen;
    public boolean allowSelfSplitToSplitScreen;
}
