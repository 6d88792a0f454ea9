/*
 * Stores the application context rather than the passed one and builds a
 * FusedLocationProviderClientImpl from it when constructed.
 */
package com.oplus.ocs.location;

import android.content.Context;

public class FusedLocationProviderClient {
    private final Context context;
    private FusedLocationProviderClientImpl clientImpl;

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.clientImpl = new FusedLocationProviderClientImpl(this.context);
    }
}
