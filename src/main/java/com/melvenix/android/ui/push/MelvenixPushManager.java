/*
 * Registers the device with one push channel and turns incoming push payloads into system
 * notifications. initPush clears pushRegistered, arms a 20-second timer on the main looper and
 * picks the channel from the stored push type, where an unset type means the built-in GalvoNex
 * channel. Each registration path ends in a server request, and on success that request caches the
 * token, sets pushRegistered and cancels the timer; until then the timer keeps calling initPush
 * again. handlePushMessage filters and de-duplicates incoming pushes, then builds and shows a
 * notification and can start a voice prompt through Flutter. A separate OPPO-only path retries up
 * to four times and uploads its token without touching the flag or the cache.
 */
package com.melvenix.android.ui.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.android.pushagent.PushManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.request.RegisterDeviceTokensRequest;
import com.melvenix.android.ui.controller.AssistantReminderDialogHelper;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DistinguishRom;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.RemoveDeviceRequest;
import com.dornemex.eas.eclite.message.RemoveDeviceResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.assistant.AssistantCoreManager;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.module.common.ing.IMeetingRunningActivity;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvonex.account.RegisterDeviceRequest;
import com.galvonex.account.RegisterDeviceResponse;
import com.galvonex.account.RegisterOPushRequest;
import com.galvonex.common.util.AppUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.helper.MeetingPushHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.DistinguishRomX;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.voiceassistant.manager.VoiceAssistantManager;
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MelvenixPushManager {
    public static final String TAG = "MelvenixPushManager";
    /**
     * Message 0 is the registration timeout. It is sent 20 seconds after each initPush and removed
     * when a registration succeeds.
     */
    private static Handler registerTimeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message message) {
            // initPush reschedules message 0 itself, so a registration that keeps failing is
            // retried every 20 seconds for as long as pushRegistered stays false.
            if (!pushRegistered) initPush(MelvenixApplication.getContext());
            return true;
        }
    });
    /**
     * Set to true only by successful server responses in registerDeviceTokensToServer and
     * registerDeviceToken. It is set back to false at the start of every initPush.
     */
    public static boolean pushRegistered;
    /**
     * Both fields hold state for handlePushMessage: the time and id of the last push that passed
     * its duplicate check.
     */
    static long lastPushTimeMillis;
    static String lastMsgId = "";

    public interface Callback {
        void onResult(boolean success);
    }

    public static void clearPushNotifications(Context context) {
        try {
            YzjNotification.getInstance().cancelNotifications();
            // The Xiaomi SDK's notifications are cleared either on a Xiaomi ROM or when the stored
            // type is XiaoMi, because either case can have registered that SDK. Any exception is
            // ignored, so clearing is best effort.
            if (DistinguishRom.isXiaomi() || "XiaoMi".equals(getPushType())) {
                MiPushClient.clearNotification(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty stored type counts as "GalvoNex". Both the switch in initPush and the
     * preferenceBuiltin flag therefore treat an unset preference as the built-in channel.
     */
    private static String getPushType() {
        String type = loadPushType();
        if (TextUtils.isEmpty(type)) {
            return "GalvoNex";
        }
        return type;
    }

    public static String loadPushType() {
        return AppSPConfigModule.getInstance().getString2("melvenix_push_type_180921");
    }

    /**
     * Parses the payload and runs it through a chain of early returns: duplicate, task reminder,
     * receiving disabled, assistant tab, mode 101, missing cust3gNo, meeting push. Only a push
     * that passes all of them is posted as a notification. Any exception in the chain, including
     * one from parsing, is caught and only printed.
     */
    public static void handlePushMessage(Context context, String mode, String arg) {
        if (AppPackageNameUtils.isLbs(context)) {
            YZJLog.debug(TAG, "ASB mode: skip IM message notification");
            return;
        }
        try {
            PushMessage pm = PushMessage.parseMessage(arg, mode);
            // A push is dropped only when its msgId matches the last one and it arrives within 500
            // ms. For example, "a" at t=1000 is shown, "a" at t=1300 is dropped, and "a" at t=1600
            // is shown. The timestamp moves only when a push passes, so dropped repeats do not
            // extend the window.
            if (!pm.msgId.equals(lastMsgId) || System.currentTimeMillis() - lastPushTimeMillis >= 500) {
                lastPushTimeMillis = System.currentTimeMillis();
                lastMsgId = pm.msgId;
                YZJLog.debug(TAG, arg + ",mode:" + pm.mode + ",currentAcitity:" + YzjFoundationEnv.getCurrentActivity());
                // The reminder helper may consume the push. In that case nothing is counted or
                // shown.
                if ("taskReminder".equals(pm.bizType) && AssistantReminderDialogHelper.onTaskReminderPush(pm)) {
                    return;
                }
                // The counter goes up before the receive setting is checked, so pushes that are
                // later suppressed are still counted.
                savePushNumber(getPushNumber() + 1);
                if (UserPrefs.isEnableReceiveMsg()) {
                    if (!TextUtils.isEmpty(pm.groupId) && pm.groupId.endsWith(MelvenixConfiguration.extSuffix)) {
                        if (!(context == null || !(context.getPackageName().equals("") || context.getPackageName().equals("")))) {
                            YZJLog.debugDefault("push#pm.groupId:" + pm.groupId);
                            return;
                        }
                    }
                    // When the voice assistant is showing a buddy push for its default task, no
                    // notification is posted. Buddy pushes for other tasks, or pushes without a
                    // taskId, fall through to the normal path.
                    if (pm.isAssistantBuddyPush() && isVoiceAssistantActive() && !TextUtils.isEmpty(pm.taskId)) {
                        boolean defaultTab = AssistantTaskSessionStore.isDefaultTaskId(pm.taskId);
                        if (defaultTab) {
                            YZJLog.warn(
                                    TAG, "[push_arrive] skip notification, on assistant tab current task"
                                            + ", taskId=" + pm.taskId + " active=" + AssistantTaskSessionStore.INSTANCE.getCurrentTaskId() + " unreadSheet="
                                            + AssistantCoreManager.INSTANCE.getUnreadSheetOpenTask()
                            );
                            return;
                        }
                    }
                    // Mode 101 pushes are counted but never posted.
                    if (pm.mode != 101) {
                        pm.date = DateUtil.formatDate(new Date(), DateUtils.TIME_FORMAT);
                        // An empty cust3gNo value suppresses every notification from here on.
                        if (!StringUtils.isEmpty(AppSPConfigModule.getInstance().getCust3gNo())) {
                            boolean hasMeetingPush = MeetingPushHelper.isMeetingPush(pm);
                            if (hasMeetingPush) {
                                YZJLog.debug(TAG, "this is meeting push:" + pm.mode);
                                return;
                            }
                            // The same id is used for every push in a group, so a newer push
                            // replaces the older notification instead of stacking with it.
                            int notificationId = getNotificationId(pm);
                            String documentPicUrl = null;
                            if (pm.voiceInfoObj != null) {
                                AppLanguage language = AppLanguageManager.getSavedLanguage();
                                String voiceUrl = pm.voiceInfoObj.us_en;
                                // The us_en URL is used by default. zh_cn wins when the saved
                                // language is "zh" or us_en is empty, as long as zh_cn is not
                                // empty. For example, language "en" with us_en empty and zh_cn set
                                // picks zh_cn.
                                if (("zh".equals(language.language) || TextUtils.isEmpty(voiceUrl))
                                        && !TextUtils.isEmpty(pm.voiceInfoObj.zh_cn)) {
                                    voiceUrl = pm.voiceInfoObj.zh_cn;
                                }
                                if (!TextUtils.isEmpty(voiceUrl)) {
                                    documentPicUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(voiceUrl, null);
                                }
                            }
                            NotifyChannelType channelType;
                            // The sound channel is chosen only when a voice URL actually resolved.
                            // Otherwise the common channel is used.
                            if (TextUtils.isEmpty(documentPicUrl)) {
                                channelType = NotifyChannelType.COMMON;
                            } else {
                                channelType = NotifyChannelType.SOUND_BRO;
                            }

                            Notification notification = buildNotification(context, pm, notificationId, channelType);
                            // showNotification returns true even when buildNotification gave null
                            // and nothing was posted. In that case the sound below can still be
                            // scheduled.
                            boolean result = showNotification(context, notificationId, notification);
                            YZJLog.debug(TAG, "documentPicUrl:" + documentPicUrl + ",success:" + result);
                            // Sound plays only when there is a voice URL and the notification was
                            // not suppressed. Because a URL is set only when voiceInfoObj is
                            // non-null, playSoundViaFlutter can read its loop fields.
                            if (!(TextUtils.isEmpty(documentPicUrl) || !result)) {
                                String finalDocumentPicUrl = documentPicUrl;
                                // pm and the URL are captured for the delayed call, which runs on
                                // the app handler 100 ms later.
                                MelvenixApplication.getAppHandler().postDelayed(() -> playSoundViaFlutter(finalDocumentPicUrl, pm), 100);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks YzjNotification for a notification on the given channel, using that channel's sound. On
     * Xiaomi ROMs it then sets the unread message count through reflection on the private
     * extraNotification field. Any reflection failure is swallowed, and the notification is
     * returned without the count.
     */
    @Nullable
    private static Notification buildNotification(Context context, PushMessage pm, int notificationId, NotifyChannelType channel) {
        Uri sound = channel.getSoundUri();
        Notification notification = YzjNotification.getInstance().buildChannelNotification(context, channel, sound, pm, notificationId, true);
        if (notification != null && DistinguishRom.isXiaomi()) {
            try {
                Field au = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = au.get(notification);
                extraNotification.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE)
                        .invoke(extraNotification, new XTMessageDataHelper(context).getUnreadTotal());
            } catch (Exception e) {
            }
        }
        return notification;
    }

    /**
     * Returns false, without posting, in LBS mode, during a running meeting, or while the Breeno
     * info is set and its router is in the foreground. In every other case it returns true, and it
     * posts only when notification is non-null.
     */
    private static boolean showNotification(Context context, int notificationId, Notification notification) {
        if (AppPackageNameUtils.isLbs(context)) {
            YZJLog.debug(TAG, "ASB mode: skip all notifications");
            return false;
        }
        if (YzjFoundationEnv.getCurrentActivity() instanceof IMeetingRunningActivity) {
            return false;
        }
        OrtcRouterManager.Companion companion = OrtcRouterManager.Companion;
        if (companion.getInstance() != null && companion.getInstance().getBreenoInfo() != null
                && !companion.getInstance().isInBackground()) {
            return false;
        }
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        }
        return true;
    }

    @SuppressLint("CheckResult")
    private static void registerOppoPush(Context context) {
        // Registration stops when app notifications are disabled, except in any LBS variant, where
        // it goes on anyway.
        boolean notificationEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!notificationEnable && !AppPackageNameUtils.isAnyLbs(context)) {
            YZJLog.debug(TAG, "newOppoRegisterPush notification permission: false return");
            return;
        }
        String mcsVer = AppUtils.getAppVersionName("com.heytap.mcs");
        YZJLog.debug(TAG, "newOppoRegisterPush,mcs version:" + mcsVer);
        // Emits the OPPO registerId on success, or "" when registration fails or push is
        // unsupported, and then completes. onError emits nothing, so in that case the chain below
        // ends only through its 10-second timeout.
        Observable<String> observableOppoPush = Observable.create(
                e -> {
                    YZJLog.debug(TAG, "observableOppoPush----->BuildConfig.isProprietary:false");
                    YZJLog.infoWithTag(TAG, "observableOppoPush------>isSupportPush:"
                            + HeytapPushManager
                            .isSupportPush(AutoApplication.getAutoContext().getApplicationContext()));
                    // 支持Oppo的推送服务
                    if (HeytapPushManager.isSupportPush(context)) {
                        OppoPushRegisterGate.register(context,
                                "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET",
                                new ICallBackResultService() {

                                    @Override
                                    public void onRegister(int code, String registerId, String message, String s1) {
                                        YZJLog.infoWithTag(TAG, "oppoRegisterPush，onRegister");
                                        if (code == 0) {
                                            YZJLog.infoWithTag(TAG, "oppo push 注册成功，registerId=" + registerId);
                                            // This emitter is used by onRegister only; the other
                                            // callbacks just log.
                                            e.onNext(registerId);
                                        } else {
                                            YZJLog.error(TAG, "oppo push 注册失败:" + code);
                                            e.onNext("");
                                        }
                                        e.onComplete();
                                    }

                                    @Override
                                    public void onUnRegister(int code, String s, String s1) {
                                        YZJLog.infoWithTag(TAG, "oppoRegisterPush，onUnRegister");
                                        if (code == 0) {
                                            YZJLog.infoWithTag(TAG, "oppo 注销成功 code=" + code);
                                        } else {
                                            YZJLog.error(TAG, "oppo 注销失败 code=" + code);
                                        }


                                    }

                                    @Override
                                    public void onSetPushTime(int code, String result) {
                                        YZJLog.infoWithTag(TAG, "oppo SetPushTime code=" + code + ",result:" + result);

                                    }

                                    @Override
                                    public void onGetPushStatus(int code, int status) {
                                        YZJLog.infoWithTag(TAG, "oppoRegisterPush，onGetPushStatus");
                                        if (code == 0 && status == 0) {
                                            YZJLog.infoWithTag(TAG, "oppo Push状态正常 code=" + code + ",status=" + status);
                                        } else {
                                            YZJLog.error(TAG, "oppo Push状态错误 code=" + code + ",status=" + status);
                                        }
                                    }

                                    @Override
                                    public void onGetNotificationStatus(int code, int status) {
                                        YZJLog.infoWithTag(TAG, "oppoRegisterPush，onGetNotificationStatus");
                                        if (code == 0 && status == 0) {
                                            YZJLog.infoWithTag(TAG, "oppo 通知状态正常 code=" + code + ",status=" + status);
                                        } else {
                                            YZJLog.error(TAG, "oppo 通知状态错误 code=" + code + ",status=" + status);
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String s, String s1, String s2) {
                                        YZJLog.error(TAG, "oppo push onError:" + errorCode + ",s:" + s);
                                    }
                                });
                    } else {
                        e.onNext("");
                        e.onComplete();
                    }
                }
        );

        // Always emits "" at once. It is the second input that Observable.zip waits on, and its
        // value is ignored by the combiner.
        Observable<String> observableOnePush = Observable.create(
                e -> {
                    YZJLog.debug(TAG, "delete observableOnePush");
                    e.onNext("");
                    e.onComplete();
                }
        );

        // zip waits for one value from each source and calls the combiner once. The whole chain
        // times out after 10 seconds, and the timeout goes to the error handler below, not to
        // onErrorReturn.
        Observable.zip(
                observableOppoPush.onErrorReturn((Function<Throwable, String>) throwable -> {
                    YZJLog.debug(TAG, "observableOppoPush ------->onErrorReturn:" + throwable.getMessage());
                    return "";
                }).subscribeOn(OCDSchedulers.getDefaultScheduler()),

                observableOnePush.onErrorReturn((Function<Throwable, String>) throwable -> {
                    YZJLog.debug(TAG, "observableOnePush ------->onErrorReturn:" + throwable.getMessage());
                    return "";
                }).subscribeOn(OCDSchedulers.getDefaultScheduler()),
                (s, s2) -> {
                    // The token is sent to the server even when it is "", as it is after a failed
                    // OPPO registration.
                    String oppoPushToken = s;
                    YZJLog.debug(TAG, "start zip push request--->oppoPushToken:" + oppoPushToken);
                    // 使用oppoPushToken进行注册
                    registerDeviceTokensToServer(context, s, null);
                    return true;
                }
        ).timeout(10L, TimeUnit.SECONDS).subscribeOn(OCDSchedulers.getDefaultScheduler())
                .subscribe(aBoolean -> YZJLog.debug(TAG, "newOppoRegisterPush Observable result:" + aBoolean),

                        throwable -> {
                            // On timeout or error, the token cached by an earlier successful
                            // registration is re-sent instead, if one exists. A blank cache only
                            // logs the error.
                            String oppoDeviceToken = getDeviceToken();
                            YZJLog.debug(TAG, "newOppoRegisterPush Observable timeOut cache oppoDeviceToken:" + oppoDeviceToken);
                            if (!StringUtils.isBlank(oppoDeviceToken)) {
                                // 使用缓存的 token 进行注册
                                registerDeviceTokensToServer(context, oppoDeviceToken, null);
                            } else {
                                YZJLog.debug(TAG, "newOppoRegisterPush Observable error msg:" + throwable.getMessage());
                            }
                        });
    }

    private static void registerMiPush(Context context) {
        // Registration is limited to the main process so that secondary processes do not register
        // with MiPush again.
        if (isMainProcess(context)) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * Returns true when the running-process list is unavailable. Otherwise it returns true only if
     * an entry has this pid and a process name equal to the package name.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        if (processInfos == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private static void unregisterMiPush(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
    }

    static Handler getRegisterTimeoutHandler() {
        return registerTimeoutHandler;
    }

    /**
     * Sends the token as an OPPO push token together with device id, client id, ROM name and the
     * built-in preference. Success is read from the "success" field of the JSON response.
     */
    public static void registerDeviceTokensToServer(final Context context, final String deviceToken,
                                                    final MelvenixPushManager.Callback callback) {
        RegisterDeviceTokensRequest request = new RegisterDeviceTokensRequest(
                new com.galvonex.networksdk.network.Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        YZJLog.debug(TAG, "RegisterTokensRequest response:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.optBoolean("success");
                            // A missing or non-boolean "success" field reads as false, so the
                            // token is not cached and the timeout retry stays armed.
                            if (success) {
                                pushRegistered = true;
                                // Removing message 0 stops the 20-second timer from calling
                                // initPush again.
                                getRegisterTimeoutHandler().removeMessages(0);
                                saveDeviceToken(deviceToken);
                                YZJLog.debug(TAG, "RegisterTokensRequest isRegPushSuccess!");
                            }
                        } catch (Exception e) {
                            YZJLog.debug(TAG, "RegisterTokensRequest parse error:" + e.getMessage());
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        YZJLog.debug(TAG, "RegisterTokensRequest response:" + e.getMessage());
                    }
                }
        );
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setOppoPushToken(deviceToken);
        request.setDeviceRomInfo(DistinguishRomX.getRomName());
        // True only when the effective push type is GalvoNex, which includes the unset default.
        request.setPreferenceBuiltin("GalvoNex".equals(
                getPushType()));
        NetManager.getInstance().enqueue(request);
    }

    public static void savePushType(String type) {
        AppSPConfigModule.getInstance().putString2("melvenix_push_type_180921", type);
    }

    public static void savePushNumber(long number) {
        AppSPConfigModule.getInstance().putLong2("melvenix_push_number", number);
    }

    public static void saveDeviceToken(String token) {
        AppSPConfigModule.getInstance().putString2("use_deviceToken", token);
    }


    /**
     * A null context does nothing and leaves the timer as it was.
     */
    public static void initPush(Context context) {
        if (context != null) {
            pushRegistered = false;
            // Any pending timeout is removed before a new one is armed, so repeated calls keep a
            // single 20-second timer.
            getRegisterTimeoutHandler().removeMessages(0);
            getRegisterTimeoutHandler().sendEmptyMessageDelayed(0, 20000);
            // getPushType maps an unset value to "GalvoNex". An unrecognised stored type reaches
            // default: nothing registers, but the timer is already armed, so initPush runs again
            // every 20 seconds.
            switch (getPushType()) {
                case "XiaoMi":
                    registerMiPush(context.getApplicationContext());
                    return;
                case "Oppo":
                    registerOppoPush(context.getApplicationContext());
                    return;
                case "HuaWei":
                    requestHuaweiToken(context.getApplicationContext());
                    return;
                case "Vivo":
                    registerVivoPush(context.getApplicationContext());
                    return;
                case "GalvoNex":
                    registerGalvonexPush(context.getApplicationContext());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Unregisters the vendor channel for the effective type; for GalvoNex, whichever ROM push
     * applies is unregistered. If a token is cached, the meeting helper service is then destroyed
     * and the server is asked to remove the token. The cached token is not cleared here, and the
     * server result is only logged.
     */
    public static void unregisterPush(Context context) {
        if (context == null) {
            return;
        }
        // The same effective type as initPush, so the channel that was registered is the one
        // unregistered.
        String pushType = getPushType();
        if ("XiaoMi".equals(pushType)) {
            unregisterMiPush(context.getApplicationContext());
        } else if ("HuaWei".equals(pushType)) {
            deregisterHuaweiToken(context.getApplicationContext(), getDeviceToken());
        } else if ("Oppo".equals(pushType)) {
            unregisterOppoPush();
        } else if ("Vivo".equals(pushType)) {
            unregisterVivoPush(context);
        } else if ("GalvoNex".equals(pushType)) {
            unregisterYzjPush();
        }
        // The cached token is read again here after the vendor unregister. It is still present,
        // because nothing above clears it.
        if (!StringUtils.isEmpty(getDeviceToken())) {
            BizMeetingRouterManager.Companion.getMeetingHelperRouterService().destroy();
            RemoveDeviceRequest request = new RemoveDeviceRequest();
            request.setDeviceToken(getDeviceToken());
            NetInterface.executeAsync(request, new RemoveDeviceResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(final Response response) {
                    MelvenixPushManager.logRegisterResult(response.isSuccess() ? "oppoPush RemoveDeviceToken Successed"
                            : "oppoPush RemoveDeviceToken Failed", response);
                }
            });
        }
    }

    public static long getPushNumber() {
        return AppSPConfigModule.getInstance().getLong2("melvenix_push_number");
    }

    public static String getDeviceToken() {
        return AppSPConfigModule.getInstance().getString2("use_deviceToken");
    }

    public static void goHome(Context context, PushMessage pm) {
        Intent intent = new Intent();
        intent.setClass(context, FoldUtils.getHomeClass(context));
        PushMessage.helpPutIntentExtra(intent, pm);
        // CLEAR_TOP brings an existing home activity to the front with the push extras. NEW_TASK
        // allows starting it from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        YZJLog.debugDefault("goHome:" + intent);
        context.startActivity(intent);
    }

    private static void requestHuaweiToken(Context context) {
        PushManager.requestToken(context);
    }

    /**
     * The Huawei SDK is called only with a non-empty token.
     */
    private static void deregisterHuaweiToken(Context context, String token) {
        if (!StringUtils.isEmpty(token)) {
            PushManager.deregisterToken(context, token);
        }
    }

    /**
     * The id under which a buddy push for this assistant task is shown, as getNotificationId gives
     * it for a push with this taskId.
     */
    public static int getAssistantNotificationId(String taskId) {
        return hashToId(taskId);
    }

    /**
     * Picks the string whose hash becomes the notification id. For buddy pushes the order is
     * taskId, then msgId, then "assistant_buddy". For other pushes it is groupId, then msgId, then
     * "push". A null push gives 0.
     */
    public static int getNotificationId(PushMessage pm) {
        if (pm == null) {
            return 0;
        } else if (pm.isAssistantBuddyPush()) {
            if (!TextUtils.isEmpty(pm.taskId)) {
                return hashToId(pm.taskId);
            } else if (!TextUtils.isEmpty(pm.msgId)) {
                return hashToId(pm.msgId);
            } else {
                return hashToId("assistant_buddy");
            }
        } else {
            // When groupId is present it always wins over msgId, so all pushes of one conversation
            // share an id.
            String groupId = pm.groupId;
            if (TextUtils.isEmpty(groupId)) {
                if (!TextUtils.isEmpty(pm.msgId)) {
                    return hashToId(pm.msgId);
                } else {
                    return hashToId("push");
                }
            }

            return hashToId(groupId);
        }
    }

    /**
     * Returns 0 for null. Otherwise the string hash code is reduced modulo Integer.MAX_VALUE, so
     * negative hashes stay negative: Integer.MAX_VALUE maps to 0 and Integer.MIN_VALUE maps to -1.
     */
    public static int hashToId(String data) {
        if (data == null) {
            return 0;
        }
        return data.hashCode() % Integer.MAX_VALUE;
    }

    /**
     * 按 Common 渠道通知免打扰开关查询当前状态
     */
    public static boolean isCommonChannelBlocked(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(NotifyChannelType.COMMON.getValue());
        // Importance 0 is NotificationManager.IMPORTANCE_NONE, meaning the user turned the channel
        // off.
        return channel.getImportance() == 0;
    }

    /**
     * 语音助手页面是否可见（可见时跳过系统通知）
     */
    private static boolean isVoiceAssistantActive() {
        return VoiceAssistantManager.isVoiceAssistantShowing();
    }

    /**
     * Registers a token of the given type with the server through RegisterDeviceRequest. On
     * success it caches the token, marks push as registered and cancels the timeout retry. A
     * non-null callback is told the outcome either way.
     */
    public static void registerDeviceToken(final Context context, final String deviceToken, final String tokenType, final Callback callback) {
        YZJLog.debugDefault("im-push deviceToken = " + deviceToken + ", type = " + tokenType);
        final RegisterDeviceRequest request = new RegisterDeviceRequest();
        request.setOpenToken(AppSPConfigModule.getInstance().getOpenToken());
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setDeviceToken(deviceToken);
        request.setDeviceTokenType(tokenType);
        request.setPhoneModel(DistinguishRomX.getRomName());
        request.setPreferenceBuiltin("GalvoNex".equals(getPushType()));
        // A Vivo token turns off preferenceBuiltin when the common notification channel is
        // blocked, even if the push type is GalvoNex.
        if ("Vivo".equals(tokenType)) {
            if (isCommonChannelBlocked(context)) {
                request.setPreferenceBuiltin(false);
            }
        }

        NetInterface.executeAsync(request, new RegisterDeviceResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(final Response response) {
                String name;
                if (response.isSuccess()) {
                    name = "RegDeviceToken Successed";
                    // Only a successful response replaces the cached token, so a failed attempt
                    // keeps the previous one for unregisterPush and the OPPO fallback.
                    MelvenixPushManager.saveDeviceToken(deviceToken);
                    MelvenixPushManager.pushRegistered = true;
                    MelvenixPushManager.getRegisterTimeoutHandler().removeMessages(0);
                } else {
                    name = "RegDeviceToken Failed";
                }
                MelvenixPushManager.logRegisterResult(name, response);
                if (callback != null) {
                    callback.onResult(response.isSuccess());
                }
            }
        });
    }

    private static void unregisterYzjPush() {
        unregisterPushForRom();
    }

    static void registerHuaweiPush(Context context) {
        requestHuaweiToken(context);
    }

    /**
     * Only the first matching ROM check runs, in the order Xiaomi, Huawei, Vivo, OPPO family, so a
     * device matching more than one is unregistered from the first only.
     */
    private static void unregisterPushForRom() {
        Context context = MelvenixApplication.getContext();
        if (DistinguishRom.isXiaomi()) {
            unregisterMiPush(context);
        } else if (DistinguishRom.isHuawei()) {
            deregisterHuaweiToken(context, getDeviceToken());
        } else if (isVivoPushSupported(context)) {
            unregisterVivoPush(context);
        } else if (isOppoFamilyDevice()) {
            unregisterOppoPush();
        }
    }

    static void registerMiPushForRom(Context context) {
        registerMiPush(context);
    }

    static void registerOppoPushForRom(Context context) {
        registerOppoPush(context);
    }

    static void logRegisterResult(final String name, final Response response) {
        writeRegisterLog(name, response);
    }

    //============================OPPO 推送 start=============================//
    /**
     * OPPO 推送 AppKey
     */
    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    /**
     * OPPO 推送 AppSecret
     */
    private static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * OPPO 推送设备 Token 注册到服务器
     *
     * @param context 上下文
     * @param token   OPPO 推送设备 Token
     */
    private static void registerOPushToServer(final Context context, final String token) {
        // A null context or an empty token stops the upload before any request is built.
        if (context == null || TextUtils.isEmpty(token)) {
            YZJLog.error(TAG, "registerOPushToServer: context or deviceToken is null/empty");
            return;
        }

        YZJLog.debug(TAG, "registerOPushToServer: start registering deviceToken to server, token=" + token);

        // The response is only logged. This path neither caches the token nor changes
        // pushRegistered or the timeout handler.
        RegisterOPushRequest request = new RegisterOPushRequest(new com.galvonex.networksdk.network.Response.Listener<String>() {
            @Override
            protected void onSuccess(String response) {
                YZJLog.debug(TAG, "registerOPushToServer success, response=" + response);
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.error(TAG, "registerOPushToServer failed, error=" + (e != null ? e.getMessage() : "unknown"));
            }
        });
        request.setDeviceToken(token);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 仅注册 OPPO 推送并将 DeviceToken 上传到服务器
     * 支持重试机制，最多重试3次：等待5秒、10秒、15秒各重试一次
     *
     * @param context 上下文
     */
    public static void registerOppoPushOnly(Context context) {
        if (context == null) {
            YZJLog.error(TAG, "registerOppoPushOnly: context is null");
            return;
        }

        // Brand check: OPPO ROM, or a OnePlus or realme manufacturer, compared without regard to
        // case.
        if (!isOppoFamilyDevice()) {
            YZJLog.debug(TAG, "registerOppoPushOnly: device brand not match (oppo/oneplus/realme), skip registration");
            return;
        }

        YZJLog.debug(TAG, "registerOppoPushOnly: start registering OppoPush");
        registerOppoPushWithRetry(context, 0);
    }

    /**
     * OPPO 推送注册（带重试机制）
     *
     * @param context    上下文
     * @param retryCount 当前重试次数（0-based），最多重试3次（共4次尝试：初次 + 3次重试）
     */
    private static void registerOppoPushWithRetry(final Context context, final int retryCount) {
        // 重试间隔：5秒、10秒、15秒
        final long[] retryDelays = {5000L, 10000L, 15000L};

        // retryCount is 0 on the first attempt and indexes the delays: a failed attempt 1 waits 5
        // s, attempt 2 waits 10 s, attempt 3 waits 15 s. After attempt 4 (retryCount 3) the index
        // is out of range and retrying stops.
        YZJLog.debug(TAG, "registerOppoPushOnlyWithRetry - attempt: " + (retryCount + 1) + "/4");

        // An unsupported device is not retried.
        if (!HeytapPushManager.isSupportPush(context)) {
            YZJLog.error(TAG, "registerOppoPushOnlyWithRetry: OppoPush not supported");
            return;
        }

        OppoPushRegisterGate.register(context,
                OPPO_APP_KEY,
                OPPO_APP_SECRET,
                new ICallBackResultService() {
                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                        YZJLog.infoWithTag(TAG, "registerOppoPushOnly onGetNotificationStatus");
                        if (code == 0 && status == 0) {
                            YZJLog.infoWithTag(TAG, "oppo 通知状态正常 code=" + code + ",status=" + status);
                        } else {
                            YZJLog.error(TAG, "oppo 通知状态错误 code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onGetPushStatus(int code, int status) {
                        YZJLog.infoWithTag(TAG, "registerOppoPushOnly onGetPushStatus");
                        if (code == 0 && status == 0) {
                            YZJLog.infoWithTag(TAG, "oppo Push状态正常 code=" + code + ",status=" + status);
                        } else {
                            YZJLog.error(TAG, "oppo Push状态错误 code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onRegister(int code, String registerId, String message, String s1) {
                        YZJLog.infoWithTag(TAG, "registerOppoPushOnly onRegister, code=" + code + ", retryCount=" + retryCount);
                        // Unlike registerOppoPush, success here also needs a non-empty registerId.
                        // Code 0 with an empty id is treated as a failure and retried.
                        if (code == 0 && !TextUtils.isEmpty(registerId)) {
                            YZJLog.infoWithTag(TAG, "Oppo push 注册成功，registerId=" + registerId);
                            // 仅注册 OPPO 推送并将 token 上传到服务器
                            registerOPushToServer(context, registerId);
                        } else {
                            YZJLog.error(TAG, "Oppo push 注册失败, code=" + code + ", retryCount=" + retryCount);
                            // 注册失败时按顺序重试
                            if (retryCount < retryDelays.length) {
                                // The delay is chosen before the next call and posted on a new
                                // main-looper handler. The next attempt then runs with retryCount
                                // + 1.
                                final long delay = retryDelays[retryCount];
                                YZJLog.debug(TAG, "Oppo push registration failed, will retry after " + (delay / 1000) + " seconds, retryCount = " + (retryCount + 1));
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        registerOppoPushWithRetry(context, retryCount + 1);
                                    }
                                }, delay);
                            } else {
                                YZJLog.error(TAG, "Oppo push registration failed after 4 attempts");
                            }
                        }
                    }

                    @Override
                    public void onUnRegister(int code, String message, String s1) {
                        YZJLog.infoWithTag(TAG, "registerOppoPushOnly onUnRegister, code=" + code);
                        if (code == 0) {
                            YZJLog.infoWithTag(TAG, "oppo 注销成功 code=" + code);
                        } else {
                            YZJLog.error(TAG, "oppo 注销失败 code=" + code);
                        }
                    }

                    @Override
                    public void onSetPushTime(int code, String s) {
                        YZJLog.infoWithTag(TAG, "registerOppoPushOnly onSetPushTime code=" + code + ",result:" + s);
                    }

                    @Override
                    public void onError(int errorCode, String registerId, String message, String s1) {
                        YZJLog.error(TAG, "registerOppoPushOnly onError:" + errorCode + ",s:" + registerId + ", retryCount=" + retryCount);

                        // onError 时按顺序重试
                        if (retryCount < retryDelays.length) {
                            // onError follows the same retry schedule as a failed onRegister.
                            final long delay = retryDelays[retryCount];
                            YZJLog.debug(TAG, "Oppo push onError, will retry after " + (delay / 1000) + " seconds, retryCount = " + (retryCount + 1));
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    registerOppoPushWithRetry(context, retryCount + 1);
                                }
                            }, delay);
                        } else {
                            YZJLog.error(TAG, "Oppo push onError after 4 attempts");
                        }
                    }
                });
    }

    private static void unregisterOppoPush() {
        HeytapPushManager.unRegister();
    }
    //============================OPPO 推送 end=============================//

    private static void registerVivoPush(Context context) {
        if (!PushClient.getInstance(context).isSupport()) {
            return;
        }
        // A stored Vivo registration id is needed. Without one nothing is sent, and the 20-second
        // timer keeps calling initPush.
        String token = AppSPConfigModule.getInstance().getString2("vivo_push_regid");
        if (!TextUtils.isEmpty(token)) {
            registerDeviceToken(context, token, "Vivo", null);
        }
    }

    static void registerVivoPushForRom(Context context) {
        registerVivoPush(context);
    }

    private static void unregisterVivoPush(Context context) {

    }

    private static void registerGalvonexPush(final Context context) {
        registerYzjDeviceToken(context);
    }

    /**
     * A response without JSON is logged with an empty body.
     */
    private static void writeRegisterLog(String name, Response response) {
        YZJLog.infoWithTag(TAG, name + "===" + (response.getJson() != null ? response.getJson().toString() : ""));
    }

    public static boolean isOppoFamilyDevice() {
        return DistinguishRom.isOppo()
                || "oneplus".equalsIgnoreCase(Build.MANUFACTURER)
                || "realme".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoPushSupported(Context context) {
        return DistinguishRom.isVivo() && PushClient.getInstance(context).isSupport();
    }

    /**
     * Sends the voice URL, group id, current ringer mode and loop settings to Flutter as a
     * "biz_sound.playSound" event.
     */
    private static void playSoundViaFlutter(String url, PushMessage pushMessage) {
        HashMap<String, Object> argumentMap = new HashMap<>();
        // Stays 0 if reading the AudioManager fails, and that 0 is still sent as the ringer mode.
        int ringerMode = 0;
        try {
            Context context = MelvenixApplication.getContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            ringerMode = audioManager.getRingerMode();
        } catch (Exception e) {
        }
        argumentMap.put("url", url);
        argumentMap.put("groupId", pushMessage.groupId);
        argumentMap.put("ringerMode", ringerMode);
        argumentMap.put("loopCount", pushMessage.voiceInfoObj.loopCount);
        argumentMap.put("loopInterval", pushMessage.voiceInfoObj.loopInterval);
        ChannelManager.getInstance().sendDataEvent("biz_sound.playSound", argumentMap);
    }

    /**
     * Registers the device id as a GalvoNex token first. Only after the server accepts it is the
     * ROM's own push registered, in the same order as unregisterPushForRom.
     */
    private static void registerYzjDeviceToken(Context context) {
        registerDeviceToken(context, DeviceIDManager.getInstance().fetchDeviceId(), "GalvoNex", new Callback() {
            @Override
            public void onResult(boolean success) {
                // On failure no ROM push is registered here. The initPush timeout then starts the
                // whole GalvoNex registration again.
                if (success) {
                    if (DistinguishRom.isHuawei()) {
                        registerHuaweiPush(context);
                    } else if (DistinguishRom.isXiaomi()) {
                        registerMiPushForRom(context);
                    } else if (isVivoPushSupported(context)) {
                        registerVivoPushForRom(context);
                    } else if (isOppoFamilyDevice()) {
                        registerOppoPushForRom(context);
                    }
                }
            }
        });
    }
    //==========仅注册Oppo推送并将deviceToken上传到服务器=============//

    static void registerOPushToServerForRom(Context context, String token) {
        registerOPushToServer(context, token);
    }

    static void retryOppoRegister(Context context, int retryCount) {
        registerOppoPushWithRetry(context, retryCount);
    }
}
