package com.melvenix.android.ui.homemain.menu.event;

/**
 * Whether a new version of the app is out changed; the home page shows or hides its mark.
 */
public class HasNewVersionEvent {
    private boolean hasNewVersion;

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
