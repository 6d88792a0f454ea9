package com.melvenix.android.event;

/**
 * Posted on the otto bus when a scheme link could not be handled by this version of the app.
 */
public class UnKnownEvent {
}
