// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostUtils (FlutterBoost is not served).
package com.idlefish.flutterboost;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;

public class FlutterBoostUtils {

    /** The first FlutterView in view's tree (view itself included), or null. */
    public static FlutterView findFlutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FlutterView found = findFlutterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
