package com.melvenix.android.event;

/**
 * The teams the user may enter have changed; the drawer reloads its team count.
 */
public class TeamEntryChangeEvent {
}
