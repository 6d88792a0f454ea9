/*
 * Supplies one HandlerThread for manager work. It first calls a static no-argument get method
 * found by reflection when the class loads. If that class or method is missing, the call fails, or
 * it returns null, it falls back to a local thread named ocd_mgr_thread, created and started on
 * first use.
 */
package com.oplus.ocd;

import android.os.HandlerThread;
import android.util.Slog;

import java.lang.reflect.Method;

public class OCDMgrThread extends HandlerThread {

    private static volatile HandlerThread instance;
    private static final Method getMethod = loadGetMethod();

    private OCDMgrThread() {
        // Priority -10 is passed to HandlerThread, and the thread starts before the constructor
        // returns.
        super("ocd_mgr_thread", -10);
        start();
    }

    // prefers the system-provided manager thread, falls back to a local one
    public static HandlerThread getInstance() {
        if (instance == null) {
            if (getMethod != null) {
                try {
                    // A ClassCastException from an unexpected return type is also caught here and
                    // leads to the fallback.
                    instance = (HandlerThread) getMethod.invoke(null);
                } catch (Exception e) {
                    if (OCDDebugConfig.mgrLogEnabled) {
                        Slog.w("OCDMgrThread", "dispatch get e = " + e);
                    }
                }
            }
            if (instance == null) {
                instance = NoPreloadHolder.instance;
            }
        }
        return instance;
    }

    private static Method loadGetMethod() {
        try {
            Class<?> clz = Class.forName("com.oplus.dispatch.OCDMgrThread");
            return clz.getDeclaredMethod("get", new Class[0]);
        } catch (Exception e) {
            if (OCDDebugConfig.mgrLogEnabled) {
                Slog.w("OCDMgrThread", "mgrMethodGet e = " + e);
            }
        }
        return null;
    }

    private static final class NoPreloadHolder {
        /**
         * The holder class keeps the local thread from being created unless the fallback is
         * needed.
         */
        private static final OCDMgrThread instance = new OCDMgrThread();
    }
}
