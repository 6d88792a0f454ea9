/*
 * Sets thread nice values through android.os.Process, and a negative tid means the calling thread.
 * adjustThreadPriority maps a qos level from 1 to 5 to a priority and reports whether it changed
 * and what it was before, so a caller can restore it later.
 */
package com.oplus.ocd;

import android.os.Process;
import android.system.Os;

public class OProcess {

    protected static final boolean setThreadPriority(int priority, int name, int tid) {
        if (tid < 0) {
            tid = Os.gettid();
        }
        // Only priorities from -19 to 19 are applied; for example, 20 or -20 changes nothing and
        // returns false.
        if ((priority >= -19) && (priority <= 19)) {
            Process.setThreadPriority(tid, priority);
            return true;
        }
        return false;
    }

    protected static final int[] adjustThreadPriority(int qos, int tid,
            boolean isAsync, boolean reserved) {
        if (tid < 0) {
            tid = Os.gettid();
        }
        // result[0] becomes 1 when the priority was changed, and result[1] then holds the old
        // value; Integer.MAX_VALUE means nothing was recorded.
        int[] result = { 0, Integer.MAX_VALUE };
        int priority;
        //thread set os priority
        switch (qos) {
            case 1:
                priority = Process.THREAD_PRIORITY_LOWEST;
                break;
            case 2:
                priority = Process.THREAD_PRIORITY_BACKGROUND;
                break;
            case 3:
                priority = Process.THREAD_PRIORITY_DEFAULT;
                break;
            case 4:
                priority = -2;
                break;
            case 5:
                priority = -10;
                break;
            default:
                return result;
        }

        int originalPriority = Process.getThreadPriority(tid);
        // Sync mode sets any different priority, while async mode only raises it to a lower nice
        // value. For example, qos 4 (-2) on a thread at -10 is left alone in async mode but set to
        // -2 in sync mode.
        if ((!isAsync && (priority != originalPriority))
            || (isAsync && (priority < originalPriority))) {
            Process.setThreadPriority(tid, priority);
            result[0] = 1;
            result[1] = originalPriority;
        }
        return result;
    }
}
