package com.oplus.ocs.location;

import android.app.Activity;
import android.content.Context;

import com.oplus.ocs.location.enhance.NetFencingClient;

/**
 * Static factory that returns a new NetFencingClient on each call, built from either a Context or
 * an Activity.
 */
public class LocationServices {

    public static NetFencingClient getNetFencingClient(Context context) {
        return new NetFencingClient(context);
    }

    public static NetFencingClient getNetFencingClient(Activity activity) {
        return new NetFencingClient(activity);
    }
}
