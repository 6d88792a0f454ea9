/*
 * Tracks each thread's QoS level (1 to 5, or UNSPECIFIED) and turns changes of it into thread
 * priority changes. setQos checks the requested change, records it in the thread-local through
 * updateQos, and only when the stored level really changed calls setQosLevel, which hands off to
 * OProcess.adjustThreadPriority and returns the previous-priority array. restorePriority takes
 * such an array back, records the QoS again and puts the saved priority back on the calling
 * thread. resetPriorityByQos instead derives a nice value directly from a thread's qos field.
 */
package com.oplus.ocd;

import android.os.Debug;
import android.os.Process;
import android.util.Slog;

import java.util.Arrays;

public class QosUtils {
    private static final String TAG = "OCD.QosUtils";

    /**
     * Per-thread slot for the current level; a thread that never stored one reads as UNSPECIFIED
     * through getThreadQos.
     */
    private static final ThreadLocal<Integer> threadQos = new ThreadLocal<Integer>();

    protected static int getThreadQos() {
        Integer qos = threadQos.get();
        return qos == null ? QosType.UNSPECIFIED : qos;
    }

    /**
     * An in-range qos is returned unchanged; otherwise it falls back to target if target is in
     * 1..5, else to 3, so sanitizeQos(7, -1) gives 3 and sanitizeQos(0, 2) gives 2.
     */
    protected static int sanitizeQos(int qos, int target) {
        if (qos < 1 || qos > 5) {
            if (OCDDebugConfig.debugFlag1) {
                Slog.w(TAG, "illegal qos = " + qos + ", call = " + OCDDebugConfig.getCallStackTrace(0, -1));
            }
            qos = target >= 1 && target <= 5 ? target : 3;
        }
        return qos;
    }

    /**
     * The new level must be in 1..5 and the old one in 1..5 or UNSPECIFIED; tid and init are not
     * consulted.
     */
    private static boolean isValidQosChange(int newQos, int oldQos, int tid, boolean init) {
        if (newQos < 1 || newQos > 5) {
            return false;
        }
        return (oldQos >= 1 && oldQos <= 5) || oldQos == QosType.UNSPECIFIED;
    }

    /**
     * True only for a strict rise to a legal level: 3 to 5 is true, while 5 to 3 and 3 to 3 are
     * false.
     */
    protected static boolean isUpgrade(int oldQos, int newQos) {
        return (oldQos < newQos && newQos >= 1 && newQos <= 5);
    }

    /**
     * Returns whatever OProcess.adjustThreadPriority returned; the logged nice values are read
     * from the calling thread, not from tid.
     */
    private static int[] setQosLevel(int qos, int tid, boolean max, boolean init) {
        if (OCDDebugConfig.debugFlag64) {
            Slog.d(TAG, "setQosLevel orgNice = " + Process.getThreadPriority(Process.myTid()));
        }
        if (OCDDebugConfig.traceEnabled) {
            DispatchTrace.traceSetQos(qos, tid, max);
        }
        int[] old = OProcess.adjustThreadPriority(qos, tid, max, init);
        if (OCDDebugConfig.debugFlag64) {
            Slog.d(TAG, "set qos level = " + qos + ", oldPriority = " + Arrays.toString(old) + ", tid = " + tid + ", max = " + max + ", newNice = " + Process.getThreadPriority(Process.myTid()));
        }
        if (OCDDebugConfig.traceEnabled) {
            DispatchTrace.flushTraceCache();
        }
        return old;
    }

    /**
     * A negative oldQos means "read the thread-local". The slot written is always the calling
     * thread's, and it is written only on a real change, so the return value tells the caller
     * whether priority work is needed.
     */
    protected static boolean updateQos(int qos, int oldQos) {
        oldQos = oldQos < 0 ? getThreadQos() : oldQos;
        if (oldQos != qos) {
            threadQos.set(qos);
            if (OCDDebugConfig.debugFlag64) {
                Slog.d(TAG, "update qos " + oldQos + " -> " + qos);
            }
            return true;
        }
        return false;
    }

