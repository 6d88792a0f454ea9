// Stand-in for Tencent Mars's com.tencent.mars.xlog.Xlog (Mars is not served): a file appender. Lines
// at or above the opened level are written, as plain text, to <logDir>/<prefix>_<yyyyMMdd>.xlog,
// by a background writer in async mode and at once in sync mode; with the console open they also
// go to android.util.Log. (Real xlog compresses and encrypts with pubKey; this one does neither.)
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = Log.LEVEL_VERBOSE;
    public static final int LEVEL_DEBUG = Log.LEVEL_DEBUG;
    public static final int LEVEL_INFO = Log.LEVEL_INFO;
    public static final int LEVEL_WARNING = Log.LEVEL_WARNING;
    public static final int LEVEL_ERROR = Log.LEVEL_ERROR;
    public static final int LEVEL_FATAL = Log.LEVEL_FATAL;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static int level = LEVEL_INFO;
    private static int mode = AppednerModeAsync;
    private static File logDir;
    private static String namePrefix = "";
    private static boolean consoleLogOpen;
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "xlog-writer");
        thread.setDaemon(true);
        return thread;
    });

    /** cacheDir and pubKey are not used by this appender. */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, String pubKey) {
        Xlog.level = level;
        Xlog.mode = mode;
        Xlog.logDir = logDir == null ? null : new File(logDir);
        Xlog.namePrefix = nameprefix == null ? "" : nameprefix;
        if (Xlog.logDir != null) {
            Xlog.logDir.mkdirs();
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    @Override
    public void log(int lvl, String tag, String msg) {
        if (lvl < level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(Math.min(android.util.Log.ASSERT, lvl + 2), tag == null ? "" : tag, String.valueOf(msg));
        }
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String line = "[" + LEVEL_NAMES[Math.max(0, Math.min(lvl, LEVEL_NAMES.length - 1))] + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                + android.os.Process.myPid() + ", " + Thread.currentThread().getId() + "][" + tag + "] " + msg + "\n";
        File file = new File(logDir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        Runnable write = () -> {
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                out.write(line);
            } catch (IOException ignored) {
                // the log itself has nowhere else to report to
            }
        };
        if (mode == AppednerModeSync) {
            write.run();
        } else {
            writer.execute(write);
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        if (isSync) {
            Future<?> done = writer.submit(() -> { });
            try {
                done.get();
            } catch (Exception ignored) {
                // interrupted: the pending lines are still written
            }
        }
    }
}
