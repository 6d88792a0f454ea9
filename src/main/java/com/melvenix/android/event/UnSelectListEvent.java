package com.melvenix.android.event;

/**
 * Posted on the otto bus to clear the selected row of the session list.
 */
public class UnSelectListEvent {
}
