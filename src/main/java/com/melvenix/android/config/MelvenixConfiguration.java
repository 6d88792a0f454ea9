/*
 * Holds the app's current server settings in mutable static fields and rewrites them from manifest
 * meta-data when an environment code is chosen. switchEnvironment reads the meta-data keys for the
 * code and updates openEndpoint, melvenixIpAddress and websocketUrl. It pushes the endpoint into
 * ShellContextParamsModule and HttpRemoter, derives the ping host and logo URL, and stores the
 * code in AppPrefs. If the stored code differed, it clears open IDs and then either asks the user
 * to restart or calls clearAppDataAndExit straight away, which ends the process. buildPhotoUrl and
 * logoUrl depend on openEndpoint, so they follow the latest switch.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.homemain.menu.source.HomeMenuRepository;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.common.util.FileUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.utils.NetStatusUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;

/**
 * 服务器环境配置
 */
public final class MelvenixConfiguration {
    public static String extSuffix = "_ext";


    // 服务器IP地址
    public static String melvenixIpAddress = "app.example";

    /**
     * Default endpoint until switchEnvironment replaces it with a meta-data value; buildPhotoUrl
     * reads whatever it holds at call time.
     */
    public static String openEndpoint = "https://www.app.example";

    /**
     * Evaluated once, when the class initializes.
     */
    public static String envConfig = EnvConfig.getProductId();
    public static String websocketUrl = "wss://websocket.app.example/xuntong/websocket";

    /**
     * Stays empty until switchEnvironment sets it to openEndpoint plus /home/logo.png.
     */
    public static String logoUrl = "";
    public static boolean pendingRestart = false;
    public static long lastSwitchTime = 0L;
    public static boolean envSwitched = false;
    // 是否冷启动（StartActivity 创建时置为 true，进入首页后置为 false）
    public static boolean coldStart = false;
    // 检查更新发现了新版本
    public static boolean hasNewVersion = false;
    // 标记本地通讯录中待邀请的人员（写入 pinyin 字段）
    public static final String INVITE_CODE = "invite_code";
    public static final String LOCAL_CONTACT_PINYIN = "local_contact";

    /**
     * Delegates to clearAppDataAndExit, so calling it ends the current process; the restart
     * dialog's confirm button invokes it.
     */
    static void restartApp(Context context) {

        clearAppDataAndExit(context);

    }

    public static String buildPhotoUrl(String userId) {
        String url = openEndpoint + "/docrest/photo/load?userId=";
        if (AppPrefs.getServerType() != 0) {
            url = openEndpoint + "/docrest/photo/load?userId=";
        }
        if (userId != null){
            url = url + userId;
        }
        return url;
    }


    public static int getTeamLimit() {
        String type = TeamPrefs.getWithdrawDuration();
        // Parses the stored withdraw duration only when it is all digits. For example, "15" gives
        // 15 and "abc" gives the default 30; a digit string beyond the int range would make
        // Integer.parseInt throw NumberFormatException.
        if (VerifyTools.isAllDigits(type)) {
            return Integer.parseInt(type);
        } else { // 默认为30
            return 30;
        }
    }

    /**
     * 撤回消息可重新编辑的时间窗口（分钟）
     */
    public static int getReEditMinutes() {
        return 5;
    }

    /**
     * Chooses an environment from the path prefix: "dev/x" switches to code 1 and "stg/x" to code
     * 4, while null or any other prefix changes nothing.
     */
    public static void switchEnvByPath(Context context, String path) {
        if (path == null) return;
        if (path.startsWith("dev/")) {
            switchEnvironment(context, 1);
        } else if (path.startsWith("stg/")) {
            switchEnvironment(context, 4);
        }
    }

