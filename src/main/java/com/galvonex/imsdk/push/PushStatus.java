/*
 * Holds, as process-wide static state, the push connection's status, a flag that blocks
 * connecting, and a thread-safe count of failed connects. The state is shared by every caller in
 * the process with no instances, and the status starts as CLOSED.
 */
package com.galvonex.imsdk.push;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * State of the push connection (open, connecting or closed), whether connecting is allowed, and
 * the number of failed connects since the last success.
 */
class PushStatus {
    private static final int OPEN = 0;
    private static final int CONNECTING = 1;
    private static final int CLOSED = 2;

    private static volatile int status = CLOSED;
    private static volatile boolean connectUnable = false;
    /**
     * Atomic so that failures counted from several threads are not lost.
     */
    private static final AtomicInteger failCount = new AtomicInteger(0);

    static int getStatus() {
        return status;
    }

    static boolean isOpen() {
        return status == OPEN;
    }

    static boolean isConnecting() {
        return status == CONNECTING;
    }

    /**
     * True in both OPEN and CONNECTING, false only in CLOSED.
     */
    static boolean isInProgressOrConnected() {
        return status == OPEN || status == CONNECTING;
    }

    static void setOpen() {
        status = OPEN;
    }

    static void setConnecting() {
        status = CONNECTING;
    }

    static void setClosed() {
        status = CLOSED;
    }

    /**
     * true 表示不可连接，false 表示可连接
     */
    static boolean isConnectUnable() {
        return connectUnable;
    }

    static void setConnectUnable(boolean unable) {
        connectUnable = unable;
    }

    static int getFailCount() {
        return failCount.get();
    }

    static void increaseFailCount() {
        failCount.incrementAndGet();
    }

    /**
     * Resets only failCount; status and connectUnable keep their values.
     */
    static void resetCounts() {
        failCount.set(0);
    }
}