    /**
     * A negative tid means the calling thread and a negative oldQos means the stored level.
     * Returns null when the change is illegal or the level is unchanged. For example, a thread at
     * UNSPECIFIED calling setQos(5, -1, -1, ...) stores 5 and adjusts its priority, while a second
     * identical call returns null.
     */
    protected static int[] setQos(int qos, int oldQos, int tid, boolean max, boolean init) {
        tid = tid < 0 ? Process.myTid() : tid;
        oldQos = oldQos < 0 ? getThreadQos() : oldQos;
        if (!isValidQosChange(qos, oldQos, tid, init)) {
            if (OCDDebugConfig.debugFlag1) {
                Slog.w(TAG, "isIllegalQos tid = " + tid + ", qos = " + qos + ", oldQos = " + oldQos + ", init = " + init + ", call = " + Debug.getCallers(12));
            }
            return null;
        }
        if (updateQos(qos, oldQos)) {
            return setQosLevel(qos, tid, max, init);
        }
        return null;
    }

    /**
     * updateQos runs before any check, so the stored level changes even when the array is
     * rejected. A missing array or one whose length is not 2 gives false, and a nice of 0 or
     * maxPrio of Integer.MAX_VALUE means nothing to restore and gives true.
     */
    protected static boolean restorePriority(int[] origin, OThread thread, int qos) {
        int tid = -1;
        QosUtils.updateQos(qos, -1);
        if (origin == null || origin.length != 2) {
            return false;
        }
        int nice = origin[0];
        int maxPrio = origin[1];
        if (nice == 0 || maxPrio == Integer.MAX_VALUE) {
            return true;
        }
        // A given thread must be the caller; with no thread, tid stays -1 when handed to
        // OProcess.setThreadPriority.
        if (thread != null) {
            if (thread.tid == Process.myTid()) {
                tid = thread.tid;
            } else {
                return false;
            }
        }
        if (OCDDebugConfig.debugFlag64) {
            int hostTid = Process.myTid();
            Slog.d(TAG, "priorityReset orgNice = " + Process.getThreadPriority(hostTid));
        }
        if (OCDDebugConfig.traceEnabled) {
            DispatchTrace.tracePriorityReset(maxPrio, qos, tid);
        }
        boolean result = OProcess.setThreadPriority(maxPrio, qos, tid);
        if (OCDDebugConfig.debugFlag64) {
            Slog.d(TAG, "priorityReset oldNice = " + maxPrio + ", tid = " + tid + ", result = " + result + ", oldQos = " + qos + ", newNice = " + Process.getThreadPriority(Process.myTid()));
        }
        if (OCDDebugConfig.traceEnabled) {
            DispatchTrace.flushTrace();
        }
        return result;
    }

    /**
     * Levels map to nice values 19, 10, 0, -2 and -10 for qos 1 to 5. dispatchObject is used only
     * in the log line.
     */
    protected static void resetPriorityByQos(DispatchObject dispatchObject, OThread hostThread) {
        if (hostThread == null) return;
        int nice = Process.getThreadPriority(hostThread.tid);
        int qos = hostThread.qos;
        int priority;
        // map qos level to the nice value the thread should run at
        switch (qos) {
            case 1:
                priority = 19;
                break;
            case 2:
                priority = 10;
                break;
            case 3:
                priority = 0;
                break;
            case 4:
                priority = -2;
                break;
            case 5:
                priority = -10;
                break;
            default:
                priority = Integer.MAX_VALUE;
                break;
        }
        // MAX_VALUE marks an unknown level; a thread already at its target nice, such as qos 3 at
        // nice 0, is left alone.
        if (priority == Integer.MAX_VALUE || priority == nice) return;
        Process.setThreadPriority(hostThread.tid, priority);
        if (OCDDebugConfig.debugFlag64) {
            Slog.d(TAG, "resetByQos currentNice = " + nice + ", needNice = " + priority + ", dispatch = " + dispatchObject);
        }
    }
}
