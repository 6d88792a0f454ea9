package com.melvenix.android.event;

/**
 * Posted on the otto bus to close the wiki Flutter page.
 */
public class DismissWikiViewEvent {
}
