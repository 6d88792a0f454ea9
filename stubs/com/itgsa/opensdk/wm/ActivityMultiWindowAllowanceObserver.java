package com.itgsa.opensdk.wm;

/**
 * Stand-in for the ITGSA multi-window SDK (com.itgsa.opensdk.wm): told when the allowed window
 * switches of the observed activity change.
 */
public class ActivityMultiWindowAllowanceObserver {

    public void onMultiWindowAllowanceChanged(ActivityMultiWindowAllowance allowance) {
    }
}
