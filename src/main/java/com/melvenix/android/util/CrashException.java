/*
 * Acts as the process-wide handler for uncaught exceptions. getInstance returns one lazily created
 * object whose constructor saves whatever handler was the default at that moment, and install puts
 * this object in its place only if such a handler existed. On a crash, uncaughtException runs
 * handleCrash, which reports the throwable, fills the shared deviceInfo map through
 * collectDeviceInfo, and has writeCrashLog write that map plus the stack traces to a new file
 * under the log directory. Creating or listing that directory also prunes it to the newest
 * maxCrashFiles entries. Two kinds of crash are then swallowed, and every other one goes on to the
 * saved handler.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.logsdk.Config;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.WebLogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 在系统产生异常时收集设备信息和错误信息并写入崩溃日志文件
 */
public class CrashException implements Thread.UncaughtExceptionHandler {
    /**
     * Shared across calls: collectDeviceInfo overwrites entries by key, so entries persist between
     * crashes, and writeCrashLog prints whatever the map holds in HashMap iteration order.
     */
    private Map<String, String> deviceInfo = new HashMap();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashException instance;
    private static String logSuffix = ".log";
    /**
     * Appended directly after the log directory string with no separator inserted, so the crash
     * path is exactly the two strings joined.
     */
    private static String crashDirName = "AlneDex/Crashs/";
    /**
     * Pruning runs only when the directory holds more entries than this, and then keeps this many
     * of the newest. Because pruning happens before a new file is created, the directory can hold
     * one more entry after a write.
     */
    private static int maxCrashFiles = 10;

