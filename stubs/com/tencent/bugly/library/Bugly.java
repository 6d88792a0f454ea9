// Stand-in for Tencent Bugly pro's com.tencent.bugly.library.Bugly (Bugly pro is not served): crash and
// performance reporting is a service that is not rebuilt; this keeps the settings and collectors
// and reports nothing.
package com.tencent.bugly.library;

import android.content.Context;

import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector;
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Bugly {
    private static BuglyBuilder builder;
    private static final List<Object> collectors = new CopyOnWriteArrayList<>();
    private static final Map<String, String> userData = new ConcurrentHashMap<>();

    public static void init(Context context, BuglyBuilder buglyBuilder) {
        builder = buglyBuilder;
    }

    public static void addCustomDataCollector(ICustomDataCollector collector) {
        collectors.add(collector);
    }

    public static void addCustomDataCollector(ICustomDataCollectorForIssue collector) {
        collectors.add(collector);
    }

    /** Reports are tagged with this user from now on. */
    public static void updateUserId(Context context, String userId) {
        if (builder != null) {
            builder.userId = userId;
        }
    }

    /** Reports carry this key and value from now on. */
    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    /** A test crash is a crash: it throws. */
    public static void testCrash(int crashType) {
        throw new RuntimeException("Bugly test crash, type " + crashType);
    }
}
