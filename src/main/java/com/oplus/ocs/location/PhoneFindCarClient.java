/*
 * Public wrapper that creates a PhoneFindCarClientImpl, and through it the shared
 * LocationUnitClient, on construction.
 */
package com.oplus.ocs.location;

import android.content.Context;

public class PhoneFindCarClient {

    private final Context context;
    private PhoneFindCarClientImpl impl;

    public PhoneFindCarClient(Context context) {
        this.context = context;
        this.impl = new PhoneFindCarClientImpl(context);
    }

}
