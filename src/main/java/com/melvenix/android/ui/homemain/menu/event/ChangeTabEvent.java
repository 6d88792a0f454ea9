package com.melvenix.android.ui.homemain.menu.event;

/**
 * Posted on the EventBus when the home page has to check its tabs again (the mail tab).
 */
public class ChangeTabEvent {
}
