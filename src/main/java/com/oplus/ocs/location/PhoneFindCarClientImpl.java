/*
 * Fetches the process-wide LocationUnitClient and passes two static method references to it:
 * onConnectionSucceed to c and onConnectionFailed to a. Both callbacks only write a debug log. The
 * chained result is kept as the client.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;

public class PhoneFindCarClientImpl {

    private final Context context;
    private final LocationUnitClient client;

    public PhoneFindCarClientImpl(Context context) {
        this.context = context;
        // Because getUnitClient returns a singleton, these callbacks are handed to the same client
        // that the parking and settings wrappers use.
        client = LocationUnit.getUnitClient(context)
                .c(PhoneFindCarClientImpl::onConnectionSucceed)
                .a(PhoneFindCarClientImpl::onConnectionFailed);
    }

    private static void onConnectionSucceed() {
        Log.d("PhoneFindCarClientImpl", "PhoneFindCarClientImpl onConnectionSucceed, authentication success.");
    }

    private static void onConnectionFailed(ConnectionResult result) {
        Log.d("PhoneFindCarClientImpl", "PhoneFindCarClientImpl authentication fail, errorCode: "
                + result.a() + ", errorMessage: " + result.b());
    }

}
