/*
 * Builds a LocationClient from the given context and looper and logs each call. The client
 * settings and extra object are not used.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.oplus.ocs.base.common.api.Api;
import com.oplus.ocs.base.internal.ClientSettings;

class LocationClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj) {
        Log.d("LocationClientBuilder", "buildClient");
        return new LocationClient(context, looper);
    }
}
