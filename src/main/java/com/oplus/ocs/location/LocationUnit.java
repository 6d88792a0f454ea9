/*
 * Entry point that returns the shared LocationUnitClient singleton for a Context.
 */
package com.oplus.ocs.location;

import android.content.Context;

public final class LocationUnit {

    public static LocationUnitClient getUnitClient(Context context) {
        return LocationUnitClient.getInstance(context);
    }
}
