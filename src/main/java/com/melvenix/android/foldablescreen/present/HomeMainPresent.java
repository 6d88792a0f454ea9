/*
 * Runs the home screen's lifecycle work for an Activity: it checks login state, starts the startup
 * jobs, routes launch and push intents, and releases its listeners when the screen is destroyed.
 * initOnCreateForAct first checks the kick-out flag and the stored token. Only when both pass does
 * it fan out to many managers and network requests. initOnResumeForAct dispatches any push intent
 * held back while the gesture lock was showing, then runs the periodic version and theme-guide
 * checks. storeNewIntent links handlerLockAndPush to the resume path, and setTabIds fills tabIds
 * for loadTabBadgeData. compositeDisposable collects network subscriptions, and onSelfDestroy
 * clears it together with the theme listener, the fore/background listeners and the timezone
 * receiver registered by the three-argument constructor.
 */
package com.melvenix.android.foldablescreen.present;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.config.ICloseDateBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.dao.XTReadMsgTaskDataHelper;
import com.melvenix.android.dao.XTRelatedPersonDataHelper;
import com.melvenix.android.data.datamanager.EmotionConfigManager;
import com.melvenix.android.data.datamanager.OfficialEmotionDataManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.CloudParamsReadyEvent;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.channel.handler.biz.UserSettingChannelMethod;
import com.melvenix.android.foldablescreen.inter.IFoldCallback;
import com.melvenix.android.foldablescreen.inter.IHomeMainOperation;
import com.melvenix.android.foldablescreen.inter.ISkinChangeListener;
import com.melvenix.android.foldablescreen.inter.ITabListener;
import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.request.GetMyOrgFlagRequest;
import com.melvenix.android.todo.entity.TodoNotice;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.AppSchemeJumpActivity;
import com.melvenix.android.ui.activity.ChangeThemeActivity;
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager;
import com.melvenix.android.ui.controller.AssistantReminderDialogHelper;
import com.melvenix.android.ui.controller.ReminderDialogHelper;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.TabMenuMapResource;
import com.melvenix.android.ui.homemain.menu.source.tab.TabBadgeRequest;
import com.melvenix.android.ui.homeskin.model.SkinConfig;
import com.melvenix.android.ui.homeskin.request.SkinConfigRequest;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.KickOutLoadingDialog;
import com.melvenix.android.util.PrivacyUpdateHelper;
import com.melvenix.android.util.PushJumpUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.SensorsTrackUtil;
import com.melvenix.android.util.StdIDUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.melvenix.client.channel.YzjChannel;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.app.controllers.AppTimeTaskControllers;
import com.alnedex.im.func_skin.SkinMMKV;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.BizMeetingRouterService;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.upgrade.UpgradeManager;
import com.tencent.bugly.library.Bugly;
import com.galvonex.bangkan.BangkanManager;
import com.galvonex.checkin.SignInTimeRangeManager;
import com.galvonex.checkin.auto.SystemGeofenceManager;
import com.galvonex.checkin.widget.QuickSignInDialog;
import com.galvonex.common.util.BarUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardConfigCache;
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardFileCache;
import com.galvonex.im.chat.net.SetMyselfTimeZoneRequest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.manager.PubAccManager;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.sdk.YzjModuleManager;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.request.GetInternalOrgFlagIdListRequest;
import com.galvonex.request.LogoutRequest;
import com.galvonex.request.SubscriptionDisturbByGetRequest;
import com.galvonex.ui.theme.ThemeManager;
import com.galvonex.update.mtp.UpdateVersionManager;
import com.galvonex.update.mtp.UpdateVersionNewUtil;
import com.galvonex.upm.UPMDataHelper;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.DarkGuideMMKV;
import com.galvonex.utils.DataDictionaryUtil;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.UploadFileTransUtil;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.YZJForeOrBackgroundChecker;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.galvonex.web.download.WebUpdateBgManage;
import com.galvonex.web.helper.WebViewPreloadManager;
import com.galvonex.web.miniapp.source.WebResourceManager;
import com.galvonex.web.ui.WebActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as a theme-change listener: initOnCreateForAct registers this instance with ThemeManager,
 * onSelfDestroy removes it, and each theme change recreates the hosted activity.
 */
public class HomeMainPresent implements ThemeManager.OnThemeChangeListener {
    private static final String TAG = "HomeMainPresent";

    /**
     * Intent extra key read by shareFromOuter; when it is true the launch intent is sent on to the
     * chat screen, and the extra is removed first so a later read of the same intent does not
     * redirect again.
     */
    public static final String SHARE_FROM_OUTER = "share_from_outer";

    /**
     * Set only by the three-argument constructor; parsePushIntent calls selectTab on it, so push
     * handling needs that constructor.
     */
    private IHomeMainOperation homeMainOperation;
    private Activity activity;
    /**
     * Intent held back while the gesture lock screen is up; initOnResumeForAct parses it once
     * unlocked and then sets it to null, and the lock listener drops it on any fore/background
     * switch.
     */
    private Intent storeNewIntent;
    /**
     * Set to false when the lock screen is started and to true once a push intent has been parsed
     * or the app has switched between foreground and background.
     */
    private boolean isHasHandlerBundlerData = false;

    /**
     * Tab ids collected by setTabIds and sent as one badge request; each setTabIds call appends,
     * and nothing here removes entries.
     */
    private JSONArray tabIds = new JSONArray();

    private AuthorityModel mAuthorityModel = new AuthorityModel();
    /**
     * Dismissed on destroy when non-null so a dialog tied to this activity does not outlive it.
     */
    private AlertDialog alertDialog;

    /**
     * Created at most once, by the first handlerLockAndPush call that needs the lock screen, and
     * removed in onSelfDestroy.
     */
    YZJForeOrBackgroundChecker.OnForeOrBackgroundListener mHandlerLockAndPush;
    /**
     * Created at most once, by the first registerTabObserver call; later calls keep the first
     * listener.
     */
    private YZJForeOrBackgroundChecker.OnForeOrBackgroundListener onTabListener;

