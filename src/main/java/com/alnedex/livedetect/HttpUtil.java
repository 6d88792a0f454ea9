/*
 * Holds only the application context derived from the context it is given.
 */
package com.alnedex.livedetect;

import android.content.Context;

public class HttpUtil {

    private Context context;

    public HttpUtil(Context context) {
        this.context = context.getApplicationContext();
    }
}