    // 根据环境标识切换到不同环境
    public static void switchEnvironment(Context context, int evn) {
        // If the app's own package info cannot be read, the method returns before touching any
        // field, so the current environment stays in place.
        ApplicationInfo metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (metaData == null)
            return;

        // The switch flag compares the persisted type with the requested code, and open IDs are
        // cleared before the endpoints change. Codes other than 1, 4, 9 and 10 use the default
        // keys and store 0, yet the flag still compares the raw code; a request for 7 while 0 is
        // stored therefore counts as a switch.
        boolean isSwitch = false;
        if (AppPrefs.getServerType() != evn) {
            ECUtils.clearOpenIds();
            isSwitch = true;
        }
        // Each case reads four meta-data keys for its environment and stores the case's code; the
        // endpoint is written both to the static field and to ShellContextParamsModule.
        switch (evn) {
            case 1:
                // 开发测试环境
                openEndpoint = metaData.metaData.getString("dev_open_endpoint");
                ShellContextParamsModule.getInstance().setOpenEndpoint(metaData.metaData.getString("dev_open_endpoint"));
                melvenixIpAddress = metaData.metaData.getString("dev_melvenix_ip_address");
                websocketUrl = metaData.metaData.getString("websocket_dev");
                AppPrefs.setServerType(1);
                break;
            case 4:
                // 给测试演示环境
                openEndpoint = metaData.metaData.getString("stg_open_endpoint");
                ShellContextParamsModule.getInstance().setOpenEndpoint(metaData.metaData.getString("stg_open_endpoint"));
                melvenixIpAddress = metaData.metaData.getString("stg_melvenix_ip_address");
                websocketUrl = metaData.metaData.getString("websocket_stg");
                AppPrefs.setServerType(4);
                break;
            case 10:

                openEndpoint = metaData.metaData.getString("uat_open_endpoint");
                ShellContextParamsModule.getInstance().setOpenEndpoint(metaData.metaData.getString("uat_open_endpoint"));
                melvenixIpAddress = metaData.metaData.getString("uat_melvenix_ip_address");
                websocketUrl = metaData.metaData.getString("websocket_uat");
                AppPrefs.setServerType(10);
                break;
            case 9:
                // 正式环境服务器
                openEndpoint = metaData.metaData.getString("prd_open_endpoint");
                ShellContextParamsModule.getInstance().setOpenEndpoint(metaData.metaData.getString("prd_open_endpoint"));
                melvenixIpAddress = metaData.metaData.getString("prd_melvenix_ip_address");
                websocketUrl = metaData.metaData.getString("websocket_prd");
                AppPrefs.setServerType(9);
                break;
            default:
                // 正式环境服务器
                openEndpoint = metaData.metaData.getString("open_endpoint");
                ShellContextParamsModule.getInstance().setOpenEndpoint(metaData.metaData.getString("open_endpoint"));
                melvenixIpAddress = metaData.metaData.getString("melvenix_ip_address");
                websocketUrl = metaData.metaData.getString("websocket_normal");
                AppPrefs.setServerType(0);
                break;
        }
        // HttpRemoter takes its host from ShellContextParamsModule, which every branch above has
        // just updated, so it matches openEndpoint.
        HttpRemoter.setHost(ShellContextParamsModule.getInstance().getOpenEndpoint());

        // The ping host and logo URL are derived only after the switch, so they use the new
        // values.
        NetStatusUtils.pingHost = melvenixIpAddress;
        logoUrl = openEndpoint+"/home/logo.png";
        // The confirm button turns the tip off before restarting. Later environment changes
        // therefore skip the dialog and go straight to clearAppDataAndExit.
        if (isSwitch) {
            if (AppPrefs.isShowEnvChgTip()) {
                DialogFactory.createNormalDialog(context,
                                FlutterMultiLangModel.getFormattedText("tip", null),
                                FlutterMultiLangModel.getFormattedText("please_restart_app", null),
                                null,
                                null,
                                FlutterMultiLangModel.getFormattedText("sure", null),
                                new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            AppPrefs.setShowEnvChgTip(false);
                            MelvenixConfiguration.restartApp(context);
                        }
                    },
                        false, false
                );
            } else {
                clearAppDataAndExit(context);
            }
        }
    }

    /**
     * 清空应用数据并结束进程
     */
    private static void clearAppDataAndExit(Context context) {
        // Clears the home menu cache, deletes the mini-app directory, calls
        // ActivityIntentTools.openErpApp and releaseMars on the IM client while the process is
        // still alive, then kills the process. System.exit with status 10 is reached only if the
        // process survives killProcess.
        HomeMenuRepository.getInstance().clear();
        FileUtils.deleteFile(new File(YZJFileUtils.getMiniAppPath()));
        ActivityIntentTools.openErpApp(context, null);
        IMClient.getInstance().releaseMars();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
