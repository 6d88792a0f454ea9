/*
 * Central singleton of the logging SDK. init stores the user and app identity and opens the Mars
 * xlog appender, with paths and a file name prefix taken from the current process. The write
 * methods format a line and pass it to YZJLog or straight to the xlog Log facade. Network records
 * start with a space-separated prefix from buildDeviceInfo, and spaces inside fields become
 * underscores so each field stays one token. A debug overlay window can be opened on the main
 * thread and closed with its own button.
 */
package com.galvonex.logsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.galvonex.logsdk.core.WriteFileManger;
import com.galvonex.logsdk.utils.NetStatusUtil;
import com.galvonex.logsdk.utils.TelManagerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {
    /**
     * SimpleDateFormat is not thread-safe, so getCurrentTime synchronizes on this shared instance.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile LogManager instance;
    /**
     * Set by init. createDebugOverlay and buildDeviceInfo read it, so init must run before them;
     * buildDeviceInfo falls back to an empty string if anything throws.
     */
    private Context context;
    /**
     * Non-null only while the overlay is attached; showOverlay uses null to decide whether to
     * build a new one.
     */
    private TextView debugTextView;
    /**
     * Shown in the overlay when it is created; nothing in this class changes it from empty.
     */
    private String debugText = "";
    /**
     * Bound to the main looper so overlay work posted from any thread runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String userId;

    private String platform;

    private String clientId;

    private String versionName;

    private WriteFileManger writeFileManger;


    private LogManager() {
        writeFileManger = WriteFileManger.getInstance();
    }


    /**
     * Produces ten space-separated fields, each followed by a space. They are the literal
     * "network", versionName, the OS release, the app version up to its first '-', userId,
     * platform, brand_model, clientId, the SIM operator or "noSim", and the network type. For
     * example, app version "5.2.0-beta" contributes "5.2.0". Any exception yields an empty string.
     */
    private String buildDeviceInfo() {
        try {
            String simOperator = NetStatusUtil.getSimOperatorName(context);
            return "network " +
                    versionName + " " +
                    Build.VERSION.RELEASE.replace(" ", "_") + " " +
                    LogInnerUtils.getAppVersionName(context).split("[-]")[0] + " " +
                    userId + " " +
                    platform + " " +
                    (LogInnerUtils.normalize(Build.BRAND) + "_" + LogInnerUtils.normalize(Build.MODEL)).replace(" ", "_") + " " +
                    clientId + " " +
                    (TextUtils.isEmpty(simOperator) ? "noSim" : simOperator.replace(" ", "_")) + " " +
                    TelManagerUtils.getNetworkType(context) + " ";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * These static accessors let LogManager$6 and the anonymous classes reach private overlay
     * state.
     */
    static TextView getDebugView(LogManager logManager) {
        return logManager.debugTextView;
    }

    static void setDebugView(LogManager logManager, TextView textView) {
        logManager.debugTextView = textView;
    }

    static void showDebugOverlay(LogManager logManager) {
        logManager.createDebugOverlay();
    }


    /**
     * Scans the running processes for the entry whose pid matches this one, and returns "" when
     * none matches. If reading an entry throws, the application's default process name is used
     * instead.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        processName = "";
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            } catch (Exception e) {
                processName = context.getApplicationInfo().processName;
            }
        }
        return processName;
    }

    /**
     * 获取进程后缀名，即 ":" 之后的字符串。
     */
    private String getProcessSuffix(Context context) {
        // For "com.app:push" this returns "push", and "a:b:c" gives "c". A name with no colon, or
        // an empty one, returns "oppo".
        String processName = getProcessName(context);
        String[] proNames = processName.split(":");
        if (proNames != null && proNames.length > 1) {
            return proNames[proNames.length - 1];
        }
        return "oppo";
    }

    /**
     * Appends the request fields after the device prefix, each followed by a space; with null info
     * only the prefix is returned. info.getUrl() must be non-null, because replace is called on
     * it.
     */
    private String buildShortConnectLog(ShortConnectLogInfo info) {
        StringBuilder builder = new StringBuilder();

        builder.append(buildDeviceInfo());
        if (info == null) {
            return builder.toString();
        }
        builder
                .append(" ")
                .append(info.getRequestTime())
                .append(" ")
                .append(info.getUrl().replace(" ", "_"))
                .append(" ")
                .append(info.getMethod())
                .append(" ")
                .append(info.getStatusCode())
                .append(" ")
                .append(info.getDuration()).append(" ")
                .append(info.getRequestSize()).append(" ")
                .append(info.getResponseSize()).append(" ");
        return builder
                .toString();
    }

    private String getCurrentTime() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    /**
     * Adds result, command, then text (or "-" when empty) after the device prefix, with one space
     * between items and one at the end. For result 200, command "sync" and no text, the part after
     * the prefix's own trailing space is " 200 sync - ". info must be non-null.
     */
    private String buildLongConnectLog(LongConnectLogInfo info, int result, String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildDeviceInfo())
                .append(" ")
                .append(result)
                .append(" ")
                .append(info.getCommand())
                .append(" ");
        if (TextUtils.isEmpty(text)) {
            builder.append("-");
        } else {
            builder.append(text);
        }
        builder.append(" ");
        return builder.toString();
    }

    public void writeDebugLog(final String text) {
    }

    /**
     * With sync true, xlog writes out buffered lines before returning; false lets it flush in the
     * background.
     */
    public void flush(boolean sync) {
        com.tencent.mars.xlog.Log.appenderFlush(sync);
    }

    /**
     * Failures of any kind, including a missing native library, are swallowed. Logging then
     * continues without this appender.
     */
    private void initXlog(Context context) {
        try {
            // Both native libraries must be loaded before any Xlog call.
            System.loadLibrary("stlport_sharedtt");
            System.loadLibrary("marsxlogtt");
            String logPath = Config.getLogDir(context) + getProcessName(context);
            String cachePath = Config.getAlneDexLogDir(context) + getProcessName(context);
            String FIX_PROCESS_NAME = isImProcess(context) ? versionName : getProcessSuffix(context) + "_" + versionName;
            // Log and cache directories both resolve to getAlneDexLogDir plus the full process
            // name, so each process gets its own files. The file name prefix is versionName alone
            // in the imservice process; otherwise it is the process suffix, "_" and versionName,
            // for example "push_5.2.0". Async mode buffers writes, which flush can push out.
            Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, cachePath, logPath, FIX_PROCESS_NAME,
                    "bbd4578cb95968828fc1a93920b176575f10be99db16e224563e8e617bc3ae6354c15b028dad52618802cd848366c5e5fff9e09bdd41b3f82a794889d5f87e24");
            // Console output is off, so lines go only to the xlog files.
            Xlog.setConsoleLogOpen(false);
            // Installs this appender behind the Log facade, which every YZJLog method calls.
            Log.setLogImp(new Xlog());
        } catch (Throwable e) {
            // A missing native library is an UnsatisfiedLinkError, not an Exception.
        }
    }


    /**
     * 判断是不是IM进程
     */
    private boolean isImProcess(Context context) {
        // True when the process name contains ":imservice", as in "com.app:imservice".
        if (!TextUtils.isEmpty(getProcessName(context)) && getProcessName(context).contains(":imservice")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The identity fields are stored before initXlog because the file name prefix built there uses
     * versionName.
     */
    public void init(Context context, XlogInfo info) {
        this.clientId = info.getClientId();
        this.context = context;
        this.userId = info.getUserId();
        this.versionName = info.getVersionName();
        this.platform = info.getPlatform();
        this.initXlog(context);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Replaces only these three fields; versionName keeps the value set by init.
     */
    public void setUserInfo(String userId, String platform, String clientId) {
        this.userId = userId;
        this.platform = platform;
        this.clientId = clientId;
    }


    /**
     * Posted to the main handler so the null check and the view creation both run on the UI
     * thread. The check stops a second overlay from being added while one is showing.
     */
    public void showOverlay() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getDebugView(LogManager.this) == null) {
                    showDebugOverlay(LogManager.this);
                }
            }
        });
    }

    private void createDebugOverlay() {
        // TYPE_APPLICATION_OVERLAY needs API 26 or later and the draw-over-other-apps permission,
        // or addView throws. FLAG_NOT_FOCUSABLE leaves key input with the app underneath while the
        // overlay still takes touches.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View overlayView = LayoutInflater.from(context).inflate(R.layout.debug_overlay, null);
        debugTextView = (TextView) overlayView.findViewById(R.id.tv);
        debugTextView.setText(debugText);
        final ScrollView scrollView = overlayView.findViewById(R.id.scroll);
        // The scroll is posted so it runs after layout, when the content height is known.
        debugTextView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        overlayView.findViewById(R.id.btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the view and clearing debugTextView together lets showOverlay
                        // build a new overlay later.
                        windowManager.removeView(overlayView);
                        setDebugView(LogManager.this, null);
                    }
                }
        );
        overlayView.findViewById(R.id.btn_enlarge).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        // Toggles the scroll area's height in pixels: any height below 1000 grows
                        // to 1800, and anything else shrinks to 240.
                        if (layoutParams.height < 1000) {
                            layoutParams.height = 1800;
                        } else {
                            layoutParams.height = 240;
                        }
                        scrollView.setLayoutParams(layoutParams);
                    }
                }
        );
        windowManager.addView(overlayView, params);
    }

    /**
     * Formats "time tag level text" plus a newline, with an empty level when none is given. For
     * tag "all", no level and text "hi", the line is "<time> all  hi", with two spaces around the
     * empty level. The line is logged through YZJLog.error under the tag, and true is returned in
     * every case.
     */
    public boolean writeLog(String text, String level, String tag) {
        level = TextUtils.isEmpty(level) ? "" : level;
        String msg = getCurrentTime() + " " + tag + " " + level + " " + text + "\n";
        try {
            YZJLog.error(tag, "write = " + msg);
        } catch (Exception e) {
            YZJLog.error(tag, "e = " + e.getMessage());
        }
        return true;
    }


    /**
     * Appends text to the device-prefixed record, with its spaces turned into underscores. If text
     * is null the exception is swallowed and nothing is written, and true is returned either way.
     */
    public boolean writeShortConnectLog(String text, ShortConnectLogInfo info) {
        try {
            String msg = buildShortConnectLog(info) + text.replace(" ", "_") + "\n";

            YZJLog.error("netF", (info == null ? "" : info.getTag()) + ", write = " + msg);
        } catch (Exception e) {
        }
        return true;
    }

    public void writeNetworkMsg(String text) {
        try {
            YZJLog.error("NetWorkMsgLog", text);
        } catch (Throwable e) {
            YZJLog.error("NetWorkMsgLog", "write log error " + e.getMessage());
        }
    }


    /**
     * Written at fatal level with an empty tag, straight through the xlog facade rather than
     * YZJLog. Empty text is passed as null so buildLongConnectLog prints "-".
     */
    public boolean writeLongConnectLog(String text, LongConnectLogInfo info, int code) {
        try {
            Log.f("", buildLongConnectLog(info, code,
                    TextUtils.isEmpty(text) ? null : text.replace(" ", "_")) + "\n");
        } catch (Exception e) {
        }
        return true;
    }

}
