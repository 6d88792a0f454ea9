/*
 * Keeps track of the app's live activities through lifecycle callbacks and finishes them on
 * demand. registerActivityTracker must be called with the Application first. Its callback adds
 * each created activity to activityStack in creation order, and to a list keyed by the activity
 * class's simple name. It removes the activity from both on destruction. The finish methods then
 * walk activityStack from the top down and always spare the activity at index 0. Both map
 * accessors return the same shared map, not a copy.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStackUtils {
    /**
     * Keyed by getSimpleName(), so activity classes with the same simple name in different
     * packages share one list.
     */
    private static Map<String, List<Activity>> activitiesByName = new HashMap<>();
    /**
     * Ordered by creation, oldest first; index 0 is treated as the root that neither finish method
     * closes.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    static Map<String, List<Activity>> getActivitiesByName() {
        return activitiesByName;
    }

    public static void finishActivitiesEndingWith(String suffix) {
        if (activityStack != null) {
            // the bottom-most activity (index 0) is kept
            for (int i = activityStack.size() - 1; i > 0; i--) {
                Activity activity = activityStack.get(i);
                // Matching uses getLocalClassName(), the name relative to the app package, not the
                // simple name used as the map key; a suffix such as "Activity" matches every
                // tracked activity whose local name ends that way.
                if (activity != null && activity.getLocalClassName().endsWith(suffix)) {
                    activity.finish();
                }
            }
        }
    }

    public static void finishAllActivities() {
        if (activityStack != null) {
            // the bottom-most activity (index 0) is kept
            for (int i = activityStack.size() - 1; i > 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public static Map<String, List<Activity>> getActivityMap() {
        return activitiesByName;
    }

    public static void registerActivityTracker(Application application) {
        // Only creation and destruction update the tracked state; the other callbacks do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The list is read, appended to and written back, so the first activity of a class
                // starts a new list under its name.
                List<Activity> activities = getActivitiesByName().get(activity.getClass().getSimpleName());
                if (activities == null) {
                    activities = new ArrayList<>();
                }
                activities.add(activity);
                getActivitiesByName().put(activity.getClass().getSimpleName(), activities);
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                List<Activity> activities = getActivitiesByName().get(activity.getClass().getSimpleName());
                if (activities != null) {
                    activities.remove(activity);
                }
                getActivitiesByName().put(activity.getClass().getSimpleName(), activities);
                activityStack.remove(activity);
            }
        });
    }
}
