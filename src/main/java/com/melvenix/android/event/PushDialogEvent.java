package com.melvenix.android.event;

/**
 * Posted on the otto bus to close the push dialog page.
 */
public class PushDialogEvent {
}
