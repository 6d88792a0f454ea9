/*
 * A lazily created singleton holds shell context values in memory, such as endpoints, ids, keys,
 * session data and run mode. These are set and read through plain accessors and are lost with the
 * process. cust3gNo, the current instance and resolved user names, the free-call flag and security
 * fall back to ShellSPConfigModule when the memory copy is empty or zero, then cache what they
 * read. initRootDir reads the client id and open endpoint from the app's manifest meta-data and
 * creates a folder named after the client id under Shell.baseDir. getRootDir returns null until
 * that succeeds.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.emp.shell.Shell;
import com.galvonex.core.YzjFoundationEnv;

import java.io.File;

/**
 * 上下文状态模块
 *
 */
@Deprecated
public class ShellContextParamsModule {

    // 服务器通信地址
    private String urlPrefix;
    // App Id
    private String appId;
    // App Key
    public String appKey;
    private String appSecret;
    // 版本号
    private String appVersion;
    // 包名
    private String packageName;
    private String tokenKey;
    // 移动端设备标识
    private String deviceId;
    // 服务端 Session 的 ID
    private String sessionCode;
    private String userLabel;
    // 可用的访问地址
    private String openEndpoint;
    // 备用访问地址
    private String openEndpointBackup;
    // Instance Id
    private String instanceId;
    // 运行模式
    private int mode = -1;
    // Shell上下文
    private Context context;

    /**
     * 模块实例缓存值
     */
    public static ShellContextParamsModule instance;
    /**
     * Zero means not yet loaded; getSecurity then reads the stored value.
     */
    private int security;
    private String cust3gNo;
    public String publicFlag;
    public String publicExtra;
    private String curInstanceName;
    private String curResolvedUserName;
    private String freeCallEnable;

    /**
     * Set only by initRootDir, and null before it runs successfully.
     */
    private String rootDir;

    /**
     * Filled from the "AppClientID" manifest meta-data by loadAppInfo and used as the root folder
     * name.
     */
    private String clientId;

    // 设备注册结果
    private Integer registerResult;

    private ShellContextParamsModule() {
        // The application context is used until withContext replaces it.
        this.context = YzjFoundationEnv.getApplication().getApplicationContext();
    }

    /**
     * 获得容器根目录
     */
    public String getBaseDir() {
        // Concatenating with "" turns a null Shell.baseDir into the text "null" instead of
        // returning null.
        return "" + Shell.baseDir;
    }

    public static ShellContextParamsModule getInstance() {
        if (instance == null) {
            // Created on the first call, without locking.
            instance = new ShellContextParamsModule();
        }
        return instance;
    }

    /**
     * 加载app信息
     */
    private boolean loadAppInfo() {
        try {
            // Reads this package's own manifest meta-data; only NameNotFoundException is caught
            // and reported as false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf accepts a numeric AppClientID and turns a missing one into the text
            // "null".
            setClientId(String.valueOf(info.metaData.get("AppClientID")));
            setOpenEndpoint(info.metaData.getString("open_endpoint"));
            // The backup endpoint starts equal to the primary, since both are read from
            // "open_endpoint".
            setOpenEndpointBackup(info.metaData.getString("open_endpoint"));
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    public void setOpenEndpoint(String openEndpoint) {
        this.openEndpoint = openEndpoint;
    }

    private void setOpenEndpointBackup(String openEndpointBackup) {
        this.openEndpointBackup = openEndpointBackup;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }


    public void setRegisterResult(Integer registerResult) {
        this.registerResult = registerResult;
    }

    public void setCust3gNo(String cust3gNo) {
        this.cust3gNo = cust3gNo;
    }

    public void setFreeCallEnable(String freeCallEnable) {
        this.freeCallEnable = freeCallEnable;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }


    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setPublicFlag(String publicFlag) {
        this.publicFlag = publicFlag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getTag() {
        return "B";
    }

    public String getCust3gNo() {
        // A non-empty cached value wins. Otherwise the per-account stored value is read and cached
        // even when empty, so the next call tries storage again.
        if (!StringUtils.isEmpty(cust3gNo)) {
            return cust3gNo;
        }
        cust3gNo = ShellSPConfigModule.getInstance().getCust3gNo();

        return cust3gNo;
    }

    public String getCurInstanceName() {
        if (!StringUtils.isEmpty(curInstanceName)) {
            return curInstanceName;
        }
        // Same lazy pattern as getCust3gNo: an empty memory copy is refilled from
        // ShellSPConfigModule on each call.
        curInstanceName = ShellSPConfigModule.getInstance().getCurInstanceName();

        return curInstanceName;
    }

    public String getCurResolvedUserName() {
        if (!StringUtils.isEmpty(curResolvedUserName)) {
            return curResolvedUserName;
        }
        // Also falls back to the stored per-account value whenever the memory copy is empty.
        curResolvedUserName = ShellSPConfigModule.getInstance().getCurResolvedUserName();

        return curResolvedUserName;
    }


    public String getFreeCallEnable() {
        if (!StringUtils.isEmpty(freeCallEnable)) {
            return freeCallEnable;
        }
        // When nothing is cached, the stored flag is read, which defaults to "0" when never saved
        // for the account.
        freeCallEnable = ShellSPConfigModule.getInstance().getFreeCallEnable();

        return freeCallEnable;
    }

    public int getMode() {
        return this.mode;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getOpenEndpoint() {
        return this.openEndpoint;
    }

    /**
     * List type of the contact tab: "B" (recent contacts) when the recent-contact store is on,
     * else "A" (main contacts).
     */
    public String getColleagueType() {
        return UserPrefs.isRecentContactEnabled() ? "B" : "A";
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getUrlPrefix() {
        return this.urlPrefix;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getUserLabel() {
        return this.userLabel;
    }

    public String getSessionCode() {
        return this.sessionCode;
    }

    public String getTokenKey() {
        return this.tokenKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenEndpointBackup() {
        return openEndpointBackup;
    }

    public int getSecurity() {
        // Zero doubles as not loaded, so a stored security of 0 is read from preferences again on
        // every call.
        if (security != 0) {
            return security;
        }
        security = ShellSPConfigModule.getInstance().getSecurity();
        return security;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public ShellContextParamsModule withContext(Context context) {
        // Replaces the application context from the constructor, so later loadAppInfo calls use
        // this context's package manager and package name; returns this for chaining.
        this.context = context;
        return this;
    }


    public boolean initRootDir() {
        // The manifest must be read first because clientId names the folder.
        if (!loadAppInfo()) {
            return false;
        }

        // For example, baseDir "/data/x" and client id "42" give "/data/x/42".
        rootDir = getBaseDir() + File.separator + clientId;
        File dir = new File(rootDir);
        // The mkdirs result is not checked, so a true return means only that the manifest was
        // read.
        if (!dir.exists())
            dir.mkdirs();

        return true;
    }
}
