package com.melvenix.android.event;

import android.net.Uri;

/**
 * Posted on the otto bus when a scheme link asks the open chat to show a group file.
 */
public class GroupFileSchemeEvent {

    private final Uri uri;

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
