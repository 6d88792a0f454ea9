package com.melvenix.android.event.xtapp;

/**
 * Posted on the otto bus when the user's right to manage the company's apps was checked again.
 */
public class AppAdminChangeEvent {

    /** The server time of the change that triggered the check. */
    public long time;
}
