/*
 * Forwards log entries to one optional observer on the thread of a handler. postLog records the
 * calling thread's id and posts a task; the task reads the observer again and calls onLog,
 * catching any exception it throws and writing it to Android's log. Both observer and handler must
 * be non-null, or postLog drops the entry and returns false.
 */
package com.ixdario.fido2sdk;

import android.os.Handler;
import android.util.Log;

public final class Fido2Logger {
    private final static Fido2Logger instance = new Fido2Logger();

    public interface Observer {
        void onLog(long threadId, int logLevel, String logTag, String logMessage, Throwable throwable);
    }

    private Observer observer;
    private Handler handler;

    private static void notifyObserver(long threadId, int logLevel, String logTag, String logMessage,
                                       Throwable throwable) {
        // The observer is read once into a local, so a change to the field between the null check
        // and the call can't cause a NullPointerException.
        Observer observer = instance.observer;

        if (observer == null) {
            return;
        }

        try {
            observer.onLog(threadId, logLevel, logTag, logMessage, throwable);
        } catch (Exception e) {
            Log.e("Fido2Logger", e.getMessage(), e);
        }
    }

    public static boolean logMessage(int logLevel, String logTag, String logMessage) {
        Throwable throwable = null;

        return postLog(logLevel, logTag, logMessage, throwable);
    }

    public static boolean postLog(int logLevel, String logTag, String logMessage, Throwable throwable) {
        if (instance.observer == null || instance.handler == null) {
            return false;
        }

        long threadId = Thread.currentThread().getId();

        // Deliver the log entry on the handler's thread, keeping the id of the calling thread
        instance.handler.post(() -> Fido2Logger.notifyObserver(threadId, logLevel, logTag, logMessage, throwable));

        return true;
    }
}
