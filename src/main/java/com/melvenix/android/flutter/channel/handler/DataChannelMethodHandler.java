/*
 * Routes each method call from a Flutter method channel to a native helper by its method name, and
 * routes activity results to the media or photo helpers. onMethodCall reads the current activity
 * from FlutterBoost once per call. It passes that activity, which may be null, to the branches
 * that need a context. Most branches call a static helper that replies through the given Result,
 * while a few build their reply here. The class holds no per-call state, only a constant log tag,
 * so one instance can serve any number of calls, and handleActivityResult runs apart from the
 * channel path.
 */
package com.melvenix.android.flutter.channel.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.CalendarChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.ColleagueChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.CommonChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.EasterEggChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.EmoConfigChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.FlutterRightOpenChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.GetHttpDnsIpChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.GetLocalDsnDataChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.GetRecentContactListChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.LoginChannelMethodHandler;
import com.melvenix.android.flutter.channel.handler.biz.MailChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.MediaChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.PhoneChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.SearchChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.SettingChanelMethod;
import com.melvenix.android.flutter.channel.handler.biz.SoundChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.StorageSpaceDataChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.StrongReminderChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.UserSettingChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.WebviewChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.WikiChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.WorkBenchChannelMethod;
import com.melvenix.android.flutter.channel.handler.utils.DataEncryptChannelMethod;
import com.melvenix.android.flutter.channel.handler.utils.DataFileValidConfigChannelMethod;
import com.melvenix.android.flutter.imgroup.FlutterGroupUtils;
import com.melvenix.android.flutter.util.ShortcutAppChannelUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.im.events.ShortcutAppRobotEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.utils.AppListUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Dispatcher with no mutable fields, so calls share nothing through this object. Which helper runs
 * is decided only by the order of branches in onMethodCall.
 */