    private CrashException() {
        // Captured once, at construction. A default handler set after getInstance first runs is
        // neither chained by uncaughtException nor checked by install.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Always returns null, so every WebView warning in uncaughtException is logged with a null
     * sub-tag.
     */
    private static String extractWebViewTag(String errorMessage) {
        return null;
    }

    /**
     * 只保留最新的 maxCrashFiles 个文件，其余按修改时间从旧到新删除
     */
    private static void cleanOldFiles(File crashDir) throws Exception {
        // Example with 12 entries: the size check passes, and each existing entry is wrapped with
        // its lastModified. The list is sorted newest first, and positions 10 and 11, the two
        // oldest, are deleted. A null listing, or 10 or fewer entries, returns without changes.
        List<CrashException.FileInfo> crashs = new ArrayList();
        File[] items = crashDir.listFiles();
        if (items == null) {
            return;
        } else {
            if (items.length <= maxCrashFiles) {
                return;
            }
            File[] files = items;
            int count = items.length;

            for (int index = 0; index < count; ++index) {
                File item = files[index];
                if (item.exists()) {
                    // The modification time is read once per file, so the sort compares fixed
                    // values.
                    long lastModified = item.lastModified();
                    CrashException.FileInfo crash = new CrashException.FileInfo();
                    CrashException.FileInfo.setFile(crash, item);
                    CrashException.FileInfo.setLastModified(crash, lastModified);
                    crashs.add(crash);
                }
            }

            // FileComparator puts larger lastModified values first, so index order runs from
            // newest to oldest.
            Collections.sort(crashs, new CrashException.FileComparator());
            int size = crashs.size();

            for (int i = 0; i < size; ++i) {
                if (i >= maxCrashFiles) {
                    File file = CrashException.FileInfo.getFile(crashs.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        }
    }

    /**
     * Goes through getCrashDir, so listing also creates or prunes the directory first. Returns
     * null when no log directory is known, because new File(null) throws and the exception is
     * caught. It also returns null on any other exception, or when listFiles finds no directory at
     * the path.
     */
    public static File[] listCrashFiles() {
        try {
            return (new File(getCrashDir())).listFiles();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always 0, so writeCrashLog's return value carries nothing from the trace.
     */
    private int getErrorCode(String exception) {
        return 0;
    }

    /**
     * The object is created on the first call, and every later call returns that same object.
     */
    public static CrashException getInstance() {
        if (instance == null) {
            instance = new CrashException();
        }

        return instance;
    }

    /**
     * Returns null if Config.getLogDir gives null. Otherwise it creates the directory when
     * missing, or prunes it when present, and returns the joined path string.
     */
    private static String getCrashDir() throws Exception {
        String appCrashDir = Config.getLogDir(AndroidUtils.getAppContext());
        if (appCrashDir == null) {
            return null;
        } else {
            StringBuffer crashPathBuffer = new StringBuffer();
            crashPathBuffer.append(appCrashDir);
            crashPathBuffer.append(crashDirName);
            String crashPath = crashPathBuffer.toString();
            File crashDir = new File(crashPath);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            } else {
                cleanOldFiles(crashDir);
            }

            return crashPathBuffer.toString();
        }
    }

    /**
     * Repeats getCrashDir's path building and pruning, then appends a file name. Returns null when
     * no log directory is known, and in that case writeCrashLog writes no file.
     */
    private File createCrashFile() throws Exception {
        String appCrashDir = Config.getLogDir(AndroidUtils.getAppContext());
        if (appCrashDir == null) {
            return null;
        } else {
            StringBuffer crashPathBuffer = new StringBuffer();
            crashPathBuffer.append(appCrashDir);
            crashPathBuffer.append(crashDirName);
            String crashPath = crashPathBuffer.toString();
            File crashDir = new File(crashPath);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            } else {
                cleanOldFiles(crashDir);
            }

            // The pattern holds the date and the millisecond field only, with no hour, minute or
            // second. A crash at 14:03:07.042 gives a name ending in -042.log, so two crashes on
            // one day with the same millisecond part map to the same file, and the second write
            // replaces the first.
            String time = (new SimpleDateFormat("yyyy-MM-dd-SSS")).format(new Date());
            // crashPathBuffer already ends in crashDirName, so the result is the log directory,
            // then AlneDex/Crashs/Crash_, the time text and .log.
            String fileName = crashPathBuffer.append("Crash_").append(time).append(logSuffix).toString();
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    // A failed createNewFile is ignored, because FileOutputStream in writeCrashLog
                    // creates the file, or truncates it, on its own.
                    file.createNewFile();
                } catch (IOException ignored) {
                }
            }

            return file;
        }
    }

    /**
     * A null throwable does nothing. Otherwise the trace goes to standard error and TrackUtil
     * before any file work, so reporting happens even if collecting device info or writing the
     * file fails. Those failures are logged, not rethrown.
     */
    private void handleCrash(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }

        ex.printStackTrace();
        TrackUtil.reportThrowable(ex);

        try {
            // Device info is gathered right before the write, so the TIME entry belongs to this
            // crash.
            this.collectDeviceInfo(MelvenixApplication.getContext());
            this.writeCrashLog(ex);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
    }

    /**
     * Logs ex.toString() to the crash channel, then builds the file body: one key=value line per
     * deviceInfo entry, followed by the stack trace text. Returns getErrorCode's value.
     */
    private int writeCrashLog(Throwable ex) {
        YZJLog.logToChannel("crash", ex.toString());
        StringBuffer sb = new StringBuffer();
        Iterator iterator = this.deviceInfo.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        Writer w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        ex.printStackTrace(pw);

        // Walks getCause until it reaches null, printing each nested cause's full trace after the
        // top-level one.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }

        // Closing the PrintWriter flushes it, so w.toString() holds the whole trace.
        pw.close();
        String result = w.toString();
        sb.append(result);
        int responseCode = this.getErrorCode(result);
        try {
            // Any exception from creating or writing the file is swallowed, and the code is
            // returned either way.
            File crashLog = this.createCrashFile();
            if (crashLog != null) {
                try (FileOutputStream fos = new FileOutputStream(crashLog.getPath())) {
                    // getBytes() encodes with the platform default charset.
                    fos.write(sb.toString().getBytes());
                }
            }
        } catch (Exception ignored) {
        }

        return responseCode;
    }

    /**
     * Public, so it can also run outside a crash. Each call overwrites versionName, versionCode,
     * every readable Build field and TIME in the shared map.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 1);
            if (pi != null) {
                // A missing versionName is stored as the text "null", so this entry never holds a
                // null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = "" + pi.versionCode;
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            YZJLog.error("CrashHandler#an error occured when collect package info %s", String.valueOf(e.getCause()));
        }

        // Reads every field declared on Build by reflection, using a null receiver. A field whose
        // value is null, or that is not static, throws inside the try and is logged and skipped,
        // so one bad field does not stop the loop.
        Field[] fields = Build.class.getDeclaredFields();
        int count = fields.length;

        for (int index = 0; index < count; ++index) {
            Field field = fields[index];

            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get((Object) null).toString());
                YZJLog.errorDefault("CrashHandler# " + field.getName() + " : " + field.get((Object) null).toString());
            } catch (Exception e) {
                YZJLog.error("CrashHandler#an error occured when collect crash info %s", String.valueOf(e.getCause()));
            }
        }

        String time = this.dateFormat.format(new Date(System.currentTimeMillis()));
        this.deviceInfo.put("TIME", time);
    }

    /**
     * When no default handler existed at construction, this does nothing, and the system's handler
     * setting stays unchanged.
     */
    public void install() {
        if (this.defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleCrash runs first for every non-null throwable, so the crash is reported and
        // written even in the two cases that return early below.
        if (ex != null) {
            this.handleCrash(thread, ex);
            // When the cause's message equals this fixed text, the method returns without calling
            // the saved handler, so the crash is recorded but not passed on.
            if (ex.getCause() != null && "no found the liblocSDK7.so file, please correct settings".equals(ex.getCause().getMessage())) {
                return;
            }

            // WebView SIGTRAP崩溃检测 - 特别处理 libheytapwebview.so
            String exString = ex.toString();
            // Matched against ex.toString(), which holds the class name and message. A match logs
            // two warnings and returns without calling the saved handler.
            if (exString.contains("SIGTRAP") || exString.contains("libheytapwebview.so")) {
                String currentUrl = extractWebViewTag(exString);
                WebLogHelper.logWarnWithSubTag("CrashHandler", currentUrl, "检测到WebView SIGTRAP崩溃: " + exString);

                try {
                    WebLogHelper.logWarnWithSubTag("CrashHandler", currentUrl, "WebView崩溃详情: " + ex.getMessage());
                } catch (Exception e) {
                    WebLogHelper.logWarnWithSubTag("CrashHandler", currentUrl, "WebView崩溃处理失败: " + e.getMessage());
                }

                return;
            }
        }

        // Reached for a null throwable and for every crash not matched above. ex may be null here
        // and is passed on as is.
        Thread.UncaughtExceptionHandler handler = this.defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }

    }

    /**
     * Pairs a crash file with the lastModified value read during cleanOldFiles. The fields are
     * reached only through these static accessors.
     */
    private static class FileInfo {
        private File file;
        private long lastModified;

        private FileInfo() {
        }

        static File getFile(CrashException.FileInfo info) {
            return info.file;
        }

        static long getLastModified(CrashException.FileInfo info) {
            return info.lastModified;
        }

        static void setFile(CrashException.FileInfo info, File file) {
            info.file = file;
        }

        static void setLastModified(CrashException.FileInfo info, long lastModified) {
            info.lastModified = lastModified;
        }
    }

    /**
     * 按修改时间从新到旧排序
     */
    public static class FileComparator implements Comparator<CrashException.FileInfo> {
        public FileComparator() {
        }

        @Override
        public int compare(CrashException.FileInfo lhs, CrashException.FileInfo rhs) {
            // Returns -1 when lhs is newer and 1 otherwise, including for equal times. The sort
            // therefore orders files newest first and never treats two files as equal.
            return CrashException.FileInfo.getLastModified(lhs) > CrashException.FileInfo.getLastModified(rhs) ? -1 : 1;
        }
    }
}
