/*
 * Obtains a LocationUnitClient for the given context when constructed, passing in two listeners
 * through chained calls. The listeners do nothing but write a debug log under the tag
 * FLPClientImpl, one on connection success and one on failure.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

public class FusedLocationProviderClientImpl {
    private final Context context;
    private final LocationUnitClient locationUnitClient;

    protected FusedLocationProviderClientImpl(Context context) {
        this.context = context;
        // The value stored in locationUnitClient is whatever the last chained call returns. The
        // failure listener logs the result's a() and b() values under the labels errorCode and
        // errorMessage.
        this.locationUnitClient = LocationUnit.getUnitClient(context).c(new OnConnectionSucceedListener() {
            @Override
            public void a() {
                Log.d("FLPClientImpl", "FusedLocationProviderClientImpl onConnectionSucceed, authentication success.");
            }
        }).a(new OnConnectionFailedListener() {
            @Override
            public void a(ConnectionResult result) {
                Log.d("FLPClientImpl", "FusedLocationProviderClientImpl authentication fail, errorCode: " + result.a() + ", errorMessage: " + result.b());
            }
        });
    }
}
