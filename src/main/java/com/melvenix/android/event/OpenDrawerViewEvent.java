package com.melvenix.android.event;

/**
 * Asks the home page to open its "me" drawer.
 */
public class OpenDrawerViewEvent {
}
