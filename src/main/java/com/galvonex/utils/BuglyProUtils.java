/*
 * Sets up Tencent Bugly crash and performance monitoring through a lazily created singleton. init
 * first gates on the package check and a user preference, then requires an app key and ID. It then
 * fills a BuglyBuilder with the job number, device ID, a composed version label, the channel and a
 * fixed list of monitors, and calls Bugly.init. The two collector fields are registered afterwards
 * and add memory, allocation and GC figures from android.os.Debug to what those monitors report.
 */
package com.galvonex.utils;

import android.app.Application;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.channel.YzjChannel;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.library.BuglyLogLevel;
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector;
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue;
import com.tencent.rmonitor.custom.ICustomDataEditor;
import com.tencent.rmonitor.custom.ICustomDataEditorForIssue;
import com.galvonex.common.util.AppUtils;
import com.galvonex.logsdk.YZJLog;

/**
 * description：bugly pro 工具类
 */

public class BuglyProUtils {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * partly built instance.
     */
    private static volatile BuglyProUtils instance;


    /**
     * Called per monitor; the names tested here match monitors added in init. looper_metric stores
     * the passed field string as s1, and memory_quantile stores PSS and global allocation size and
     * count as n1 to n3.
     */
    private final ICustomDataCollector collector = new ICustomDataCollector() {
        @Override
        public void collectCustomData(String monitorName, String filed, ICustomDataEditor editor) {
            if ("looper_metric".equals(monitorName)) {
                editor.putStringParam("s1", filed);
            } else if ("memory_quantile".equals(monitorName)) {
                editor.putNumberParam("n1", Debug.getPss());
                editor.putNumberParam("n2", Debug.getGlobalAllocSize());
                editor.putNumberParam("n3", Debug.getGlobalAllocCount());
            }
        }
    };
    /**
     * Per-issue data: the same n1–n3 memory figures for big_bitmap and activity_leak, plus
     * debugger and GC counts for looper_stack; any other plugin name adds nothing.
     */
    private final ICustomDataCollectorForIssue issueCollector = new ICustomDataCollectorForIssue() {
        @Override
        public void collectCustomData(String plugin, String filed, ICustomDataEditorForIssue editor) {
            if ("looper_stack".equals(plugin)) {
                editor.putStringParam("s1", filed);
                editor.putUserData("isDebuggerConnected", String.valueOf(Debug.isDebuggerConnected()));
                editor.putUserData("GlobalGcInvocationCount", String.valueOf(Debug.getGlobalGcInvocationCount()));
                editor.putUserData("ThreadGcInvocationCount", String.valueOf(Debug.getThreadGcInvocationCount()));
            } else if ("big_bitmap".equals(plugin)) {
                editor.putNumberParam("n1", Debug.getPss());
                editor.putNumberParam("n2", Debug.getGlobalAllocSize());
                editor.putNumberParam("n3", Debug.getGlobalAllocCount());
                editor.putUserData("GlobalFreedCount", String.valueOf(Debug.getGlobalFreedCount()));
                editor.putUserData("GlobalFreedSize", String.valueOf(Debug.getGlobalFreedSize()));
            } else if ("activity_leak".equals(plugin)) {
                editor.putNumberParam("n1", Debug.getPss());
                editor.putNumberParam("n2", Debug.getGlobalAllocSize());
                editor.putNumberParam("n3", Debug.getGlobalAllocCount());
                editor.putUserData("LoadedClassCount", String.valueOf(Debug.getLoadedClassCount()));
            }
        }
    };

    /**
     * 应用构建号，作为bugly的buildNumber
     *
     * @return
     */
    private String getBuildNumber() {
        return String.valueOf(AppUtils.getBuildNumber());
    }

