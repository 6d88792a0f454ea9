/*
 * Application subclass that sets up each app process at startup, tracks foreground state to
 * trigger IM reconnects, and resets the local databases when the signed-in user changes. onCreate
 * installs the foundation context and, except in the IM subprocess-init and sandboxed processes,
 * starts the SDKs, resolves the root directory and HTTP host, and restores the last user. If that
 * user is still logged in, it resets the databases in the main process. onMessage runs after a
 * login: it copies the result into Me, records the ids, and resets the databases under
 * StoreManager.lock. The process name is read once and cached in a static field that all process
 * checks share.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.melvenix.android.base.DynamicResources;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.QuickPluginCache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.im.autosize.AutoLayout;
import com.alnedex.assistant.AssistantCoreManager;
import com.tencent.mmkv.MMKV;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.android.db.IYzjDb;
import com.galvonex.android.db.YzjDbManager;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.common.util.RomUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.config.SoLibManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.database.MtpDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.track.CountlyUtil;
import com.galvonex.utils.BuglyProUtils;
import com.galvonex.utils.FirebaseUtil;
import com.galvonex.utils.ShortcutUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class EContactApplication extends AutoApplication {

    /**
     * Assigned in onCreate right after super.onCreate; the getProcessName fallback dereferences
     * it.
     */
    private static EContactApplication instance;
    /**
     * Built lazily by getResources and dropped on configuration change, so the next call wraps
     * fresh superclass resources.
     */
    private DynamicResources dynamicResources;
    /**
     * Cached per process by getProcessName; stays null when cmdline yields an empty line, so later
     * calls read it again.
     */
    private static String processName;

    /**
     * Clears the flag that activityResumed checks, so the next resume after a pause triggers an IM
     * reconnect.
     */
    public static void activityPaused() {
        YZJLog.error("melvenix","activityVisible set false");
        RuntimeConfig.hasLoggedIn = false;
    }

    public static void activityResumed() {
        YZJLog.error("melvenix","activityVisible set true");
        // Reconnects only on the first resume or after a pause; two resumes with no pause between
        // them reconnect once.
        if (!RuntimeConfig.hasLoggedIn) {
            IMClient.getInstance().reconnect();
        }
        RuntimeConfig.hasLoggedIn = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files load before onCreate
        // runs.
        MultiDex.install(this);
        if (AutoApplication.isPad(this)) {
            AutoLayout.init().height(1080).multiple(3);
        }
    }

    /**
     * Empty hook called only from onCreate in the main process; subclasses can override it.
     */
    protected void onMainProcessInit() {

    }

    private void ensureCacheDir() {
        final File f = new File(ECContextParameter.getCacheDirPath());
        if (!f.exists()) {
            // mkdirs also creates missing parents; its boolean result is ignored.
            f.mkdirs();
        }
    }

    /**
     * Matches this process's pid against the running processes; returns null when the list is null
     * or has no match, which makes the package-name comparisons in callers fail.
     */
    public String getCurProcessName() {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {

                if (appProcess.pid == pid) {

                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    public Resources getResources() {
        if (dynamicResources != null) {
            return dynamicResources;
        } else {
            return dynamicResources = new DynamicResources(super.getResources(), getPackageName());
        }
    }

    public static EContactApplication getInstance() {
        return instance;
    }

    public void initDB() {

        // Order matters: close the old stores, install an empty IYzjDb, recreate StoreManager,
        // reset the personal database, log out the assistant, close Mtp, then reopen the plugin
        // cache.
        MelvenixDbBuilder.closeDatabase();
        //重置YzjDbManager数据库
        YzjDbManager yzjDbManager = YzjDbManager.getInstance();
        // Anonymous implementation with no overrides, so every call falls to the interface's own
        // methods.
        yzjDbManager.setDb(new IYzjDb() {
        });

        StoreManager.resetInstance();
        // Called right after the reset so a fresh instance exists before the other stores are
        // reset.
        StoreManager.getInstance();

        PersonalDatabase.resetDatabase();

        final AssistantCoreManager assistantCoreManager = AssistantCoreManager.INSTANCE;
        assistantCoreManager.logout();

        MtpDatabase.closeDatabase();

        QuickPluginCache.reopenCache();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (dynamicResources != null) {
            // Forces getResources to rebuild the wrapper against the new configuration.
            dynamicResources = null;
        }

    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so these globals are set before any superclass startup code.
        YzjFoundationEnv.setApplication(this);
        AndroidUtils.setAppContext(this);
        YzjServices.getInstance().init(this);
        super.onCreate();
        instance = this;
        // These processes keep only the globals and the instance, skipping SDK, network and
        // database setup.
        if (isImSubprocessInit() || isSandBoxProcess()) {
            return;
        }

        // A name with no ':' is the main process, e.g. "pkg" but not "pkg:imservice".
        if (isMainProcess()) {
            ShortcutUtil.registerBadgerExtension();
        }
        if (isMainProcess()) {
            onMainProcessInit();
        }
        YZJUtils.init(this);
        MMKV.initialize(this);
        AppPrefs.getInstance();
        if (!RomUtils.isRestrictedRom()) {
            FirebaseUtil.initCrashReporting(this);
        }
        //  初始化burplypro线上日志收集
        BuglyProUtils.getInstance().init(this);
        CountlyUtil.init(this);
        SoLibManager.init(this);
        YZJLog.debugEnabled = false;
        NetWorkManager.getInstance().init();
        // A failed root directory setup aborts startup with a localized error instead of
        // continuing without paths.
        boolean result = ShellContextParamsModule.getInstance().withContext(this).initRootDir();
        if (!result) {
            throw new RuntimeException(AndroidUtils.getStringRes(R.string.init_fail_sure_androidmanifest_set));
        }
        // Set only after initRootDir succeeded, from the endpoint it resolved.
        HttpRemoter.setHost(ShellContextParamsModule.getInstance().getOpenEndpoint());
        if (isMainProcess()) {
            ensureCacheDir();
        }
        AppSPConfigModule.getInstance().loadCust3gNo();
        // The saved last-login id becomes personId even when the account is no longer logged in.
        final String tenentid = Cache.getLastLoginUserName();
        if (!StringUtils.isBlank(tenentid)) {
            DfineAction.personId = tenentid;
            boolean isLoggedIn = AccountUtil.isLoggedIn();
            if (isLoggedIn) {
                DfineAction.openId = Me.get().openId;// 记录用户id
                // 获得当前进程名称
                String cProName = getCurProcessName();
                YZJLog.infoWithTag("EMP", "CurProcessName:"+cProName);
                // 进行判断，只在主进程中，才进行数据库操作
                if (getPackageName().equals(cProName)) {
                    initDB();
                }

                // Unlike initDB, the team switch runs in every process that reaches this point.
                TeamPrefs.switchTeam(Me.get().open_eid);
            }


        }
    }

    /**
     * 登录回调：更新当前用户信息，主进程中重置数据库
     */
    public void onMessage(BaseLoginRequest.Result result) {
        // A null result keeps the current Me fields; firstLogin is still set below.
        if (result != null) {
            parse(result);
        }
        final String id = Me.get().id;
        final String tentid = id;
        DfineAction.firstLogin = true;// 首次登录
        if (!StringUtils.isBlank(tentid)) {
            DfineAction.personId = tentid;
            DfineAction.openId = Me.get().openId;// 记录用户id
            // The ids are joined with no separator, e.g. openId "u1" and eid "e9" store "u1e9".
            AppSPConfigModule.getInstance().putString2("switch_company_current", DfineAction.openId + Me.get().open_eid);
            String personidList = AppSPConfigModule.getInstance().getString2("Login_Personid_list");
            // Builds a comma-separated history: "a", then "a,b" after b logs in; a repeat login
            // appends the id again.
            if (StringUtils.isBlank(personidList)) {
                AppSPConfigModule.getInstance().putString2("Login_Personid_list", id);
            } else {
                AppSPConfigModule.getInstance().putString2("Login_Personid_list", personidList + "," + id);
            }


            // 获得当前进程名称
            String cProName = getCurProcessName();
            YZJLog.infoWithTag("EMP", "CurProcessName:"+cProName);
            // 进行判断，只在主进程中，才进行数据库操作
            if (getPackageName().equals(cProName)) {
                YZJLog.logToChannel("yzj-im", "EContactApplication onMessage, reset db, going to enter critical area");
                // Holding StoreManager.lock keeps other users of that lock from touching stores
                // while they are reset.
                synchronized (StoreManager.lock) {
                    initDB();
                }
                YZJLog.logToChannel("yzj-im", "EContactApplication onMessage, reset db, exited critical area");
            }

            CommonAdPrefs.clearAll();
        }

        // Saved even when blank; onCreate reads it on the next start.
        Cache.saveLastLoginUserName(tentid);
    }

    /**
     * Copies the login result into the Me singleton and persists it with Me.put. photoId is a
     * digest of photoUrl, or "" when the URL is empty. Any exception is swallowed, keeping the
     * fields already assigned.
     */
    public void parse(BaseLoginRequest.Result result) {
        try {
            Me.get().id = result.memberId;
            Me.get().photoUrl = result.getPhotoUrl();
            Me.get().photoId = StringUtils.isEmpty(Me.get().photoUrl) ? "" : EncryptUtils.digest(Me.get().photoUrl);
            Me.get().name = result.getName();
            Me.get().department = result.department;
            Me.get().defaultPhone = result.bindPhone;
            Me.get().jobNo = result.jobNo;
            Me.get().jobTitle = result.jobTitle;
            Me.get().email = result.bindEmail;
            Me.get().isAdmin = result.adminFlag;
            Me.get().orgFlagId = result.orgFlagId;
            Me.get().fullDepartment = result.fullDepartment;
            Me.get().rootOrgId = result.rootOrgId;
            Me.get().orgIdPath = result.orgIdPath;

            Me.put(Me.get());
        } catch (Exception e) {

        }
    }

    public static boolean isMainProcess() {
        // Any ':' marks a secondary process, and a null name counts as not main.
        return getProcessName() != null && !getProcessName().contains(":");
    }

    public static String getProcessName() {
        if (EContactApplication.processName != null) {
            return EContactApplication.processName;
        }
        // cmdline holds NUL-separated arguments; trim also strips the trailing NUL bytes, since
        // they are below space.
        File file = new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    EContactApplication.processName = line.trim();
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ignored) {
                }
            }
            // When the file exists but reading fails, null is returned without the ApplicationInfo
            // fallback.
            return EContactApplication.processName;
        }
        // Used only when cmdline is missing; this needs onCreate to have set instance.
        EContactApplication.processName = EContactApplication.instance.getApplicationInfo().processName;
        return EContactApplication.processName;
    }

    public static boolean isImProcess() {
        // Each process check is a substring test on the cached name, so a null name yields false.
        return getProcessName() != null && getProcessName().contains(":imservice");
    }

    public static boolean isImSubprocessInit() {
        return getProcessName() != null && getProcessName().contains(":imSubprocessInit");
    }

    public static boolean isPrivilegedProcess() {
        return getProcessName() != null && getProcessName().contains(":privileged_process");
    }

    public static boolean isWemeetProcess() {
        return getProcessName() != null && getProcessName().contains(":wemeet");
    }

    /**
     * 是否是沙盒服务进程
     */
    public static boolean isSandBoxProcess() {
        return getProcessName() != null && getProcessName().contains(":sandboxed");
    }


}
