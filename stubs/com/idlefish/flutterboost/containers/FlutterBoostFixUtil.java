// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostFixUtil (FlutterBoost is
// not served; a class of the app's FlutterBoost build): the platform view id of each web tag, and
// the containers' log.
package com.idlefish.flutterboost.containers;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterBoostFixUtil {

    /** Web tag to the id of the platform view that shows it. */
    public static final Map<String, Integer> platformViewIds = new ConcurrentHashMap<>();

    /** Logs msg under tag. */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
