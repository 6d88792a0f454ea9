/*
 * Reads the private host field of a Flutter activity delegate through reflection and reports
 * whether it is unset. A null component, or any failure in the cast or the reflection, counts as
 * having no host.
 */
package io.flutter.embedding.android;

import android.app.Activity;

import com.idlefish.flutterboost.containers.FlutterBoostFixUtil;

import java.lang.reflect.Field;

public class FlutterActivityAndFragmentDelegateUtils {

    public static FlutterActivityAndFragmentDelegate.Host getExclusiveAppComponentHost(ExclusiveAppComponent<Activity> exclusiveActivity){
        try {
            // The cast throws if the component is not a FlutterActivityAndFragmentDelegate, and
            // the catch below turns that into a null result.
            FlutterActivityAndFragmentDelegate controlSurface = (FlutterActivityAndFragmentDelegate) exclusiveActivity;
            Field activityField = FlutterActivityAndFragmentDelegate.class.getDeclaredField("host");
            activityField.setAccessible(true);
            FlutterActivityAndFragmentDelegate.Host activity = (FlutterActivityAndFragmentDelegate.Host) activityField.get(controlSurface);
            return activity;
        }catch (Exception e){
            return null;
        }
    }

    public static boolean isHostEmpty(ExclusiveAppComponent<Activity> exclusiveActivity){
        if (exclusiveActivity != null) {
            FlutterActivityAndFragmentDelegate.Host host = getExclusiveAppComponentHost(exclusiveActivity);
            FlutterBoostFixUtil.log("im-flutter", "host is null, " + (host == null));
            // A non-null component whose reflected host is null returns true, the same answer as a
            // null component.
            return host == null;
        }
        return true;
    }

}