    /**
     * Holds the timezone, tab-badge, org-flag, device-report and document-info subscriptions.
     * onSelfDestroy uses clear(), which disposes them but leaves the container usable for new
     * additions.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Ignores null intents and empty actions; only ACTION_TIMEZONE_CHANGED re-runs the timezone
     * sync.
     */
    private BroadcastReceiver timezoneChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            String action = intent.getAction();
            if (action == null || action.isEmpty())
                return;

            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                onTimezoneChange();
            }
        }
    };

    /**
     * Leaves activity and homeMainOperation null; no icons are loaded and no receiver is
     * registered.
     */
    public HomeMainPresent() {

    }

    /**
     * Sets only the activity: no tab icons are loaded, no timezone receiver is registered, and
     * homeMainOperation stays null.
     */
    public HomeMainPresent(Activity activity) {
        this.activity = activity;
    }

    public HomeMainPresent(Activity activity, IHomeMainOperation homeMainOperation) {
        this.activity = activity;
        this.homeMainOperation = homeMainOperation;

        // Loads the tab menu icons before the host builds its tabs.
        TabMenuMapResource.loadIcons();

        // Registers the receiver that onSelfDestroy later unregisters; it is skipped when the
        // activity is already finishing.
        listenForTimezoneChange();
    }

    public boolean initOnCreateForAct(Activity activity, IFoldCallback callback) {
        // Passing a null bundle makes handlerIntent treat the call as a fresh launch rather than a
        // restore.
        return initOnCreateForAct(activity, callback, null);
    }

    /**
     * Returns false when the launch intent carries a bad-token kick-out or the stored token or
     * secret is missing. In that case logout has started and none of the later setup runs.
     */
    public boolean initOnCreateForAct(Activity activity, IFoldCallback callback, Bundle savedInstanceState) {
        // Warm-up runs first, before any of the login checks below.
        TargetApi.INSTANCE.warmUp(activity);

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The person id and job number are attached to crash reports only when they are non-empty.
        if (!TextUtils.isEmpty(Me.get().id)) {
            Bugly.putUserData(YzjFoundationEnv.getApplication(), "personId", Me.get().id);
        }
        if (!TextUtils.isEmpty(Me.get().jobNo)) {
            Bugly.updateUserId(YzjFoundationEnv.getApplication(), Me.get().jobNo);
        }

        // The kick-out flag is checked before the token, so a kicked-out session logs out with the
        // server's error text from the intent instead of the generic missing-token path.
        if (handleBadTokenKickOut(activity.getIntent())) {
            return false;
        }

        String token = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        // A missing token or secret starts the logout flow, and the later setup is skipped.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret)) {
            logOut(activity.getIntent());
            return false;
        }

        // The fold callback receives null and is invoked only after login has been validated.
        SignInTimeRangeManager.Companion.getInstance().createShortcut(activity);
        if (callback != null) {
            callback.callback(null);
        }

        LogManager.getInstance().setUserInfo(Me.get().getUserId(), Me.get().open_eid, DeviceIDManager.getInstance().fetchDeviceId());

        statusBarUiVisibility();

        // The logged-in flag is written before the gesture-password and intent handling that
        // follow.
        AppPrefs.setLoggedIn(true);
        gotoSetGesturePassword(activity);

        compensateTeamParams();

        // Order matters: the share redirect removes its extra first, then handlerIntent reads the
        // same intent object, and finally handlerLockAndPush either shows the lock screen or
        // parses a push from the activity's intent.
        shareFromOuter(activity);
        handlerIntent(activity, activity.getIntent(), true, savedInstanceState);
        // With no stored intent, the activity's own launch intent is the one checked for a push
        // payload.
        handlerLockAndPush(null, null);

        notifyUserStateChangeForModule();

        // Full push setup runs only when message receiving is enabled, while the single-vendor
        // registration on the next line always runs.
        if (UserPrefs.isEnableReceiveMsg()) {
            MelvenixPushManager.initPush(activity.getApplicationContext());
        }
        MelvenixPushManager.registerOppoPushOnly(activity.getApplicationContext());
        //获取用户推送设置信息
        NetManager.getInstance().enqueue(new SubscriptionDisturbByGetRequest(
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                JSONObject json = jsonObject.optJSONObject("pushConfig");
                                if (json != null) {
                                    UserPrefs.setEnableReceiveMsg(json.optInt("pushNewMsg", 1) == 1);
                                    UserPrefs.setPushAllMsg(json.optInt("pushAllMsg", 1) == 1);
                                    UserPrefs.setPushAtMe(json.optInt("pushAtMe", 1) == 1);
                                    UserPrefs.setPushAtAll(json.optInt("pushAtAll", 1) == 1);
                                    UserPrefs.setPushFav(json.optInt("pushFav", 1) == 1);
                                    UserPrefs.setPushSingle(json.optInt("pushSingle", 1) == 1);
                                    UserPrefs.setPushMbMsg(json.optInt("pushMbMsg", 0) == 0);
                                    UserPrefs.setPushMbSingle(json.optInt("pushMbSingle", 1) == 1);
                                    UserPrefs.setPushMbAtMe(json.optInt("pushMbAtMe", 1) == 1);
                                    UserPrefs.setPushMbFav(json.optInt("pushMbFav", 1) == 1);
                                    UserPrefs.setPushPubMsg(json.optInt("pushPubMsg", 0) == 0);
                                    UserPrefs.setPushMbGroupAttentionMember
                                            (json.optInt("pushMbGroupAttentionMember", 1) == 1);
                                }
                            }
                        } catch (Throwable e) {
                            YZJLog.errorDefault(Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {

                    }
                }
        ));

        DataDictionaryUtil.loadDictionariesForActivity(activity);
        PubAccManager.refresh(true, null);
        // Paired with ThemeManager.removeListener in onSelfDestroy; without that removal a theme
        // change would recreate a destroyed activity.
        ThemeManager.addListener(this);

        //更新应用管理员权限
        mAuthorityModel.checkAppAuthority(new AuthorityModel.ICallback() {
            @Override
            public void hasAppAuthoritySuccess(boolean hasAppAuthority) {
                TeamPrefs.setAppManager(hasAppAuthority);
            }

            public void hasAppAuthorityFail(String error) {

            }
        });


        AppListUtils.reloadAppLists(false);
        AppListUtils.syncAppConfigFromServer(false, false);
        // Both shared request-code counters are reset to zero on every home creation.
        KdConstantUtil.REQUEST_CODES.requestCodeOne = 0;
        KdConstantUtil.REQUEST_CODES.requestCodeTwo = 0;
        GroupClassifyManager.fetchClassifyTypeList(0L);
        initDocumentPersonInfo();
        removeNotificationChannel();

        // These three database jobs run on the shared database executor and are not awaited;
        // creation continues at once on the main thread.
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.cancelAllSending();// 取消所有的发送中状态，转换为发送失败状态，等待重发
            }
        });
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //把正在进行中的下载、上传状态置为失败的状态， 在程序进入到主页面进行调用
                XTReadMsgTaskDataHelper.setRunningToFail();
            }
        });

        //协同相关
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                XTRelatedPersonDataHelper.getInstance().resetStateTwoToOne();
            }
        });


        UPMDataHelper.getInstance().updatePersonUpmPerms(true);
        UPMDataHelper.getInstance().updateDisabledDataPerms(true);
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        BizMeetingRouterService bizMeetingRouterService = BizMeetingRouterManager.Companion.getBizMeetingService();
        bizMeetingRouterService.callVideoLifeCycleHelperOnForeground(fragmentActivity);

        // The real-time-communication service is optional and is called only when the router
        // returns one.
        if (OrtcRouterManager.Companion.getOrtcService() != null) {
            OrtcRouterManager.Companion.getOrtcService().onHomeMainCreate(fragmentActivity);

        }

        closeShotScreenAutoUploadForOPPO();
        getInternalOrgFlagIdListForOPPO();
        jumpOverIntroForLbs();
        sensorSend();
        updateOfficialEmotion();
        showFloatWindow();
        showWebViewAd();
        showPasskeyGuideIfPending();
        checkTimeZone();
        ActivityIntentTools.startParamSync();
        ReminderDialogHelper.INSTANCE.initReminder();
        AssistantReminderDialogHelper.initReminder();

        // Wiki settings are fetched for every package except the Lbs one.
        if (!AppPackageNameUtils.isLbs(activity)) {
            WikiDataHelper.fetchWikiSettings();
        }
        AvatarFrameManager.Companion.getInstance().refresh(false);
        AppTimeTaskControllers.INSTANCE.onHomePageStart(activity);
        UserSettingChannelMethod.queryTodoStrongReminder();
        updateWorkbenchToDoBadge();
        reloadUploadFileFailedData();
        // The null second argument is passed to the geofence sync as is.
        SystemGeofenceManager.Companion.getInstance().syncGeofencesOnHomeMainCreate(activity, null);
        YZJFileUtils.cleanTempFiles();
        WebUpdateBgManage.sourceZipPreUpdate();
        EmotionConfigManager.loadConfig();
        // The WebView pool is warmed after a delay, so that work stays off the first frames of the
        // home screen.
        scheduleWebViewPoolPreload(activity);
        PrivacyUpdateHelper.requestPrivacyUpdateCheck(activity);
        // Both BPM card cache purges run on the IO executor, off the main thread.
        OCDThreadUtils.INSTANCE.getIoExecutorService().execute(() -> BpmCardFileCache.INSTANCE.purgeExpired());
        OCDThreadUtils.INSTANCE.getIoExecutorService().execute(() -> BpmCardConfigCache.INSTANCE.cleanExpired());

        return true;
    }

    /**
     * Turns automatic screenshot upload off whenever it is on; nothing in this class turns it back
     * on.
     */
    private void closeShotScreenAutoUploadForOPPO() {
        if (UserPrefs.isAutoUploadScreenshot()) {
            UserPrefs.setAutoUploadScreenshot(false);
        }
    }

    /**
     * On the IO scheduler, re-applies the colleague JSON cached in TeamPrefs and then posts
     * CloudParamsReadyEvent. An empty cache skips both steps, so no event is posted. The lint
     * check is suppressed because the returned subscription is not kept.
     */
    @SuppressLint("CheckResult")
    private void compensateTeamParams() {
        RxTask.ofIo()
                .fromAction(() -> {
                    String jsonStr = TeamPrefs.getString("colleague_data_json");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject json = new JSONObject(jsonStr);
                        TeamPrefs.applyJsonConfig(json);
                        BusProvider.post(new CloudParamsReadyEvent());
                    }
                })
                .subscribe();
    }

    /**
     * Tells plugin modules which user is active (state 136, while logOut sends 153) and what
     * language is in effect.
     */
    private void notifyUserStateChangeForModule() {
        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setOpenId(Me.get().openId);
        userWrapper.setOid(Me.get().oId);
        userWrapper.setName(Me.get().name);
        userWrapper.setUserName(Me.get().userName);
        userWrapper.setEmail(Me.get().email);
        userWrapper.setState(136);
        userWrapper.setPhotoUrl(Me.get().photoUrl);
        userWrapper.putExtInfo("jobNo", Me.get().jobNo);
        userWrapper.putExtInfo("loginAccount", UserPrefs.getLoginAccount());
        YzjModuleManager.getInstance().notifyUserStateChange(userWrapper);
        YzjModuleManager.getInstance().notifyLanguageChange(AppLanguageManager.getEffectiveLanguage());
    }

    public void initOnResumeForAct() {
        EContactApplication.activityResumed();
        statusBarUiVisibility();
        // Push notifications are cleared on resume unless the app is shown in a flexible window.
        if (!BangkanManager.Companion.getInstance().isInFlexibleWindow(getActivity())) {
            MelvenixPushManager.clearPushNotifications(getActivity());
        }
        // The push-arrival report is handed to a scheduler rather than run inline on the resume
        // path.
        OCDRxUtils.scheduleRunnable(() -> {
            //上报推送到达
            TrackUtilCompat.trackPushArrived();
        });

        YZJLog.debug("im-lock", "isHasHandlerBundlerData = " + isHasHandlerBundlerData + ", GESTURE_LOCKED = " + RuntimeConfig.screenLocked);
        // While the screen is locked the stored intent is kept for a later resume. Once unlocked,
        // the stored intent, or else the launch intent, is parsed and the stored one is set to
        // null so it is handled only once.
        if (!RuntimeConfig.screenLocked) {
            parsePushIntent(storeNewIntent == null ? getActivity().getIntent() : storeNewIntent, null);
            storeNewIntent = null;
        }
        foreOrBackgroundCheck();
        AvatarFrameManager.Companion.getInstance().checkOrgFlagAndRefreshMeAvatar();
        SignInTimeRangeManager.Companion.getInstance().checkAndShowPendingDialogs();
    }

    /**
     * Runs the version check when more than 2 hours have passed since the last switch
     * (60*60*2*1000 = 7,200,000 ms); a switch 3 hours ago triggers it, one 30 minutes ago does
     * not. The dark-theme guide is considered except in the Ort and Lbs packages.
     */
    private void foreOrBackgroundCheck() {
        long switchTime = MelvenixConfiguration.lastSwitchTime;
        if (System.currentTimeMillis() - switchTime > 60 * 60 * 2 * 1000) {
            checkNewVersion(activity, true);
        }

        if (!AppPackageNameUtils.isOrt(getActivity()) && !AppPackageNameUtils.isAnyLbs(getActivity())) {
            isShowDarkGuideDialog();
        }
    }


    /**
     * Fetches the user's org flags and copies them into Me by position: index 0 is orgFlagId, 1
     * orgFlagName, 2 realOrgId and 3 jobLevelName. A two-item list sets only the first two. A null
     * or empty list refreshes from the stored id set and emits false, which ends the chain. True
     * starts a second request for the internal org flag id set.
     */
    private void getInternalOrgFlagIdListForOPPO() {
        compositeDisposable.add(
                NetManager.getInstance().observe(new GetMyOrgFlagRequest(Me.get().id, null))
                        .flatMap(new Function<Response<List<? extends String>>, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(@NotNull Response<List<? extends String>> response) throws Exception {
                                List<? extends String> orgFlagInfos = (response != null && response.getResult() instanceof List) ? response.getResult() : null;
                                if (null != orgFlagInfos && orgFlagInfos.size() > 0) {
                                    final int flagInfoCount = orgFlagInfos.size();
                                    Me.get().orgFlagId = orgFlagInfos.get(0);
                                    if (flagInfoCount > 1) {
                                        Me.get().orgFlagName = orgFlagInfos.get(1);
                                    }
                                    if (flagInfoCount > 2) {
                                        Me.get().realOrgId = orgFlagInfos.get(2);
                                    }
                                    if (flagInfoCount > 3) {
                                        Me.get().jobLevelName = orgFlagInfos.get(3);
                                    }
                                } else {
                                    refreshOppoGroupExtOrgFlag("getPartHidePersonInfo fail");
                                    return Observable.just(false);
                                }

                                return Observable.just(true);
                            }
                        }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object flag) throws Exception {
                        if (null == flag || !(flag instanceof Boolean) || !((Boolean) flag)) {
                            return;
                        }

                        NetManager.getInstance().enqueue(new GetInternalOrgFlagIdListRequest(new Response.Listener<Set<String>>() {
                            @Override
                            protected void onSuccess(Set<String> orgFlagIds) {
                                // A null or empty reply is stored as an empty set, so the later
                                // contains check simply yields false.
                                if (null == orgFlagIds || orgFlagIds.size() <= 0) {
                                    orgFlagIds = new HashSet<>();
                                }
                                GlobalPrefs.getUserFeature().putStringSet("InternalOrgFlagIdListForOPPO", orgFlagIds);
                                refreshOppoGroupExtOrgFlag("succ");
                            }

                            @Override
                            protected void onFail(NetworkException e) {
                                YZJLog.debugDefault("GetInternalOrgFlagIdListRequest.onFail " + Log.getStackTraceString(e));
                                refreshOppoGroupExtOrgFlag("fail");
                            }
                        }));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        YZJLog.debugDefault("GetMyOrgFlagRequest.onError " + Log.getStackTraceString(throwable));
                        refreshOppoGroupExtOrgFlag("getPartHidePersonInfo error");
                    }
                })
        );

    }

    /**
     * onSelfDestroy runs first, then the shared singletons are reset; the sign-in manager teardown
     * is wrapped in try/catch so a failure there is only logged.
     */
    public void initOnDestroyForAct() {
        onSelfDestroy();
        AvatarFrameManager.Companion.getInstance().reset();
        RuntimeConfig.sessionState = 0;
        AppUtil.clearPortalLists();
        UpdateVersionManager.getInstance().onDestroy();
        ChatReminderHelper.INSTANCE.cancelAllRequests();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        try {
            SignInTimeRangeManager.Companion.destroyInstance();
            YZJLog.debug("HomeMainPresent", "SignInTimeRangeManager 单例已销毁");
        } catch (Exception e) {
            YZJLog.error("HomeMainPresent", "销毁 SignInTimeRangeManager 单例失败: " + e.getMessage());
        }
    }

    /**
     * A null activity counts as finished, so callers skip their work.
     */
    public boolean isActivityFinish(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public void listenForTimezoneChange() {
        if (isActivityFinish(activity)) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        activity.registerReceiver(this.timezoneChangeReceiver, filter);
    }

    /**
     * Each timezone broadcast reruns the same offset comparison used at startup.
     */
    public void onTimezoneChange() {
        checkTimeZone();
    }

    /**
     * Sends the current UTC offset in seconds when it differs from the stored string. With "28800"
     * stored and an offset of 28800 nothing is sent. A move to 3600 sends 3600 and stores "3600"
     * only on success. An empty stored value always sends, and failures are logged and retried on
     * the next check.
     */
    private void checkTimeZone() {
        if (compositeDisposable == null) {
            return;
        }

        String timeZoneRawOffsetSecondStr = UserPrefs.getTimeZoneRawOffsetSecond();
        int rawOffsetOfSecond = DateUtils.getUtcOffsetSeconds();
        YZJLog.infoWithTag(TAG,
                "checkTimeZone, timeZoneRawOffsetSecondStr = " + timeZoneRawOffsetSecondStr + ", "
                        + "rawOffsetOfSecond = " + rawOffsetOfSecond + ", "
                        + "Me.get().openId = " + Me.get().openId + ", "
                        + "DateUtils.getCurrentTimeZoneInfo()" + DateUtils.getTimeZoneInfo());

        boolean isUpdateTimeZoneRawOffset = true;
        try {
            if (!TextUtils.isEmpty(timeZoneRawOffsetSecondStr) && String.valueOf(rawOffsetOfSecond).equals(timeZoneRawOffsetSecondStr)) {
                isUpdateTimeZoneRawOffset = false;
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "checkTimeZone, isUpdateTimeZoneRawOffset: " + Log.getStackTraceString(e));
        }

        if (isUpdateTimeZoneRawOffset) {
            SetMyselfTimeZoneRequest request = new SetMyselfTimeZoneRequest();
            request.setTimezone(rawOffsetOfSecond);
            NetManager.getInstance()
                    .observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // The request is tied to compositeDisposable so onSelfDestroy cancels
                            // a timezone update still in flight.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(@NonNull Response<String> response) {
                            if (response.isSuccess()) {
                                UserPrefs.setTimeZoneRawOffsetSecond(String.valueOf(rawOffsetOfSecond));
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            YZJLog.error("user_time_zone", "HomeMainPresent, checkTimeZone, onError = " + Log.getStackTraceString(e));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * When the lost-lock flag is set, opens gesture-password creation and clears the flag, so the
     * prompt appears once per loss.
     */
    private void gotoSetGesturePassword(Activity activity) {
        //忘记手势密码,需要重新开启验证
        if (AppPrefs.isLostlock()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "HomeMain");
            ActivityIntentTools.startActivityWithBundle(activity, CreateGesturePasswordActivity.class, bundle);
            AppPrefs.setLostlock(false);
        }
    }

    /**
     * Only the first listener passed in is used. On every return to the foreground it reloads the
     * tab menu and then requests fresh badges.
     */
    public void registerTabObserver(final ITabListener listener) {
        if (onTabListener == null) {
            onTabListener = new YZJForeOrBackgroundChecker.OnForeOrBackgroundListener() {
                @Override
                public void onApplicationForeBackground(Activity currentTopActivity) {
                    if (listener != null) {
                        listener.loadTabMenuData();
                        loadTabBadgeData(listener);
                    }
                }

                @Override
                public void onApplicationBackground(Activity currentTopActivity) {
                }
            };
            YZJForeOrBackgroundChecker.getInstance().addForeOrBackgroundListener(onTabListener);
        }
    }


    /**
     * The intent must be non-null. A true bad_token_kick_out extra starts logout and tells the
     * caller to stop setup.
     */
    public boolean handleBadTokenKickOut(Intent intent) {
        if (intent.getBooleanExtra("bad_token_kick_out", false)) {
            logOut(intent);
            return true;
        }

        return false;
    }

    /**
     * When the lock screen is needed, keeps the intent, marks the screen locked and opens the
     * unlock activity with a fade, leaving push parsing to initOnResumeForAct. Otherwise it parses
     * at once, from the given intent or else the activity's own.
     */
    public void handlerLockAndPush(Intent storeNewIntent, Bundle savedInstanceState) {
        YZJLog.debug("im-lock", "GESTURE_LOCKED = " + RuntimeConfig.screenLocked);
        if (UnlockGesturePasswordActivity.isNeedShowLockAct(activity)) {
            this.storeNewIntent = storeNewIntent;
            if (mHandlerLockAndPush == null) {
                mHandlerLockAndPush = new YZJForeOrBackgroundChecker.OnForeOrBackgroundListener() {
                    @Override
                    public void onApplicationBackground(Activity currentTopActivity) {
                        // Both callbacks drop the held intent, so a push kept for after unlock is
                        // discarded once the app goes to the background or comes back.
                        HomeMainPresent.this.storeNewIntent = null;
                        isHasHandlerBundlerData = true;
                    }

                    @Override
                    public void onApplicationForeBackground(Activity currentTopActivity) {
                        HomeMainPresent.this.storeNewIntent = null;
                        isHasHandlerBundlerData = true;
                    }
                };
                YZJForeOrBackgroundChecker.getInstance().addForeOrBackgroundListener(mHandlerLockAndPush);
            }
            RuntimeConfig.screenLocked = true;
            isHasHandlerBundlerData = false;
            activity.startActivity(new Intent(activity, UnlockGesturePasswordActivity.class));
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        parsePushIntent(storeNewIntent == null ? activity.getIntent() : storeNewIntent, null);
    }

    public void handlerIntent(Activity activity, Intent intent, boolean needCheckVersion) {
        // Passing a null bundle makes the call a fresh launch, not a restore.
        handlerIntent(activity, intent, needCheckVersion, null);
    }

    /**
     * Each check below ends handling as soon as it applies. Restore, null intent, null data URI
     * and null host only run the version check. Third-party share, third-party web, app-scheme and
     * tt intents are handed off without a version check. A "start" host does nothing, and any
     * other URI goes to the scheme router.
     */
    public void handlerIntent(Activity activity, Intent intent, boolean needCheckVersion, Bundle savedInstanceState) {
        boolean isRestore = (savedInstanceState != null && savedInstanceState.getBoolean("onSaveInstanceStateCalled", false));
        if (isRestore) {
            YZJLog.logDebug("yzj-im", "HomeMain handlerIntent, return because isRestore = true, skip tt_uri handling");
            checkNewVersion(activity, needCheckVersion);
            return;
        }

        if (intent == null) {
            checkNewVersion(activity, needCheckVersion);
            return;
        }
        //与shareFromOuter不同，前者是话题详情等分享，这里是单纯的一个转发
        if (intent.getBooleanExtra("FROM_THIRD_APP", false)) {
            gotoPersonContactSelectActivity(activity, intent);
            return;
        }
        if (intent.getBooleanExtra("FROM_THIRD_APP_WEB", false)) {
            WebActivity.startThirdWebAction(activity, intent);
            return;
        }
        // Each of these helpers returns true when it consumed the intent, which ends handling
        // here.
        if (AppSchemeJumpActivity.jumpToSchemeActivity(activity)) {
            return;
        }
        //tt_uri_path
        if (SchemeUtil.handleTtIntent(activity)) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            checkNewVersion(activity, needCheckVersion);
            return;
        }
        String host = uri.getHost();
        if (host == null) {
            checkNewVersion(activity, needCheckVersion);
            return;
        }
        if (host.equals("start")) {
            return;
        }
        // The URI is passed through appendVerified before the scheme router handles it.
        SchemeUtil.handleScheme(activity, SchemeUtil.appendVerified(uri.toString()), null);
    }

    /**
     * The response is cast to a raw List and passed on as is; a failed request (no result) leaves
     * the badges as they are, as the other callers of executeAsync read only successful responses.
     */
    public void loadTabBadgeData(ITabListener listener) {
        if (tabIds == null) {
            YZJLog.infoWithTag(TAG, "tabIds is null return");
            return;
        }
        // One request carries every collected tab id, and it is tied to compositeDisposable so
        // onSelfDestroy cancels it.
        TabBadgeRequest request = new TabBadgeRequest(tabIds, null);
        NetManager.getInstance()
                .executeAsync(request)
                .setOnNext(response -> {
                    if (response.isSuccess()) {
                        listener.refreshTabBadge((List) response.getResult());
                    }
                })
                .setCompositeDisposable(compositeDisposable)
                .subscribe();
    }

    /**
     * Saves the fetched skin config unless clearIfExpired reports it expired. The listener is told
     * of a change after either outcome, but not when the request fails.
     */
    public void loadDataFromServer(final ISkinChangeListener listener) {
        SkinConfigRequest request = new SkinConfigRequest(activity, new Response.Listener<SkinConfig>() {
            @Override
            protected void onSuccess(SkinConfig skinConfig) {
                if (!SkinUtil.clearIfExpired(skinConfig)) {
                    SkinUtil.saveSkinConfig(skinConfig);
                }
                if (listener != null) {
                    listener.OnSkinChange();
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Drops the saved pid when the state comes from another process; a missing key reads as -1,
     * which never matches a real pid, so it is removed as well.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            long lastPid = savedInstanceState.getLong("processMyPid", -1L);
            long currentPid = android.os.Process.myPid();
            YZJLog.debug(TAG, "last processMyPid = " + lastPid + ", processMyPid = " + currentPid);
            if (lastPid != currentPid) {
                savedInstanceState.remove("processMyPid");
            }
        }
    }

    /**
     * Stores the current process id so onRestoreInstanceState can tell whether the process was
     * restarted.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("processMyPid", android.os.Process.myPid());
    }

    /**
     * Offers the dark-theme guide at most once: the shown flag is set before the theme-choice
     * check, so a user who already picked a theme never sees it. The settings button opens the
     * theme screen, and cancel has no action.
     */
    private void isShowDarkGuideDialog() {
        if (DarkGuideMMKV.INSTANCE.isShowDarkGuide()) {
            return;
        }
        DarkGuideMMKV.INSTANCE.setShowDarkGuide(true);
        if (SkinMMKV.INSTANCE.hasChooseThemeIndex()) {
            return;
        }

        DialogFactory.createNormalDialogWithTitle(
                activity,
                FlutterMultiLangModel.getFormattedText("theme_guide_dialog_title", null),
                FlutterMultiLangModel.getFormattedText("theme_guide_dialog_content", null),
                FlutterMultiLangModel.getFormattedText("theme_guide_dialog_cancel", null), null,
                FlutterMultiLangModel.getFormattedText("theme_guide_dialog_setting", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        ChangeThemeActivity.start(getActivity());
                    }
                });
    }

    private void showWebViewAd() {
        WebResourceManager.INSTANCE.checkWebAdShow();
    }

    private void showPasskeyGuideIfPending() {
        // Sends a UI event with no payload over the channel.
        ChannelManager.getInstance().sendUiEvent("showPasskeyGuideIfPending", null);

    }

    /**
     * Returns the stored activity, which stays null for the no-argument constructor.
     */
    private Activity getActivity() {
        return this.activity;
    }

    private void jumpOverIntroForLbs() {
    }

    /**
     * Reads a serialized PushMessage, or failing that its JSON form, and removes each extra as it
     * is read so a later resume does not replay the same push. Read errors are logged and leave
     * nextPush null, which ends handling.
     */
    private void parsePushIntent(Intent intent, Bundle savedInstanceState) {//处理其它应用或通知栏页面跳转的回调
        YZJLog.debug("im-lock", "parsePushIntent");
        isHasHandlerBundlerData = true;
        boolean isRestore = (savedInstanceState != null && savedInstanceState.getBoolean("onSaveInstanceStateCalled", false));
        if (isRestore) {
            YZJLog.logDebug("yzj-im", "HomeMain parsePushIntent, return because isRestore = true");
            return;
        }
        PushMessage nextPush = null;
        try {
            nextPush = (PushMessage) intent.getSerializableExtra(
                    "NOTIFICATION_BAIDU_PUSH_MESSAGE");
            intent.removeExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
            if (null == nextPush) {
                String nextPushJson = intent
                        .getStringExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR");
                intent.removeExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR");
                if (!TextUtils.isEmpty(nextPushJson)) {
                    nextPush = PushMessage.fromJSON(nextPushJson);
                }
            }
        } catch (Exception e) {
            YZJLog.errorException(e);
        }

        if (null == nextPush) {
            return;
        }
        // Assistant-buddy pushes and group ids containing the marker keep the current tab, while
        // other pushes switch tabs before the jump.
        boolean isBuddy = nextPush.isAssistantBuddyPush() || (!TextUtils.isEmpty(nextPush.groupId) && nextPush.groupId.contains("BOT-13885"));
        if (!isBuddy) {
            // The null-package build opens its "more" tab, and every other build opens the first
            // tab.
            if (AppPackageNameUtils.isNullPackage(activity)) {
                homeMainOperation.selectTab(AppUiDiffConfigUtils.getMoreTabIndex(null));
            } else {
                homeMainOperation.selectTab(0);
            }
        }

        YZJLog.logDebug("yzj-im", "HomeMain parsePushIntent, do jump to target");
        PushJumpUtil.handlePushJump(activity, nextPush);
    }

    /**
     * Local logout after a kick-out or a missing token. A null intent becomes an empty one, so the
     * error reads as null and the wiped flag as false. The stack trace of a dummy Throwable is
     * logged only to record the caller.
     */
    private void logOut(Intent intent) {//被踢后本地退出流程
        intent = intent != null ? intent : new Intent();

        String tag = "yzj-im";
        YZJLog.debug(tag, "homemain handleBadTokenKickOut, call stack（非crash）: " + Log.getStackTraceString(new Throwable("foo")));

        // Removes pending callbacks and messages posted on the app handler with token 1 before the
        // session is torn down.
        MelvenixApplication.appHandler.removeCallbacksAndMessages(1);
        // Modules are told that the user is leaving; any failure there is ignored so logout
        // continues.
        try {
            UserWrapper userWrapper = new UserWrapper();
            userWrapper.setOpenId(Me.get().openId);
            userWrapper.setOid(Me.get().oId);
            userWrapper.setName(Me.get().name);
            userWrapper.setUserName(Me.get().userName);
            userWrapper.setEmail(Me.get().email);
            userWrapper.setState(153);
            YzjModuleManager.getInstance().notifyUserStateChange(userWrapper);
        } catch (Exception e) {
        }

        final String error = intent.getStringExtra("bad_token_kick_out_error");
        final boolean isUserInfoWiped = intent.getBooleanExtra("bad_token_kick_out_is_user_info_wiped", false);
        final Activity activity = getActivity();

        try {
            KickOutLoadingDialog.getInstance().show(activity, FlutterMultiLangModel.getFormattedText("account_exit_please_wait", null));
        } catch (Exception e) {
            YZJLog.errorDefault("homeMainPresent#handleBadTokenKickOut show loading exception:" + e);
        }

        // Wiped user info clears all local data before returning to login. Otherwise the session
        // is cleared, a logout request is sent, and local data and the database are closed on the
        // IO scheduler. Both paths dismiss the loading dialog, open login with the error and
        // finish this activity.
        if (isUserInfoWiped) {
            ActivityIntentTools.clearLocalData(activity, new ICloseDateBase() {
                @Override
                public void onDbClose() {
                    KickOutLoadingDialog.getInstance().dismiss();
                    FlutterLoginActivity.Companion.start(getActivity(), true, error);
                    getActivity().finish();
                }

                @Override
                public void onDbCloseException() {

                }
            });
        } else {
            ActivityIntentTools.clearSessionData();
            NetManager.getInstance().enqueue(new LogoutRequest(null));
            RxTask.ofIo().fromAction(() -> {
                ECUtils.clearUserLocalData(activity.getApplicationContext());
                UserManager.logout(activity.getApplicationContext(), new ICloseDateBase() {
                    @Override
                    public void onDbClose() {
                        KickOutLoadingDialog.getInstance().dismiss();
                        FlutterLoginActivity.Companion.start(getActivity(), true, error);
                        getActivity().finish();
                    }

                    @Override
                    public void onDbCloseException() {

                    }
                }, false);
            })
                    .setOnError(throwable -> KickOutLoadingDialog.getInstance().dismiss())
                    .subscribe();
        }
    }

    /**
     * Does nothing when needCheckVersion is false. Otherwise it may prompt for notifications (not
     * in any Lbs build), then stops before the silent update check on the Google channel.
     * Downloads are stopped when the dictionary feature is disabled.
     */
    public void checkNewVersion(Activity activity, boolean needCheckVersion) {

        if (!needCheckVersion) {
            return;
        }

        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled() && !AppPackageNameUtils.isAnyLbs(activity)) {
            showEnableNotificationDialog();
        }

        if (YzjChannel.isGoogleChannel()) {
            return;
        }

        // 更新检查
        new UpdateVersionNewUtil(activity).checkUpdateSilently(false, true, true);
        if(!DataDictionaryUtil.isDictionaryFeatureEnabled()){
            UpgradeManager.getInstance().stopDownload(activity);
        }
    }

    /**
     * Registers analytics properties and the login identity every time, and reports device ids
     * only in the Ort or Lbs builds; those subscriptions are kept in compositeDisposable.
     */
    private void sensorSend() {
        SensorsManager.registerAppSuperProperties();
        SensorsManager.registerLoginStatus(true);
        SensorsManager.loginWithJobNo();
        final boolean isOrt = AppPackageNameUtils.isOrt(activity);
        final boolean isLbs = AppPackageNameUtils.isAnyLbs(activity);
        if (isOrt || isLbs) {
            YZJLog.debugDefault("开始上报设备信息");
            this.compositeDisposable.add(SensorsTrackUtil.trackDeviceIds(activity));
            this.compositeDisposable.add(StdIDUtil.reportStdIds(activity));
        }
    }

    /**
     * Retargets the launch intent itself to the chat screen with CLEAR_TOP. The extra is removed
     * first because handlerIntent reads the same intent right after.
     */
    private void shareFromOuter(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(SHARE_FROM_OUTER) && intent.getBooleanExtra(SHARE_FROM_OUTER, false)) {
            intent.removeExtra(SHARE_FROM_OUTER);
            intent.setClass(activity, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Reuses the incoming share intent. setFlags(0) drops the flags it arrived with before the
     * read-URI grant is added, so the forwarding screen can open the shared content.
     * Multi-forwarding is turned off.
     */
    private void gotoPersonContactSelectActivity(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        intent.setFlags(0);
        intent.putExtra("is_show_multi_forwarding", false);
        intent.setClass(activity, ForwardingSelectActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private void reloadUploadFileFailedData() {
        UploadFileTransUtil.reloadUploadFailedData();
    }


    /**
     * Sets the internal-organ flag on Me from whether the stored id set contains the current
     * orgFlagId; an empty set means false. A consume pass is scheduled with the caller's tag, and
     * a non-empty set also asks the channel to reload its config without a reset.
     */
    private void refreshOppoGroupExtOrgFlag(String from) {
        Set<String> orgFlagIds = GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<>());
        Me.get().isOPPOInternalOrgan = orgFlagIds.contains(Me.get().orgFlagId);

        OppoGroupExtOrgFlagConsumer.getInstance().scheduleConsume("GetInternalOrgFlagIdList " + from);

        if (!orgFlagIds.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("needReset", false);
            ChannelManager.getInstance().sendDataEvent("reloadMtpConfig", params);
        }
    }

    /**
     * A stored counter controls the notification prompt. Each cancel adds one, and 10000 or more
     * stops it for good. From the second showing a "do not ask again" box appears: checking it
     * stores 10000, unchecking it stores 10. A settings screen that cannot be opened also stores
     * 10000, after a toast.
     */
    private void showEnableNotificationDialog() {
        final int CANCEL_TIMES_MAX = 10;
        int cancelTimes = AppPrefs.getNotificationDisableTipCancelTimes();
        if (cancelTimes >= 10000) {
            return;
        }
        MyDialogBtnNormal dialog = DialogFactory.createActivityNormalDialog(
                activity, FlutterMultiLangModel.getFormattedText("notification_not_enabled", null), FlutterMultiLangModel.getFormattedText("notification_not_enabled_long", null),
                FlutterMultiLangModel.getFormattedText("cancel", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        int times = AppPrefs.getNotificationDisableTipCancelTimes() + 1;
                        AppPrefs.setNotificationDisableTipCancelTimes(times);
                    }
                }, FlutterMultiLangModel.getFormattedText("go_set", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                boolean onClickWhiteApp = true;
                if (onClickWhiteApp) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), FlutterMultiLangModel.getFormattedText("unsupported_operation", null), Toast.LENGTH_SHORT).show();
                        AppPrefs.setNotificationDisableTipCancelTimes(1000 * 10);
                    }
                }
            }
        }, true
                ,
                true);
        if (cancelTimes > 0) {
            View cancelView = LayoutInflater.from(activity).inflate(R.layout.dialog_do_not_ask_again, null);
            dialog.addViewToLayout(cancelView);
            CheckBox cb = (CheckBox) cancelView.findViewById(R.id.checkbox);
            cb.setText(FlutterMultiLangModel.getTextByKey("do_not_ask_again"));
            cb.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_chat_1));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int times;
                    if (isChecked) {
                        times = 1000 * 10;
                    } else {
                        times = CANCEL_TIMES_MAX;
                    }
                    AppPrefs.setNotificationDisableTipCancelTimes(times);
                }
            });
        }
    }

    /**
     * On a background executor, clears every notification and then cancels the meeting and
     * app-update notifications by key.
     */
    private void removeNotificationChannel() {
        OCDThreadUtils.INSTANCE.getDefaultExecutorService()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        //remove old notification channel
                        YzjNotification.getInstance().clearAll();
                        YzjNotification.getInstance().cancelByKey(NotifyChannelType.MEETING_ING.getValue());
                        YzjNotification.getInstance().cancelByKey(NotifyChannelType.MEETING_RING.getValue());
                        YzjNotification.getInstance().cancelByKey(NotifyChannelType.MEETING_TIMEOUT.getValue());
                        YzjNotification.getInstance().cancelByKey(NotifyChannelType.UPDATE_APP.getValue());
                    }
                });

    }

    /**
     * Five seconds after creation, checks on the IO scheduler whether the fixed contact is stored
     * locally. If the document-updated flag is set it finishes without emitting. If the contact is
     * missing it emits true, which requests the contact's details. Only a successful reply with
     * details stores them and sets the flag, so a failure retries on the next launch.
     */
    private void initDocumentPersonInfo() {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @SuppressLint("CheckResult")
            @Override
            public void run() {
                if (compositeDisposable == null) {
                    return;
                }

                RxTask.<Boolean>ofIo().fromObservable(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        if (UserPrefs.isDocumentUpdate()) {
                            emitter.onComplete();
                            return;
                        }
                        PersonDetail personDetail = XTPersonDataHelper.getInstance().findByComUserIds(new ComUserIds("XT-0060b6fb-b5e9-4764-a36d-e3be66276586", "", ""));
                        if (personDetail == null) {
                            emitter.onNext(true);
                        }
                        emitter.onComplete();
                    }
                }).setOnNext(download -> {
                    if (download) {
                        PublicAccountRequest request = new PublicAccountRequest("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                        PersonIsManagerDetailResponse response = new PersonIsManagerDetailResponse();
                        NetInterface.sendRequest(activity, request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

                            @Override
                            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                                if (response.isOk()) {
                                    PersonDetail personDetail = ((PersonIsManagerDetailResponse) response).getPersonDetail();
                                    if (personDetail != null) {
                                        XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
                                        UserPrefs.setDocumentUpdate(true);
                                    }
                                }
                            }

                        });
                    }
                })
                        .setCompositeDisposable(compositeDisposable)
                        .subscribe();
            }
        }, 5000);
    }

    /**
     * Only custom, Flutter mail and Flutter calendar tabs are added; every call appends, so
     * repeated calls repeat ids.
     */
    public void setTabIds(List<TabMenuItem> tabMenuItems) {
        for (TabMenuItem item : tabMenuItems) {
            if (item.menuType == MenuType.CUSTOM || item.menuType == MenuType.FLUTTER_MAIL || item.menuType == MenuType.FLUTTER_CALENDAR) {
                tabIds.put(item.getTabId());
            }
        }
    }

    /**
     * A null item shows its title. Custom items whose key equals the fixed e-mail key or contains
     * the fixed substring hide it.
     */
    public static boolean isShowTitle(TabMenuItem item) {
        if (item == null) {
            return true;
        }
        if (item.menuType == MenuType.CUSTOM
                && ("oppo-email".equals(item.getKey())
                || (!TextUtils.isEmpty(item.getKey()) && item.getKey().contains("omall")))) {
            return false;
        }
        return true;
    }

    /**
     * Skipped for the Lbs package. It adds one system UI flag bit while keeping the existing
     * flags, then makes the status bar transparent with light icons; it runs at creation and on
     * every resume.
     */
    public void statusBarUiVisibility() {
        if (AppPackageNameUtils.isLbs(activity)) {
            return;
        }
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | 0x400);
        UIutils.setStatusBarColorSkinNonFold(activity, R.color.transparent, true);
        BarUtils.setStatusBarLightMode(getActivity(), true);
    }

    @Override
    public void onThemeChanged() {
        getActivity().recreate();
    }

    /**
     * The official emoticon menu refreshes on a background executor.
     */
    public void updateOfficialEmotion() {
        OCDThreadUtils.INSTANCE.getDefaultExecutorService()
                .execute(OfficialEmotionDataManager::refreshMenu);
    }

    /**
     * Undoes the registrations made during construction and creation: the theme listener, both
     * fore/background listeners, pending subscriptions and the timezone receiver. It then releases
     * the WebView pool and the quick sign-in dialog.
     */
    public void onSelfDestroy() {
        ThemeManager.removeListener(this);
        YZJForeOrBackgroundChecker.getInstance().removeForeOrBackgroundListener(mHandlerLockAndPush);
        YZJForeOrBackgroundChecker.getInstance().removeForeOrBackgroundListener(onTabListener);
        compositeDisposable.clear();
        activity.unregisterReceiver(this.timezoneChangeReceiver);
        releaseHomeMainLeakProneResources();
        WebViewPreloadManager.getInstance().destroyAll();
    }

    /**
     * Each release sits in its own try block, so a failure in the WebView pool does not skip the
     * dialog cleanup.
     */
    private void releaseHomeMainLeakProneResources() {
        try {
            WebViewPreloadManager.getInstance().destroyAll();
        } catch (Exception e) {
            YZJLog.error("HomeMainPresent", "WebViewPreloadManager.destroyAll 失败: " + e.getMessage());
        }
        try {
            QuickSignInDialog.Companion.getInstance().releaseForDestroyedActivity(activity);
        } catch (Exception e) {
            YZJLog.error("HomeMainPresent", "QuickSignInDialog 清理失败: " + e.getMessage());
        }
    }

    /**
     * 延迟预热WebView池，页面已结束时跳过
     */
    private void scheduleWebViewPoolPreload(Activity activity) {
        // The Ort package preloads at once; other packages wait 2000 ms, and the preload is
        // skipped if the activity is finishing or destroyed by then.
        long delay = AppPackageNameUtils.isOrt(activity) ? 0L : 2000L;
        YZJLog.debug("WebPreload", "schedule preload delayMs=" + delay + " isOrt=" + AppPackageNameUtils.isOrt(activity));
        HandlerUtil.getMainHandler().postDelayed(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            WebViewPreloadManager.getInstance().prepareForRelease();
        }, delay);
    }

    /**
     * 新增浮动APP
     */
    public void showFloatWindow() {
        // The floating app is shown one second later on the main thread.
        HandlerUtil.getMainHandler().postDelayed(NewFloatAppManager.INSTANCE::showFloat, 1000);
    }

    /**
     * 首页未办事项badge
     */
    private void updateWorkbenchToDoBadge() {
        // Takes the waiting-approval count from the cached TeamPrefs notice, without a network
        // call, and pushes it to the workbench badge through the UI channel.
        TodoNotice todoNotice = TeamPrefs.getTodoNotice();
        Map<String, Object> params = new HashMap<>();
        params.put("badge", todoNotice.waitApprovalCount);
        ChannelManager.getInstance().callUiMethod("refreshWorkbenchToDoBadge", params, null);
    }
}
