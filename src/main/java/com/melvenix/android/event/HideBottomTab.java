package com.melvenix.android.event;

/**
 * Posted on the EventBus by a web or Flutter page to hide or show the home page's bottom tab bar.
 */
public class HideBottomTab {

    public final boolean hide;

    public HideBottomTab(boolean hide) {
        this.hide = hide;
    }
}
