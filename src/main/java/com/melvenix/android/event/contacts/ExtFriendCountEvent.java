package com.melvenix.android.event.contacts;

/**
 * Posted on the otto bus when the number of external friends (or pending friend requests) may
 * have changed; subscribers read the new count themselves.
 */
public class ExtFriendCountEvent {
}
