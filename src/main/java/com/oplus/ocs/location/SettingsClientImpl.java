/*
 * Gets the shared LocationUnitClient and passes it anonymous OnConnectionSucceedListener and
 * OnConnectionFailedListener instances, through c and a, that only log. Unlike the parking and
 * find-car variants, it logs both outcomes at error level.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

public class SettingsClientImpl {

    private final Context context;
    private final LocationUnitClient client;

    public SettingsClientImpl(Context context) {
        this.context = context;
        client = LocationUnit.getUnitClient(context)
                .c(new OnConnectionSucceedListener() {
                    @Override
                    public void a() {
                        // Logged with Log.e even though this is the success path.
                        Log.e("SettingsClientImpl", "SettingsClientImpl onConnectionSucceed, authentication success.");
                    }
                })
                .a(new OnConnectionFailedListener() {
                    @Override
                    public void a(ConnectionResult result) {
                        // Only the code and message from the ConnectionResult are logged; nothing
                        // is retried or stored.
                        Log.e("SettingsClientImpl", "SettingsClientImpl authentication fail, errorCode: "
                                + result.a() + ", errorMessage: " + result.b());
                    }
                });
    }

}
