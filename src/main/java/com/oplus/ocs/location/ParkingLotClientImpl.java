/*
 * Obtains the shared LocationUnitClient and hands it two static log-only callbacks:
 * onConnectionSucceed to c and onConnectionFailed to a. The value returned by that chain is kept
 * as the client. No other state changes on either outcome.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;

public class ParkingLotClientImpl {

    private final Context context;
    private final LocationUnitClient client;

    public ParkingLotClientImpl(Context context) {
        this.context = context;
        // The chain's result is stored in a LocationUnitClient field, so each step must return
        // that type. Every Impl reaches the same singleton, so callbacks from different Impl
        // classes all go to one client.
        client = LocationUnit.getUnitClient(context)
                .c(ParkingLotClientImpl::onConnectionSucceed)
                .a(ParkingLotClientImpl::onConnectionFailed);
    }

    /**
     * Logs at debug level only.
     */
    private static void onConnectionSucceed() {
        Log.d("ParkingLotClientImpl", "ParkingLotClientImpl onConnectionSucceed, authentication success.");
    }

    private static void onConnectionFailed(ConnectionResult result) {
        Log.d("ParkingLotClientImpl", "ParkingLotClientImpl authentication fail, errorCode: "
                + result.a() + ", errorMessage: " + result.b());
    }

}
