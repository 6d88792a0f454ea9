/*
 * Reports one event to the platform statistics log. writeStatsEvent gathers the caller's package
 * name, process name, pid, tid and wall-clock time, adds them to the given code and message in a
 * StatsEvent, and writes it. The package name, and the process name below API 33, are looked up
 * once per process and then cached behind double-checked locking on the class.
 */
package com.oplus.ocd;

import android.app.ActivityThread;
import android.os.Build;
import android.os.Process;
import android.util.StatsEvent;
import android.util.StatsLog;

public class OCDStatsLog {

    /**
     * volatile is needed so that a thread skipping the synchronized block sees a fully assigned
     * string.
     */
    private static volatile String cachedPackageName;
    private static volatile String cachedProcessName;

    private static String getCachedPackageName() {
        if (cachedPackageName == null) {
            synchronized (OCDStatsLog.class) {
                if (cachedPackageName == null) {
                    String pkgName = ActivityThread.currentPackageName();
                    // The fallback is cached like a real name, so a process with no current
                    // package never retries the lookup.
                    cachedPackageName = pkgName != null ? pkgName : "system_server";
                }
            }
        }
        return cachedPackageName;
    }

    private static String getCachedProcessName() {
        // From API 33 the name is read on every call, and the cache field is not used.
        if (Build.VERSION.SDK_INT >= 33) {
            return Process.myProcessName();
        }
        if (cachedProcessName == null) {
            synchronized (OCDStatsLog.class) {
                if (cachedProcessName == null) {
                    String procName = ActivityThread.currentProcessName();
                    cachedProcessName = procName != null ? procName : "unknown";
                }
            }
        }
        return cachedProcessName;
    }

    protected static void writeStatsEvent(int code, String message) {
        // Calls below API level 31 return without logging anything.
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        String packageName = getCachedPackageName();
        String processName = getCachedProcessName();
        int pid = Process.myPid();
        int tid = Process.myTid();
        
        StatsEvent.Builder builder = StatsEvent.newBuilder();
        builder.setAtomId(100181);
        // After the atom id, the values are written in a fixed order: constant, code, package,
        // process, pid, tid, time and message; reordering them changes the event layout.
        builder.writeInt(26011901);
        builder.writeInt(code);
        builder.writeString(packageName);
        builder.writeString(processName);
        builder.writeInt(pid);
        builder.writeInt(tid);
        builder.writeLong(System.currentTimeMillis());
        builder.writeString(message);
        builder.usePooledBuffer();
        StatsEvent event = builder.build();
        StatsLog.write(event);
    }
}
