/*
 * Public wrapper that builds a ParkingLotClientImpl on construction, which in turn obtains the
 * shared LocationUnitClient.
 */
package com.oplus.ocs.location;

import android.content.Context;

public class ParkingLotClient {

    public interface StatusCallback {
        void onStatusChanged(int statusCode);
    }

    private final Context context;
    private ParkingLotClientImpl impl;

    public ParkingLotClient(Context context) {
        this.context = context;
        this.impl = new ParkingLotClientImpl(context);
    }

}