public class DataChannelMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Tag passed to YZJLog for the per-call trace written at the start of onMethodCall.
     */
    private static final String logTag = "DataChannelMethodHandler";

    /**
     * 构造 安全区 需要所有参数 都传递 不可删除
     */
    private Map<String, Object> buildPaddingMap(Activity flutterActivity) {
        // Builds the mediaQuery reply: a map whose single key "padding" holds left, top, right and
        // bottom insets as doubles in density-independent units. Left and right are 0 on both
        // paths. With a null activity all four are 0, so the Dart side still gets every key.
        // Example: a 72 px status bar and a 126 px navigation bar at density 3.0 give top 24.0 and
        // bottom 42.0.
        Map<String, Object> map = new HashMap<>();
        Map<String, Double> persMap = new HashMap<>();

        // A null activity has no resources to measure, so zeros are returned before getResources
        // is reached.
        if (flutterActivity == null) {
            persMap.put("left", (double) 0);
            persMap.put("top", (double) 0);
            persMap.put("right", (double) 0);
            persMap.put("bottom", (double) 0);
            map.put("padding", persMap);
            return map;
        }
        // 处理状态栏高度需要除density,当density不大于0时直接赋值density=1
        float density = flutterActivity.getResources().getDisplayMetrics().density;
        // Without this guard a density of 0 would turn the insets into Infinity, or NaN for a 0 px
        // bar, because the heights below are divided by it.
        if (density <= 0) {
            density = 1;
        }
        persMap.put("left", (double) 0);
        // The int pixel height is cast to double first, so the division keeps fractions, e.g. 75
        // px at density 2.5 gives 30.0 rather than a truncated value.
        persMap.put("top", (double) ActivityIntentTools.getStatusBarHeight(flutterActivity) / density);
        persMap.put("right", (double) 0);
        persMap.put("bottom", (double) ActivityIntentTools.getNavigationBarHeight(flutterActivity) / density);
        map.put("padding", persMap);

        return map;
    }

    // 透传 onActivityResult 回调
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are split by value. 0x00002001 (8193) and above go to MediaChannelMethod
        // with resultCode and data, and any lower code, including negative ones, goes to the
        // shared photo helper in UserSettingChannelMethod. Example: 8193 goes to media and 8192 to
        // the photo helper. On the lower path resultCode is not passed on, only requestCode and
        // data.
        if (requestCode >= 0x00002001) {
            MediaChannelMethod.onActivityResult(requestCode, resultCode, data);
        } else {
            UserSettingChannelMethod.selectPhotoHelper.onActivityResult(requestCode, data);
        }
    }

    /**
     * Dispatches by exact, case-sensitive comparison of call.method against string constants in
     * one if-else chain. The first matching branch wins, so a name handled twice is served only by
     * the earlier branch, and a name that matches nothing gets notImplemented at the end.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Logs each incoming method name at error level before dispatch, so the trace also appears
        // for names that end in notImplemented.
        YZJLog.error(logTag, "method = " + call.method);
        // Read once per call and shared by every branch below. If it is null, buildPaddingMap
        // returns zero insets, and the other receivers get the null as is.
        Activity flutterActivity = FlutterBoost.instance().currentActivity();
        if ("userInfo".equals(call.method)) {
            MailChannelMethod.getUserInfo(result);
        } else if ("setItem".equals(call.method)) {
            MailChannelMethod.setItemAsync(call, result, flutterActivity);
        } else if ("getStorageItem".equals(call.method)) {
            FoundationChannelMethod.getHybridStorageItem(call, result, flutterActivity);
        } else if ("removeItem".equals(call.method)) {
            MailChannelMethod.getItemAsync(call, result, flutterActivity);
        } else if ("clearItem".equals(call.method)) {
            MailChannelMethod.clearItemAsync(call, result, flutterActivity);
        } else if ("themeSwitch".equals(call.method)) {
            // The new theme is applied first and the setting is read back afterwards, so the reply
            // is built after the change has been made.
            UserSettingChannelMethod.setTheme(call);

            UserSettingChannelMethod.getThemeSetting(result);
        } else if ("skinSetting".equals(call.method)) {
            UserSettingChannelMethod.setSkinSelected(call);
        } else if ("largeFontNumberSwitch".equals(call.method)) {
            MailChannelMethod.getFontNum(result);
        } else if ("isFoldPhone".equals(call.method)) {
            // Replied to inline with the boolean from FoldUIConfigUtils for the current activity.
            result.success(FoldUIConfigUtils.isFoldPhone(flutterActivity));
        } else if ("clickNotifySettingItem".equals(call.method)) {
            SettingChanelMethod.handleNotifySetting(call, result);
        } else if ("loadMTPConfig".equals(call.method)) {
            FoundationChannelMethod.loadMtpConfigAsync(flutterActivity, result);
        } else if ("searchPublicGroup".equals(call.method)) {
            // The key is read only when arguments exist. call.argument("key") yields null when the
            // map lacks that key, and the null is passed on to the search.
            if (call.arguments != null) {
                String searchKey = call.argument("key");
                SearchChannelMethod.searchPublicGroups(result, searchKey);
            }
        } else if ("searchLocalPerson".equals(call.method) || "searchRecentContacts".equals(call.method)) {
            // Both method names share one search path and one reply format, using the same "key"
            // argument.
            if (call.arguments != null) {
                String searchKey = call.argument("key");
                SearchChannelMethod.searchResults(result, searchKey);
            }
        } else if (WikiChannelMethod.handleEntryMethod(call, result)) {
        } else if (PhoneChannelMethod.handleMethodCall(flutterActivity, call, result)) {
        } else if ("portalChange".equals(call.method)) {
            // Reached only after the Wiki and Phone delegates just above have been asked. Each
            // returns true when it takes a call and replies itself, so any name they claim never
            // reaches portalChange or any later branch.
            WorkBenchChannelMethod.changePortal(call, result);
        } else if ("cardUpdate".equals(call.method)) {
            WorkBenchChannelMethod.updateCloudWork(call, result);
        } else if ("updateLocalPersonInfo".equals(call.method)) {
            UserSettingChannelMethod.updatePersonInfo(call);
        } else if ("switchTeam".equals(call.method)) {
            UserSettingChannelMethod.switchTeam(call, result);
        } else if ("callWebViewJSEvent".equals(call.method)) {
            WorkBenchChannelMethod.callWebView(call, result);
        } else if ("phoneStorageSpaceInfo".equals(call.method)) {
            StorageSpaceDataChannelMethod.getStorageSpaceData(result);
        } else if ("getLocalDnsInfo".equals(call.method)) {
            GetLocalDsnDataChannelMethod.sendLocalDns(result, flutterActivity);
        } else if ("getHttpDnsIp".equals(call.method)) {
            // Passes the raw arguments object rather than the MethodCall, so the receiver decides
            // how to read it.
            GetHttpDnsIpChannelMethod.resolveHttpDnsIp(call.arguments, result);
        } else if ("onFlutterRightOpen".equals(call.method)) {
            FlutterRightOpenChannelMethod.onFlutterRightOpen(call);
        } else if ("getRecentContactLists".equals(call.method)) {
            GetRecentContactListChannelMethod.onMethodCall(call, result);
        } else if ("setAutoTranslate".equals(call.method)) {
            UserSettingChannelMethod.setAutoTranslate(call);
        } else if ("mediaQuery".equals(call.method)) {
            // The inset reply is built locally. See buildPaddingMap for the units and the
            // null-activity case.
            result.success(buildPaddingMap(flutterActivity));
        } else if ("logout".equals(call.method)) {
            UserSettingChannelMethod.openRegisterFlow();
        } else if ("funcModuleExists".equals(call.method)) {
            // Also given the raw arguments rather than the call; the receiver replies through
            // result.
            ColleagueChannelMethod.checkOppoCallExists(call.arguments, result);
        } else if ("getAPPConfigInfo".equals(call.method) || "setFaceIDOn".equals(call.method)) {

        } else if ("setGesPwd".equals(call.method)) {
            UserSettingChannelMethod.setGesturePassword(call);
        } else if ("setGesPwdOn".equals(call.method)) {
            UserSettingChannelMethod.setGesturePasswordOn(call);
        } else if ("saveEnableEnterKeySendMsg".equals(call.method)) {
            UserSettingChannelMethod.saveEnableEnterKeySendMsg(call);
        } else if ("getEnableEnterKeySendMsg".equals(call.method)) {
            UserSettingChannelMethod.getEnterKeyStatus(result);
        } else if ("saveEnableCustomCamera".equals(call.method)) {
            UserSettingChannelMethod.saveEnableCustomCamera(call);
        } else if ("setFoldParallel".equals(call.method)) {
            UserSettingChannelMethod.setMagicWindowFromCall(call);
        } else if ("efficiencyInfo".equals(call.method)) {
            UserSettingChannelMethod.setSettingByType(call, result);
        } else if ("getSmsCode".equals(call.method)) {
            UserSettingChannelMethod.sendSmsByJobNo(call, result);
        } else if ("validSmsCode".equals(call.method)) {
            UserSettingChannelMethod.verifyCodeByJobNo(call, result);
        } else if ("sendSmsRequest".equals(call.method)) {
            UserSettingChannelMethod.sendSmsCode(call, result);
        } else if ("bindPhoneRequest".equals(call.method)) {
            UserSettingChannelMethod.bindPhone(call, result);
        } else if ("getImage".equals(call.method)) {
            // This branch and the next pass neither the call nor the result to their helpers.
            UserSettingChannelMethod.takePhotoFromCamera();
        } else if ("chooseImage".equals(call.method)) {
            UserSettingChannelMethod.pickPhotoFromGallery();
        } else if ("decryptSecretData".equals(call.method)) {
            ColleagueChannelMethod.decryptPhone(call, result);
        } else if ("getMessagePushInfo".equals(call.method)) {
            UserSettingChannelMethod.handleNotificationSetting(call, result);
        } else if ("insertOrUpdatePersonDetail".equals(call.method)) {
            ColleagueChannelMethod.updatePersonList(call, result);
        } else if ("insertOrUpdateByPersonDetail".equals(call.method)) {
            ColleagueChannelMethod.updatePersonDetails(call, result);
        } else if ("setPassWord".equals(call.method)) {
            UserSettingChannelMethod.resetPassword(call, result);
        } else if ("loadPermissionConfig".equals(call.method)) {
            FoundationChannelMethod.replyPermissionConfig(result);
        } else if ("checkCommonPermission".equals(call.method)) {
            // Expects a nested map under the "params" argument. permissionType is cast to
            // CharSequence, so it must be a string (or null) for the emptiness check below to
            // work.
            Map params = call.argument("params");
            if (params == null || TextUtils.isEmpty((CharSequence) params.get("permissionType"))) {
                // Missing params or an empty permissionType yields {permission: false}.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("permission", false);
                result.success(paramMap);
                return;
            } else {
                Map<String, Object> paramMap = new HashMap<>();
                // Only the "mail" type is evaluated, and any other type gets an empty map with no
                // permission key. Example: {permissionType: "mail"} gives {permission: true} when
                // AppListUtils.isSpecialAppInstalled reports true.
                if ("mail".equals(params.get("permissionType"))) {
                    boolean isSpecialInstalled = AppListUtils.isSpecialAppInstalled();
                    paramMap.put("permission", isSpecialInstalled);
                }

                result.success(paramMap);
            }
        } else if ("upmPermission".equals(call.method)) {
            ColleagueChannelMethod.checkPermission(call, result);
        } else if ("serverSwitch".equals(call.method)) {
            LoginChannelMethodHandler.setServerType(call, result);
        } else if ("cleanAll".equals(call.method)) {
            UserSettingChannelMethod.clearAppData(result);
        } else if ("removeCache".equals(call.method)) {
            UserSettingChannelMethod.clearOtherCache(flutterActivity, result);
        } else if ("refreshAvatarInfo".equals(call.method)) {
            UserSettingChannelMethod.updateAvatar(call);
        } else if ("refreshPushDesktop".equals(call.method)) {
            UserSettingChannelMethod.broadcastDesktopLoginChange();
        } else if ("proxyInfo".equals(call.method)) {
        } else if ("changeUserReMark".equals(call.method)) {
            // Needs a non-empty personId. Without one, this returns before the database helper is
            // touched. The remark itself may be null and is passed on unchecked.
            Map params = call.argument("params");
            if (params == null || TextUtils.isEmpty((CharSequence) params.get("personId"))) {
                return;
            }
            // Writes the remark for that person through the singleton helper, using the current
            // activity; the last argument is passed as null.
            XTPersonDataHelper.getInstance().updateRemark(flutterActivity, (String) params.get("remark"), (String) params.get("personId"), null);
        } else if ("getPersonInfo".equals(call.method)) {
            // Here the whole arguments object is the map, unlike checkCommonPermission and
            // changeUserReMark, which read a nested "params" key.
            Map params = call.arguments();
            if (params == null) {
                result.success(new HashMap<>());
                return;
            }

            // Any non-empty isBreeno value, whatever its content, routes to the lookup by personId
            // alone, and personIds and groupIds are then ignored.
            if (!TextUtils.isEmpty((CharSequence) params.get("isBreeno"))) {
                BreenoMeetChannelMethod.queryPersonDetail(call, result, (String) params.get("personId"));
                return;
            }
            // With both personIds and groupIds empty or absent, the reply is an empty map. If
            // either one is set, both strings and the single groupId, which may be null, are
            // forwarded; e.g. personIds set with no groupIds still runs the query.
            if (TextUtils.isEmpty((CharSequence) params.get("personIds")) && TextUtils.isEmpty((CharSequence) params.get("groupIds"))) {
                //暂时没传参
                result.success(new HashMap<>());
                return;
            } else {
                SearchChannelMethod.getPersonsByIds(result, (String) params.get("personIds"), (String) params.get("groupIds"), (String) params.get("groupId"));
            }
        } else if ("login.afterLogin".equals(call.method)) {
            // The login.* names form a prefixed group served by LoginChannelMethodHandler, and
            // each one gets result for its reply.
            LoginChannelMethodHandler.handleLogin(call, result);
        } else if ("login.verifyToken".equals(call.method)) {
            LoginChannelMethodHandler.verifyUser(call, result);
        } else if ("login.authResult".equals(call.method)) {
            LoginChannelMethodHandler.handleAccountState(call, result);
        } else if ("login.hasLoginedAccount".equals(call.method)) {
            LoginChannelMethodHandler.getAccountInfo(result);
        } else if ("login.getPasskeyDeviceInfo".equals(call.method)) {
            LoginChannelMethodHandler.getPasskeyPlatformInfo(result);
        } else if ("login.ensurePasskeyActivity".equals(call.method)) {
            LoginChannelMethodHandler.bindPasskey(result);
        } else if ("pushCallNotification".equals(call.method)) {
            // From here to stopForegroundService, only strongReminderLater passes a Result; the
            // other branches hand over just the call and/or the activity.
            BreenoMeetChannelMethod.launchPushAction(call, flutterActivity);
        } else if ("removeCallNotification".equals(call.method)) {
            BreenoMeetChannelMethod.cancelMeetingNotification(call);
        } else if ("showCallFeedBackDialog".equals(call.method)) {
            BreenoMeetChannelMethod.prepareVoiceCall(call, flutterActivity);
        } else if ("strongReminderCheck".equals(call.method)) {
            StrongReminderChannelMethod.openGroupMessage(call, flutterActivity);
        } else if ("strongReminderLater".equals(call.method)) {
            StrongReminderChannelMethod.loadTagStatus(call, result, flutterActivity);
        } else if ("scheduleCheck".equals(call.method)) {
            StrongReminderChannelMethod.openLightApp(call, flutterActivity);
        } else if ("shareBreenoCardToChat".equals(call.method)) {
            BreenoMeetChannelMethod.shareCardToChat(flutterActivity, call);
        } else if ("selectPerson".equals(call.method)) {
            BreenoMeetChannelMethod.selectMeetingPerson(flutterActivity, call);
        } else if ("startForegroundService".equals(call.method)) {
            BreenoMeetChannelMethod.startFlutterForegroundService(flutterActivity, call);
        } else if ("stopForegroundService".equals(call.method)) {
            BreenoMeetChannelMethod.stopFlutterForegroundService(flutterActivity);
        } else if ("webview.getWebAppInfo".equals(call.method)) {
            // The webview.* branches mostly pass call.arguments raw, so each receiver defines the
            // shape it accepts.
            WebviewChannelMethod.getAppInfo(call.arguments, result);
        } else if ("webview.updateWebAppInfo".equals(call.method)) {
            WebviewChannelMethod.saveAppInfo(call.arguments, result);
        } else if ("webview.getCompany".equals(call.method)) {
            // Answers with an empty map inline without consulting any helper.
            result.success(new HashMap<>());
        } else if ("webview.getPersonModel".equals(call.method)) {
            WebviewChannelMethod.getPersonIds(call.arguments, result);
        } else if ("webview.setAppSettings".equals(call.method)) {
            WebviewChannelMethod.setShowAppSetting(call.arguments, result);
        } else if ("webview.callJSBridge".equals(call.method)) {
            WebviewChannelMethod.callJsBridge(flutterActivity, call.arguments, result);
        } else if ("webview.jumpWithRoute".equals(call.method)) {
            WebviewChannelMethod.openRouterScheme(flutterActivity, call.arguments, result);
        } else if ("webview.forwardShare".equals(call.method)) {
            WebviewChannelMethod.shareToChat(flutterActivity, call.arguments);
        } else if ("webview.previewMenu".equals(call.method)) {
            WebviewChannelMethod.handleFilePreview(flutterActivity, call.arguments);
        } else if ("biz_sound.getRingerModel".equals(call.method)) {
            // The biz_sound.* names map one-to-one onto SoundChannelMethod, each given the raw
            // arguments and result.
            SoundChannelMethod.getRingerMode2(call.arguments, result);
        } else if ("biz_sound.getNotifyEnable".equals(call.method)) {
            SoundChannelMethod.isNotificationEnabled(call.arguments, result);
        } else if ("biz_sound.startSound".equals(call.method)) {
            SoundChannelMethod.openSoundSettings(call.arguments, result);
        } else if ("biz_sound.startNotify".equals(call.method)) {
            SoundChannelMethod.openNotificationSettings(call.arguments, result);
        } else if ("encryptControl".equals(call.method)) {
            // encryptControl, aesEncrypt and aesDecrypt all go to DataEncryptChannelMethod with
            // the raw arguments.
            DataEncryptChannelMethod.encryptWithControl(call.arguments, result);
        } else if ("shortcutSwitch".equals(call.method)) {
            ShortcutAppChannelUtil.handleShortcutSwitch(call, result);
        } else if ("biz_im.groupInfo".equals(call.method)) {
            FlutterGroupUtils.getGroupInfo(flutterActivity, call, result);
        } else if ("shortcutReload".equals(call.method)) {
            // Whole seconds: integer division of milliseconds by 1000 truncates, then 120 s are
            // added. Example: 1,000,500 ms gives 1000 + 120 = 1120.
            long latestTime = System.currentTimeMillis() / 1000 + 120L;
            // Stored under the current user's id with an empty second key. An event carrying an
            // empty string is then posted on the default EventBus to its subscribers.
            AppPrefs.setShortcutLatestTime(Me.get().getUserId(), "", latestTime);
            EventBus.getDefault().post(new ShortcutAppRobotEvent(""));
        } else if ("webview.isAllowDrawerTypeOpenWebPage".equals(call.method)) {
            WebviewChannelMethod.getDrawerWebPageState(flutterActivity, result);
        } else if ("aesEncrypt".equals(call.method)) {
            DataEncryptChannelMethod.encryptData(call.arguments, result);
        } else if ("aesDecrypt".equals(call.method)) {
            DataEncryptChannelMethod.decryptData(call.arguments, result);
        } else if ("webview.getStdIds".equals(call.method)) {
            WebviewChannelMethod.getDeviceIds(call.arguments, result);
        } else if ("easterEgg".equals(call.method)) {
            EasterEggChannelMethod.getEasterEggConfig(call, result);
        } else if ("webview.floadtingAction".equals(call.method)) {
            // Reached through INSTANCE, the static field of a Kotlin object singleton.
            NewFloatAppManager.INSTANCE.flutterCall(call.arguments, result);
        } else if ("uploadNativeUA".equals(call.method)) {
            WebviewChannelMethod.refreshHttpParams();
        } else if ("getPlatformViewTag".equals(call.method)) {
            // The activity and raw arguments are passed; no result is given to this helper.
            WebviewChannelMethod.setPlatformViewTag(flutterActivity, call.arguments);
        } else if ("initTencentHttpDns".equals(call.method)) {
            WebviewChannelMethod.initHttpDns(flutterActivity);
        } else if ("getWorkbenchWebTag".equals(call.method)) {
            WebviewChannelMethod.setWorkbenchWebTag(call.arguments, result);
        } else if ("fileValidConfig".equals(call.method)) {
            DataFileValidConfigChannelMethod.getValidConfig(call, result);
        } else if ("jumpToOtherApp".equals(call.method)) {
            WebviewChannelMethod.openScheme(call.arguments, result, flutterActivity);
        } else if ("getMessageContent".equals(call.method)) {
            CalendarChannelMethod.sendMessageContent(call, result);
        } else if ("webview.media.compressVideo".equals(call.method)) {
            // The webview.media.* branches all hand MediaChannelMethod the raw arguments, result
            // and current activity in that order.
            MediaChannelMethod.compressVideo(call.arguments, result, flutterActivity);
        } else if ("webview.media.pickCommon".equals(call.method)) {
            MediaChannelMethod.pickMedia(call.arguments, result, flutterActivity);
        } else if ("webview.media.takePhoto".equals(call.method)) {
            MediaChannelMethod.takePhoto(call.arguments, result, flutterActivity);
        } else if ("webview.media.takeVideo".equals(call.method)) {
            MediaChannelMethod.takeVideo(call.arguments, result, flutterActivity);
        } else if ("webview.media.playVideo".equals(call.method)) {
            MediaChannelMethod.playVideo(call.arguments, result, flutterActivity);
        } else if ("webview.media.getVideoInfo".equals(call.method)) {
        } else if ("webview.media.chooseFile".equals(call.method)) {
            MediaChannelMethod.openFileExplorer(call.arguments, result, flutterActivity);
        } else if ("webview.media.albumRefresh".equals(call.method)) {
            MediaChannelMethod.scanCameraCopyFile(call.arguments, result, flutterActivity);
        } else if ("launchExceptionUrl".equals(call.method)) {
            // Unlike its neighbours, this receives the whole MethodCall rather than just its
            // arguments.
            WebviewChannelMethod.launchIntentUrl(flutterActivity, call, result);
        } else if ("multiLang.multiLangUpdated".equals(call.method)) {
            UserSettingChannelMethod.updateMultiLang(call);
        } else if ("common.getOrgFlagInfo".equals(call.method)) {       // 查询本地加密配置信息
            CommonChannelMethod.getOrgFlag(call.arguments, result);
        } else if ("common.updateInternalPersons".equals(call.method)) {     // 通过人员id更新人员缓存
            CommonChannelMethod.syncPersonsByIds(call.arguments, result);
        } else if ("common.updateExternalPersons".equals(call.method)) {     // 通过人员个性签名更新人员缓存
            CommonChannelMethod.syncRelatedPersons(call.arguments, result);
        } else if ("getServerTime".equals(call.method)) {     // 获取服务器时间
            CommonChannelMethod.getNetworkState(result);
        } else if ("emojiConfig.emojiChangedNotification".equals(call.method)) {
            // Called through the Kotlin companion object, which is how Java reaches its members.
            EmoConfigChannelMethod.Companion.emojiChangedNotification(call.arguments, result);
        } else {
            // Any name not matched above, including a case variant of a known one, tells Flutter
            // the method is not implemented. The Dart-side future then completes with a
            // MissingPluginException.
            result.notImplemented();
        }
    }
}
