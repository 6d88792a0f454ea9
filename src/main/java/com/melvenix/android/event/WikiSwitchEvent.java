package com.melvenix.android.event;

/**
 * Posted on the EventBus when the wiki entry switch was changed; the stored setting holds the new
 * value.
 */
public class WikiSwitchEvent {
}