    public static BuglyProUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (BuglyProUtils.class) {
                if (instance == null) {
                    instance = new BuglyProUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 用户工号，为空时取本地保存的工号
     */
    private String getJobNo() {
        String jobNo = Me.get().jobNo;
        // Falls back to UserPrefs.getInputJobNo() when Me holds an empty job number.
        if (TextUtils.isEmpty(jobNo)) {
            jobNo = UserPrefs.getInputJobNo();
        }
        return jobNo;
    }

    public void init(Application application) {
        // When the package name is "null" the preference is not consulted; for any other package,
        // init goes on only if UserPrefs.isInitBugly() is true.
        if (!AppPackageNameUtils.isNullPackage(application)) {
            if (!UserPrefs.isInitBugly()) {
                YZJLog.debug("BuglyProUtils", "initBugly is disabled by dictionary config");
                return;
            }
        }
        EContactApplication.isWemeetProcess();
        String oxygenAppKey = "";// appKey
        String oxygenAppID = "";// appID
        // Both credentials are required; if either is empty, init returns here and Bugly is not
        // started.
        if (TextUtils.isEmpty(oxygenAppKey) || TextUtils.isEmpty(oxygenAppID)) {
            YZJLog.debug("BuglyProUtils", "initBugly skipped: appKey or appID is empty");
            return;
        }

        BuglyBuilder builder = new BuglyBuilder(oxygenAppKey, oxygenAppID);
        builder.setServerHostType("https://cloud.bugly.qq.com");
        // Reports are tagged with the job number as user ID and the device ID as unique ID.
        builder.userId = this.getJobNo();
        builder.uniqueId = DeviceIDManager.getInstance().fetchDeviceId();
        builder.buildNumber = this.getBuildNumber();
        String appLabel = "App_ORT";
        String app = appLabel.replace("App_", "");  // 移除前缀，得到 "ORT"
        String versionName = AndroidUtils.getVersionName();
        String buildNumber = String.valueOf(AndroidUtils.getVersionCode());
        // appVersion joins the prefix-free label with the version name and code, e.g.
        // "ORT_1.2.3_45" for version 1.2.3 and code 45; buildNumber comes separately from
        // AppUtils.
        builder.appVersion = app+"_"+versionName+"_"+buildNumber;
        builder.appVersionType = "Debug";
        builder.deviceModel = android.os.Build.MODEL; // 手动填写设备型号
        builder.logLevel = BuglyLogLevel.LEVEL_DEBUG;
        builder.appChannel = YzjChannel.getChannel();
        builder.debugMode = false;  // 关闭调试模式
        builder.enableCrashProtect = true;  // 开启崩溃防护
        builder.enableAllThreadStackAnr = true;
        builder.enableAllThreadStackCrash = true;

        builder.addMonitor("battery_metric");  // 电池耗电统计
        builder.addMonitor("battery_ele_metric");  // 电池耗电占比统计
        builder.addMonitor("battery_element");  // 电池耗电项统计
        builder.addMonitor("looper_metric");  // 卡顿与消息队列耗时统计
        builder.addMonitor("looper_stack");  // 卡顿堆栈收集
        builder.addMonitor("launch_metric");  // 启动速度监控
        builder.addMonitor("memory_quantile");
        builder.addMonitor("sub_memory_quantile");
        builder.addMonitor("activity_leak");  // 内存泄漏监控
        builder.addMonitor("big_bitmap");  // Bitmap 使用监控
        builder.addMonitor("fd_leak");  // 文件泄漏监控
        builder.addMonitor("native_memory");  // Native 内存监控
        builder.addMonitor("asan");  // ASAN 监控

        // 网络监控插件未开启
        YZJLog.debug("BuglyProUtils", "Network monitoring (TRAFFIC/TRAFFIC_DETAIL/NET_QUALITY) disabled to avoid Hook conflicts with Flutter");

        builder.addMonitor("java_memory_ceiling_hprof");
        builder.addMonitor("page_launch");

        // All monitors are set on the builder before it is passed here, and the custom collectors
        // are registered only after this call.
        Bugly.init(application, builder);

        // OkHttp 事件监听器工厂未启用
        YZJLog.debug("BuglyProUtils", "OkHttp event listener factory disabled to avoid Hook conflicts");

        Bugly.addCustomDataCollector(issueCollector);
        Bugly.addCustomDataCollector(collector);

    }
}
