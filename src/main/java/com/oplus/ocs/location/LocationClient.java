/*
 * Location client that passes its context and looper to BaseClient and reports the name
 * LOCATION_CLIENT.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.os.Looper;

import com.oplus.ocs.base.common.api.BaseClient;

class LocationClient extends BaseClient {
    protected LocationClient(Context context, Looper looper) {
        super(context, looper);
    }

    @Override
    public String getClientName() {
        return "LOCATION_CLIENT";
    }
}
