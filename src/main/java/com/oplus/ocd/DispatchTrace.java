/*
 * Static helpers that record the dispatcher's events as system trace sections or, before Android
 * Q, as debug log lines. Object, delay and schedule lifecycles use async trace begin/end pairs
 * keyed by a name plus a sequence number or id, so every begin call needs a matching end call with
 * the same key. Run, wait, wakeup, QoS, priority and task events open a synchronous section
 * through traceMessage. Each of those sections must later be closed by one of the traceEnd
 * wrappers: the flush methods, logTaskDone or traceRunEnd.
 */
package com.oplus.ocd;

import android.os.Build;
import android.util.Slog;

public class DispatchTrace {
    private static final String TAG = "OCD.DispatchTrace";
    /**
     * Evaluated once at class load, so every helper picks the same branch for the life of the
     * process.
     */
    private static final boolean sdkAtLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    protected static void addDispatchObject(DispatchObject object) {
        if (sdkAtLeastQ) {
            // The (int) cast keeps only the low 32 bits of the sequence number;
            // removeDispatchObject applies the same cast, so both ends of the async section carry
            // the same cookie.
            OCDTrace.asyncTraceBegin("dispatchObject", (int) object.sequenceNumber);
        } else {
            Slog.d(TAG, "add dispatchObject = " + object.describe());
        }
    }

    protected static void addInDelay(DispatchObject object) {
        if (sdkAtLeastQ) {
            OCDTrace.asyncTraceBegin("InDelay", (int) object.sequenceNumber);
        } else {
            Slog.d(TAG, "addInDelay dispatchObject = " + object);
        }
    }

    protected static void traceMessage(String str) {
        // Section names are capped at 120 characters; a 150-character message becomes its first
        // 120 characters.
        if (str.length() > 120) {
            OCDTrace.traceBegin(str.substring(0, 120));
        } else {
            OCDTrace.traceBegin(str);
        }
    }

    protected static void dequeueScheduleObject(ScheduleObject scheduleObject) {
        if (sdkAtLeastQ) {
            // Closes the async section opened by enqueueScheduleObject under the same name and id.
            OCDTrace.asyncTraceEnd("scheduleObject", scheduleObject.id);
        } else {
            Slog.d(TAG, "dequeue scheduleObject = " + scheduleObject);
        }
    }

    protected static void enqueueScheduleObject(DispatchQueue queue, ScheduleObject scheduleObject) {
        if (sdkAtLeastQ) {
            OCDTrace.asyncTraceBegin("scheduleObject", scheduleObject.id);
        } else {
            Slog.d(TAG, "enqueue scheduleObject = " + scheduleObject);
        }
    }

    protected static void flushTraceIfEnabled() {
        // Closes a section only when traceEnabled, matching traceExecute and traceTaskDone, which
        // open one only under the same flag.
        if (OCDDebugConfig.traceEnabled) {
            OCDTrace.traceEnd();
        }
    }

    protected static void traceExecute(OTask task) {
        if (OCDDebugConfig.warnLogEnabled) {
            Slog.w(TAG, "dependence released, push " + task + " to execute");
        }
        // Opens a section named "execute|" followed by the task's string form.
        if (OCDDebugConfig.traceEnabled) {
            traceMessage(new StringBuilder().append("execute|").append(task).toString());
        }
    }

    /**
     * Builds "<description>(tag)<name>". The description is cut to 100 characters, then the first
     * available name wins: source queue "(s)", then OThread "(o)", then the current Java thread
     * "(t)". For example, a null source queue and an OThread named w1 give the description
     * followed by "(o)w1".
     */
    private static String describeDispatch(DispatchObject dispatchObject, OThread thread, SourceQueue sourceQueue) {
        StringBuilder builder = new StringBuilder();
        String describe = dispatchObject.describe();
        if (describe != null && describe.length() > 100) {
            builder.append(describe.substring(0, 100));
        } else {
            // A null description is appended by StringBuilder as the text "null".
            builder.append(describe);
        }
        if (sourceQueue == null || sourceQueue.name == null) {
            if (thread == null || thread.threadName == null) {
                builder.append("(t)").append(Thread.currentThread().getName());
            } else {
                builder.append("(o)").append(thread.threadName);
            }
        } else {
            builder.append("(s)").append(sourceQueue.name);
        }
        return builder.toString();
    }

