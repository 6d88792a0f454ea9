// Stand-in for Tencent Bugly pro's com.tencent.bugly.library.BuglyBuilder (Bugly pro is not served): the
// settings Bugly.init is given.
package com.tencent.bugly.library;

import java.util.ArrayList;
import java.util.List;

public class BuglyBuilder {
    public final String appKey;
    public final String appId;
    public String userId;
    public String uniqueId;
    public String buildNumber;
    public String appVersion;
    public String appVersionType;
    public String deviceModel;
    public String appChannel;
    public int logLevel;
    public boolean debugMode;
    public boolean enableCrashProtect;
    public boolean enableAllThreadStackAnr;
    public boolean enableAllThreadStackCrash;
    final List<String> monitors = new ArrayList<>();
    String serverHost;

    public BuglyBuilder(String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
    }

    public void setServerHostType(String serverHost) {
        this.serverHost = serverHost;
    }

    public void addMonitor(String monitorName) {
        monitors.add(monitorName);
    }
}
