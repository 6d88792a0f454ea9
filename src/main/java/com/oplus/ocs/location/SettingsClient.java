/*
 * Wraps a SettingsClientImpl built from the application context, so the Context passed in is not
 * kept.
 */
package com.oplus.ocs.location;

import android.content.Context;

public class SettingsClient {

    private final Context context;
    private SettingsClientImpl impl;

    public SettingsClient(Context context) {
        this.context = context.getApplicationContext();
        this.impl = new SettingsClientImpl(this.context);
    }

}
