/*
 * Kernel plugin that sets up the kernel Log library and serves as the ILogProxy through which
 * Logger output reaches it. plugin initializes Log with a log directory and a file prefix based on
 * the package name, then registers this object with Logger. In the main process that work runs on
 * a background thread; in other processes it runs inline. Each level method forwards to Log.log
 * with a fixed first argument of 2, a per-level second argument, and the throwable or null.
 */
package com.heytap.browser.internal.plugin.xlog;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.heytap.browser.internal.log.ILogProxy;
import com.heytap.browser.internal.log.Logger;
import com.heytap.browser.internal.plugin.KernelPlugin;
import com.heytap.browser.utils.GlobalConstants;
import com.heytap.kernel.log.Log;

import java.io.File;

public class LogProxy implements KernelPlugin, ILogProxy {
    private static final String TAG = "LogProxy";
    /**
     * Set only when plugin runs in the main process. It is held after start, and nothing here
     * waits on it.
     */
    private Thread loadPluginThread;

    @Override
    public void d(String tag, String message) {
        // The second argument per level is v 0, d 1, i 2, w 3, e 4, wtf 5. The throwable overloads
        // below use the same codes.
        Log.log(2, 1, tag, null, message);
    }

    @Override
    public void e(String tag, String msg) {
        Log.log(2, 4, tag, null, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.log(2, 2, tag, null, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.log(2, 0, tag, null, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.log(2, 3, tag, null, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        Log.log(2, 5, tag, null, msg);
    }

    @Override
    public void d(String tag, String message, Throwable th) {
        Log.log(2, 1, tag, th, message);
    }

    @Override
    public void e(String tag, String msg, Throwable th) {
        Log.log(2, 4, tag, th, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable th) {
        Log.log(2, 2, tag, th, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable th) {
        Log.log(2, 0, tag, th, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable th) {
        Log.log(2, 3, tag, th, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable th) {
        Log.log(2, 5, tag, th, msg);
    }

    @Override
    public long getLoggerWriteFunctor() {
        return Log.getLoggerWriteFunctor();
    }

    /**
     * A missing directory is created along with its parents. A failure to create it is only
     * logged, and initialization continues with the same path.
     */
    private void ensureKernelLogDirCreated(String dirPath) {
        File file = new File(dirPath);
        android.util.Log.i(TAG, "ensureKernelLogDirCreated kernel log Dir: " + file.getName());
        if (!file.exists()
                && file.mkdirs() == false) {
            android.util.Log.e(TAG, "Failed to create kernel log Dir " + file.getName());
        }
    }

    @Override
    public boolean plugin(Application application, boolean isMainProc, boolean logEnabled) {
        final Application context = application;
        final LogProxy proxy = this;
        if(isMainProc){
            loadPluginInThead(proxy, context);
        }
        else{
            try {
                GlobalConstants.initKernelLogPath();
                // Falls back to the kernel log path plus /upload when no app log path is set; for
                // example, a kernel path of /data/x/log gives /data/x/log/upload.
                String logPath = GlobalConstants.VALUE_APP_LOG_PATH == null ? GlobalConstants.VALUE_KERNEL_LOG_PATH + "/upload"
                                : GlobalConstants.VALUE_APP_LOG_PATH;
                String nameprefix = "Kernel_" + application.getPackageName();

                ensureKernelLogDirCreated(logPath);
                Log.init(application, false, logPath, nameprefix, false);

                // Registered only after Log.init returns normally, so an exception in init leaves
                // Logger without this proxy.
                Logger.getInstance().setXlogHookSettings(proxy);
            } catch (Exception e) {
                android.util.Log.e(TAG, "Failed to init xlog");
                return false;
            }
        }
        return true;
    }

    private void loadPluginInThead(final LogProxy proxy, final Context context) {
        android.util.Log.d(TAG, "InitKernel loadPluginInThead LogProxy!");
        loadPluginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.util.Log.d(TAG, "InitKernel loadPluginInThead LogProxy run!");
                    long startTime = SystemClock.uptimeMillis();
                    GlobalConstants.initKernelLogPath();
                    String logPath = GlobalConstants.VALUE_APP_LOG_PATH == null ? GlobalConstants.VALUE_KERNEL_LOG_PATH + "/upload"
                                    : GlobalConstants.VALUE_APP_LOG_PATH;
                    String nameprefix = "Kernel_" + context.getPackageName();

                    ensureKernelLogDirCreated(logPath);
                    Log.init(context, false, logPath, nameprefix, false);

                    Logger.getInstance().setXlogHookSettings(proxy);

                    long endTime = SystemClock.uptimeMillis();
                    // The cost is the difference between the two uptimes, and the timestamps keep
                    // only the last four digits. For example, a start of 1234567 and an end of
                    // 1234612 log 45 ms with 4567-4612.
                    String costLogInfo = String.format("InitKernel load plugin: xlog_module success, cost: %d ms (timestamps %d-%d)",
                            endTime-startTime, startTime%10000, endTime%10000);
                    android.util.Log.d(TAG, costLogInfo);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "Failed to init xlog");
                }
            }
        }, "Hey5XlogThread");
        loadPluginThread.start();
    }
}
