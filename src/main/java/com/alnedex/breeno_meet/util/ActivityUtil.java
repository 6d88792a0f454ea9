/*
 * Finds an Activity of the current process by reading the framework's private activity records
 * through reflection, so no Activity reference has to be passed in. The single static method walks
 * the ActivityThread record map and returns the activity of the first record whose paused flag is
 * false.
 */
package com.alnedex.breeno_meet.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ActivityUtil {

    /**
     * 获得当前进程中第一个未暂停的Activity
     *
     * @return 当前进程的Activity
     */
    public static Activity getCurrentActivity() {
        Activity mCurrentActivity = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is a static method, so invoke receives null as its target.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            // The record map is a private field, so setAccessible is needed before it can be read.
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);

            // The map's iteration order decides which record wins when several are unpaused,
            // because the loop stops at the first one.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    mCurrentActivity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        // Stays null when no record is unpaused, the map is empty, or one of the caught reflection
        // exceptions is thrown.
        return mCurrentActivity;
    }
}
