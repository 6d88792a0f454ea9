// Stand-in for the OPLUS standard id SDK's com.oplus.stdid.sdk.StdIDSDK (not served): the id service is
// a ROM service that is not rebuilt, so ids are unsupported and empty.
package com.oplus.stdid.sdk;

import android.content.Context;

public class StdIDSDK {

    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    public static String getDUID(Context context) {
        return "";
    }

    public static String getOUID(Context context) {
        return "";
    }
}
