/*
 * Clears a stale exclusive activity from a Flutter engine's connection registry when a component
 * resumes. onResume reads the registry's private exclusiveActivity field by reflection. If that
 * field holds a different component whose delegate no longer has a host, it detaches the registry
 * from the activity and writes null into the field. Any reflection or cast error is logged and
 * then dropped, so onResume never throws from inside the try block.
 */
package io.flutter.embedding.engine;

import android.app.Activity;

import com.idlefish.flutterboost.containers.FlutterBoostFixUtil;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterActivityAndFragmentDelegateUtils;

import java.lang.reflect.Field;

public class FlutterEngineConnectionRegistryUtils {

    public static void onResume(FlutterEngine flutterEngine, ExclusiveAppComponent<Activity> exclusiveActivity){
        //判断exclusiveActivity是否等于flutterEngine.getActivityControlSurface()中的exclusiveActivity
        FlutterEngineConnectionRegistry flutterEngineConnectionRegistry = (FlutterEngineConnectionRegistry) flutterEngine.getActivityControlSurface();
        try {
            Field exclusiveActivityField = FlutterEngineConnectionRegistry.class.getDeclaredField("exclusiveActivity");
            exclusiveActivityField.setAccessible(true);
            ExclusiveAppComponent<Activity> activity = (ExclusiveAppComponent<Activity>) exclusiveActivityField.get(flutterEngineConnectionRegistry);
            //如果activity != null 并且 不是同一个 并且host==null，就detachFromActivity，并将exclusiveActivity置为null
            if (activity != null) {
                // This is a reference comparison, so the same component resuming keeps its
                // attachment. A different component that still has a host is also left attached.
                if (exclusiveActivity != activity && FlutterActivityAndFragmentDelegateUtils.isHostEmpty(activity)) {
                    flutterEngineConnectionRegistry.detachFromActivity();
                    // The field is set to null right after detachFromActivity, through the same
                    // reflected Field handle.
                    exclusiveActivityField.set(flutterEngineConnectionRegistry, null);
                }
            }
        }catch (Exception e){
            FlutterBoostFixUtil.log("im-flutter", "FlutterEngineConnectionRegistryUtils " + e.toString());
        }
    }


}