    /**
     * Produces id(wait)timeout_priority_hash_queue; for example, semaphore id 7, timeout 500,
     * priority 2, hash 42 and queue main give "7(wait)500_2_42_main".
     */
    private static String waitMessage(DispatchSemaphore semaphore, long timeout, int hashCode, String qName) {
        return semaphore.id + "(wait)" + timeout + "_" + semaphore.getPriority() + "_" +
                hashCode + "_" + qName;
    }

    /**
     * Same layout as waitMessage, with "(wakeup)" and the count in place of the timeout.
     */
    private static String wakeupMessage(DispatchSemaphore semaphore, int numbers, int num,
                                        String name) {
        return semaphore.id + "(wakeup)" + numbers + "_" + semaphore.getPriority() + "_" +
                num + "_" + name;
    }

    protected static void logTaskDone(OTask task) {
        if (OCDDebugConfig.warnLogEnabled) {
            Slog.d(TAG, task + " executed done");
        }
        // Closes the section opened by traceExecute or traceTaskDone, and only when tracing is
        // enabled, as those helpers require.
        if (OCDDebugConfig.traceEnabled) {
            OCDTrace.traceEnd();
        }
    }

    protected static void traceTaskDone(OTask task) {
        if (OCDDebugConfig.traceEnabled) {
            traceMessage("executed done|" + task);
        }
    }

    protected static void flushTrace() {
        // Unlike flushTraceIfEnabled, this ends the current section unconditionally, so pair it
        // with helpers that always begin one.
        OCDTrace.traceEnd();
    }

    protected static void tracePriorityReset(int priority, int flags, int bitIndex) {
        traceMessage("priorityReset(" + priority + ", " + flags + ", " + bitIndex + ")");
    }

    protected static void removeDispatchObject(DispatchObject object) {
        if (sdkAtLeastQ) {
            OCDTrace.asyncTraceEnd("dispatchObject", (int) object.sequenceNumber);
        } else {
            Slog.d(TAG, "remove dispatchObject = " + object.describe());
        }
    }

    protected static void removeInDelay(DispatchObject object) {
        if (sdkAtLeastQ) {
            OCDTrace.asyncTraceEnd("InDelay", (int) object.sequenceNumber);
        } else {
            Slog.d(TAG, "removeInDelay dispatchObject = " + object);
        }
    }

    protected static void traceRunEnd(int priority, DispatchObject object, OThread thread,
                                      SourceQueue queue) {
        // The end is unconditional because traceRunStart always begins a section.
        if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            Slog.d(TAG, "runEnd " + DispatchTrace.describeDispatch(object, thread, queue));
        }
        OCDTrace.traceEnd();
    }

    /**
     * Always opens a section: the detailed "run_" name when traceEnabled, otherwise just the
     * object's label. Returns 1 when the detailed form was used and 0 otherwise.
     */
    protected static int traceRunStart(DispatchObject object, OThread thread, SourceQueue queue) {
        boolean enabled = OCDDebugConfig.traceEnabled;
        if (OCDDebugConfig.dispatchLogEnabled || OCDDebugConfig.dispatchDebugEnabled) {
            Slog.d(TAG, "runStart " + DispatchTrace.describeDispatch(object, thread, queue));
        }
        if (enabled) {
            traceMessage("run_" + DispatchTrace.describeDispatch(object, thread, queue));
        } else {
            traceMessage(object.label);
        }
        return enabled ? 1 : 0;
    }

    protected static void flushTraceBuffer() {
        OCDTrace.traceEnd();
    }

    protected static void traceWait(DispatchSemaphore semaphore, long timeout, int hashCode,
                                    String qName) {
        // Opens a section that the caller must close with one of the traceEnd wrappers.
        traceMessage(DispatchTrace.waitMessage(semaphore, timeout, hashCode, qName));
    }

    protected static void flushTraceCache() {
        OCDTrace.traceEnd();
    }

    protected static void traceSetQos(int priority, int flags, boolean b) {
        traceMessage("setQos(" + priority + ", " + flags + ", " + b + ")");
    }

    protected static void flushTraceLog() {
        OCDTrace.traceEnd();
    }

    protected static void traceWakeup(DispatchSemaphore semaphore, int number, int hashCode,
                                      String qName) {
        traceMessage(DispatchTrace.wakeupMessage(semaphore, number, hashCode, qName));
    }
}
