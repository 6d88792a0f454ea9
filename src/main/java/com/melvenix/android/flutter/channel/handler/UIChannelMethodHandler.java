/*
 * Routes method-channel calls from Flutter to native screens and actions, picking a branch by
 * comparing the call's method name with string literals in a fixed order. Most branches pass the
 * call, its arguments, the reply object or the current activity to static helpers in the biz
 * classes. A few branches do the work inline: dialing, opening web pages, dialogs, the home tab, a
 * mini app, the passkey guide and a person call. The handler keeps no fields. The activity it acts
 * on is read from FlutterBoost on each call, and names that match no branch get notImplemented.
 */
package com.melvenix.android.flutter.channel.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.PasskeyGuideActivity;
import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.CalendarChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.ColleagueChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.IMChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.MailChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.SearchChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.SoundChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.StrongReminderChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.UserSettingChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.WebviewChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.WikiChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.WorkBenchChannelMethod;
import com.melvenix.android.flutter.eventbus.FlutterActivityDialogEvent;
import com.melvenix.android.flutter.imgroup.FlutterForwardingSelectUtils;
import com.melvenix.android.flutter.imgroup.FlutterGroupUtils;
import com.melvenix.android.flutter.imgroup.FlutterJumpGroupSelectListActivity;
import com.melvenix.android.flutter.util.FlutterActivityJumpUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.video.util.TRTCSingleChatHelper;
import com.alnedex.im.func.fold.bean.FoldGotoLightAppBean;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ScreenshotDisabledUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.ad.AdMiniAppActivity;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebParams;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Handler set on a MethodChannel. onMethodCall is its only entry point, and the other methods here
 * are helpers for branches of that dispatch.
 */
public class UIChannelMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * Opens a light-app web page in the fold layout. The jump bean asks for the right-hand pane
     * with the "homeMain" tag, and the builder is passed unbuilt to LightAppUIHelper together with
     * the appId and url. Both values may be null when the caller's map lacks them.
     */
    static void openLightAppWeb(Context context, String appId, String url) {
        FoldGotoLightAppBean foldGotoLightAppBean = new FoldGotoLightAppBean();
        foldGotoLightAppBean.openPageMode = "right";
        FoldJumpBean foldJumpBean = FoldJumpBean.createFoldJumpBean(WebFragment.class, foldGotoLightAppBean).setFoldTag("homeMain");
        LightAppUIHelper.startLightApp(context, new WebParams.Builder().setAppId(appId)
                .setUrlParams(url), foldJumpBean);
    }

    /**
     * Reads appId, url and path from a map argument and starts the ad mini-app screen. Missing
     * keys become null builder values. Arguments that are not a map are ignored, and no reply is
     * sent either way because the result is not passed in.
     */
    private void openWebAdMiniApp(MethodCall call) {

        // Without a live foreground activity there is nothing to start the screen from, so the
        // call is dropped silently.
        Activity topActivity = FlutterBoost.instance().currentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        if (call.arguments instanceof Map) {
            Map arguments = (Map) call.arguments;
            String appId = (String) arguments.get("appId");
            String url = (String) arguments.get("url");
            String path = (String) arguments.get("path");
            AdMiniAppActivity.start(topActivity, new MiniAppParams.Builder()
                    .setAppId(appId)
                    .setUrl(url)
                    .setPath(path));
        }
    }

    /**
     * Switches the home screen to a tab named by the "tabKey" string, which is parsed as a Uri and
     * handed to openHomeFromUri. Nothing happens when there is no live activity or the arguments
     * are not a map.
     */
    static void gotoHomeTab(MethodCall call) {
        Activity topActivity = FlutterBoost.instance().currentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        if (call.arguments instanceof Map) {
            Map dataMap = (Map) call.arguments;
            String tabKey = (String) dataMap.get("tabKey");
            Uri uri = Uri.parse(tabKey);
            ActivityIntentTools.openHomeFromUri(topActivity, uri);
        }
    }

//    继本地缓存拉取联系人信息
    private static PersonDetail queryPersonDetail(String personId, String openId, String eid) throws Exception {
        // Runs on the database task started by loadPersonAndCall. An exception thrown here
        // propagates into that RxTask instead of reaching the channel.
        return XTPersonDataHelper.getInstance().findByKeys(personId, openId, eid);
    }

//    拉起语音通话或者视频通话的能力
    private static void startTrtcChat(Activity topActivity, PersonDetail person) throws Exception {
        // Starts the call setup with an empty string as the second argument, on the activity
        // captured when the channel call arrived.
        TRTCSingleChatHelper.INSTANCE.preEstablishBase(person, "", topActivity);
    }

    /**
     * Static bridge so the anonymous TRTC callback in onMethodCall can reach the private
     * loadPersonAndCall through an explicit handler instance.
     */
    static void startPersonCall(UIChannelMethodHandler handler, MethodCall call, Activity activity) {
        handler.loadPersonAndCall(call, activity);
    }

    /**
     * Shows the passkey guide screen only if a foreground activity exists and is not finishing.
     * The channel gets no reply.
     */
    private void openPasskeyGuide() {
        Activity topActivity = FlutterBoost.instance().currentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        PasskeyGuideActivity.start(topActivity);
    }

    /**
     * Reads personId, openId and eid from the call's arguments, looks the person up off the main
     * path, and then starts the call with the result. No error callback is set and the Dart side
     * is never answered from here, so a failed lookup ends without any reply.
     */
    private void loadPersonAndCall(MethodCall methodCall, Activity activity) {
        String personId = methodCall.argument("personId");
        String openId = methodCall.argument("openId");
        String eid = methodCall.argument("eid");
        // Query first, then call setup in onNext. The call therefore starts only after the person
        // record has been loaded.
        RxTask
                .<PersonDetail>ofDb()
                .fromCallable(() -> queryPersonDetail(personId, openId, eid))
                .setOnNext(personDetail -> startTrtcChat(activity, personDetail))
                .subscribe();

    }

    /**
     * Tests each name in order, and the first match wins. Many branches never call result, so the
     * Dart future for those methods is left without a reply unless the helper they call answers
     * it.
     */
    @Override
    public void onMethodCall(@NonNull @NotNull MethodCall call, @NonNull @NotNull MethodChannel.Result result) {
        YZJLog.debugDefault("onMethodCall = " + call.method);
        // Captured once per call and may be null. Most branches pass it on unchecked, while
        // showActivityDialog and moveTaskToBack read the current activity again.
        final Activity topActivity = FlutterBoost.instance().currentActivity();
        if (call.method.equals("gotoWeb")) {
            FoundationChannelMethod.jumpToLightApp(call, result);
        } else if ("gotoLightApp".equals(call.method)) {
            FoundationChannelMethod.handleGotoLightApp(call, result);
        } else if ("clickAvatar".equals(call.method)) {
            FoundationChannelMethod.postOpenDrawerEvent();
        } else if ("setHomeTabBadge".equals(call.method)) {
            FoundationChannelMethod.postTabUnreadEvent(call);
        } else if ("foldRefreshPage".equals(call.method)) {
            MailChannelMethod.updateFoldView(call);
        } else if ("goBack".equals(call.method)) {
            FoundationChannelMethod.handleGoBack(call);
        } else if (WikiChannelMethod.handleNavigationMethod(call, result)) {
            return;
        } else if ("openSubscribeLocal".equals(call.method)) {
            CalendarChannelMethod.openCallLink(call);
        } else if ("joinMeet".equals(call.method)) {
//           会议
            CalendarChannelMethod.openLightAppUrl(call);
        } else if ("openLocalSearch".equals(call.method)) {
            MailChannelMethod.openSearchTab(call);
        } else if ("selectPerson".equals(call.method)) {
            SearchChannelMethod.selectPersons(call, result, topActivity);
        } else if ("goToPersonDetail".equals(call.method)) {
            SearchChannelMethod.openPersonCard(call, topActivity);
        } else if ("forwardFile".equals(call.method)) {
            SearchChannelMethod.openMessageFile(call, result, topActivity);
        } else if ("selectChatGroup".equals(call.method)) {
            SearchChannelMethod.pickConversation(result, topActivity);
        } else if ("forwardShimoFile".equals(call.method)) {
            SearchChannelMethod.openShimoFile(call, result, topActivity);
        } else if ("gotoChatGroupAndLocateFileMsg".equals(call.method)) {
            SearchChannelMethod.openMessageInGroup(call, result, topActivity);
        } else if ("reloadFlutterWebview".equals(call.method)) {
            WorkBenchChannelMethod.reloadCardWebView(call, result);
        } else if ("updateWorkbenchCardList".equals(call.method)) {
            WorkBenchChannelMethod.updateCardList(call);
        } else if ("gotoProfilePage".equals(call.method)) {
            UserSettingChannelMethod.openProfileSettings();
        } else if ("gotoWorkTweet".equals(call.method)) {
            UserSettingChannelMethod.openWorkStatus();
        } else if ("gotoMedalDetail".equals(call.method)) {
            UserSettingChannelMethod.openMedalPage(call);
        } else if ("gotoMyCollection".equals(call.method)) {
            UserSettingChannelMethod.openMyFavourite();
        } else if ("gotoCustomService".equals(call.method)) {
            UserSettingChannelMethod.openFragmentContainer();
        } else if ("gotoSettingPage".equals(call.method)) {
            UserSettingChannelMethod.openFeatureSetting();
        } else if ("gotoFeedbackPage".equals(call.method)) {
            UserSettingChannelMethod.openCustomerService(call.arguments);
        } else if ("gotoOnlineServicePage".equals(call.method)) {
            UserSettingChannelMethod.openHelpDocs();
        } else if ("gotoDesktopLoginStatusPage".equals(call.method)) {
            UserSettingChannelMethod.openDesktopLoginStatus();
        } else if ("callHotline".equals(call.method)) {
            UserSettingChannelMethod.callServiceHotline();
        } else if ("gotoPrivacyPage".equals(call.method)) {
            UserSettingChannelMethod.openUserAgreement();
        } else if ("gotoVersionDes".equals(call.method)) {
            UserSettingChannelMethod.openVersionDescription();
        } else if ("uploadLog".equals(call.method)) {
            UserSettingChannelMethod.uploadLog(call);
        } else if ("aboutEastEgg".equals(call.method)) {
            UserSettingChannelMethod.openColorEggs();
        } else if ("aboutFindBugs".equals(call.method)) {
            UserSettingChannelMethod.openFindBugs();
        } else if ("checkUpdate".equals(call.method)) {
            UserSettingChannelMethod.checkUpdate(call, result);
        } else if ("hideMePage".equals(call.method)) {
            UserSettingChannelMethod.closeNavigation();
        } else if ("oppoCall".equals(call.method)) {
            ColleagueChannelMethod.openPersonRouter(call.arguments, result);
        } else if ("userInfoShare".equals(call.method)) {
            ColleagueChannelMethod.sharePersonalCard(call.arguments, result);
        } else if ("userInfoSendMessage".equals(call.method)) {
            ColleagueChannelMethod.openPersonDetail(call.arguments, result);
        } else if ("gotoStation".equals(call.method)) {
            ColleagueChannelMethod.openStationUrl(call.arguments, result);
        } else if ("gotoEmail".equals(call.method)) {
            ColleagueChannelMethod.writeEmail(call.arguments, result);
        } else if ("openFileTransAssistant".equals(call.method)) {
            UserSettingChannelMethod.clearDocCache();
        } else if ("gotoPersonStation".equals(call.method)) {
            UserSettingChannelMethod.openStationMoPage(call);
        } else if ("callTelPhone".equals(call.method)) {
            // Dials only when "phoneValue" is a non-empty string. An absent value skips the dial
            // without a reply.
            if (!TextUtils.isEmpty((CharSequence) call.argument("phoneValue"))) {
                IntentUtils.dial(topActivity, (String) call.argument("phoneValue"));
            }
        } else if ("gotoMedal".equals(call.method)) {
            if (!TextUtils.isEmpty((CharSequence) call.argument("medalUrl"))) {
                // Appends the user as a "TgUser" query parameter before encoding the whole string.
                // For example, medalUrl "m" and wbUserId "42" give "m?TgUser=42". A missing
                // wbUserId turns into the text "null" through String.valueOf.
                LightAppUIHelper.startWebWithUrl(topActivity, "100000"
                        , EncodeUtils
                                .encodeUrl(String.valueOf((Object) call.argument("medalUrl")) + "?TgUser="
                                        + String.valueOf((Object) call.argument("wbUserId"))));
            }
        } else if ("goToCrmSynSpace".equals(call.method)) {
            LightAppUIHelper.startWebByAppId(topActivity, "10959");
        } else if ("showActivityDialog".equals(call.method)) {
            // Reads the current activity again and also rejects a destroyed one, returning without
            // a reply.
            Activity appTopActivity = FlutterBoost.instance().currentActivity();
            if (appTopActivity == null || appTopActivity.isFinishing() || appTopActivity.isDestroyed()) {
                return;
            }
            // The dialog needs a "params" map. Without it the branch ends with no reply.
            Map map = call.argument("params");
            if (map == null) {
                return;
            }
            // Opens the dialog on the activity captured at the start of the call, after the fresh
            // activity was checked.
            FlutterActivityJumpUtils.openTransparentDialog(topActivity, map);
        } else if ("dismissActivityDialog".equals(call.method)) {
            //关闭dialog
            BusProvider.post(new FlutterActivityDialogEvent());
        } else if ("themeGroupJump".equals(call.method)) {
            Map params = call.argument("params");
            // A missing map or empty "link" still answers Dart with an empty map. Links whose
            // scheme is not "gardavex" are dropped with no reply.
            if (params == null || TextUtils.isEmpty((CharSequence) params.get("link"))) {
                result.success(new HashMap<>());
                return;
            }
            // The link string is parsed, and only its scheme is checked before the whole string is
            // handed on.
            Uri uri = Uri.parse((String) params.get("link"));
            if ("gardavex".equals(uri.getScheme())) {
                // The listener ignores every callback, and this path sends no reply to Dart.
                SchemeUtil.handleScheme(topActivity, uri.toString(), new SchemeUtil.SchemeListener() {

                    @Override
                    public void onScheme(String s, String s1, String s2) {

                    }
                });
            }

        } else if ("gotoLightCommonWebView".equals(call.method)) {
            // Reads the "params" map. A missing map or an empty "special" value gets an empty-map
            // reply, and every other path below sends none.
            Map params = call.argument("params");
            if (params == null || TextUtils.isEmpty((CharSequence) params.get("special"))) {
                result.success(new HashMap<>());
                return;
            }
            // "yes" opens the encoded medalUrl under the given appId, and only when medalUrl is
            // non-empty. "no" opens commonUrl instead. Any other value of "special" does nothing.
            if ("yes".equals(params.get("special"))) {
                if (!TextUtils.isEmpty((CharSequence) params.get("medalUrl"))) {
                    String medalUrl = EncodeUtils.encodeUrl((String) params.get("medalUrl"));
                    openLightAppWeb(topActivity, (String) params.get("appId"), medalUrl);
                }
            } else if ("no".equals(params.get("special"))) {
                // Returns only when both values are empty. With an appId but no commonUrl, the
                // page still opens with a null or empty url.
                if (TextUtils.isEmpty((CharSequence) params.get("commonUrl")) && TextUtils.isEmpty((CharSequence) params.get("appId"))) {
                    return;
                }
                openLightAppWeb(topActivity, (String) params.get("appId"), (String) params.get("commonUrl"));
            }
        } else if ("strongReminderViewDismiss".equals(call.method)) {
            StrongReminderChannelMethod.dismissReminder(topActivity);
        } else if ("strongReminderViewShow".equals(call.method)) {
            StrongReminderChannelMethod.showStrongReminder(call, topActivity);
        } else if ("webview.parseScheme".equals(call.method)) {
            WebviewChannelMethod.jumpToScheme(call.arguments, result);
        } else if ("webview.clearCardNotify".equals(call.method)) {
            WebviewChannelMethod.resetWorkbenchUnread();
        } else if ("soundPermissionDialogDismiss".equals(call.method)) {
            SoundChannelMethod.postSoundSetting(call, result);
        } else if ("webview.jumpWithRoute".equals(call.method)) {
            WebviewChannelMethod.openRouterScheme(topActivity, call.arguments, result);
        } else if ("webview.gotoImageEditor".equals(call.method)) {
            WebviewChannelMethod.showImages(topActivity, call.arguments, result);
        } else if ("webview.addToDesktop".equals(call.method)) {
            WebviewChannelMethod.createShortcut(topActivity, call.arguments);
        } else if ("biz_im.jumpForwardingSelectActivity".equals(call.method)) {
            FlutterForwardingSelectUtils.forwardLocalFile(call, result);
        } else if ("biz_im.commonForwarding".equals(call.method)) {
            FlutterForwardingSelectUtils.forwardShareContent(call, result);
        } else if ("biz_im.jumpLocalGroupList".equals(call.method)) {
            FlutterJumpGroupSelectListActivity.jumpToGroupSelectList(call, result);
        } else if ("webview.rotateUI".equals(call.method)) {
            WebviewChannelMethod.setOrientation(topActivity, call.arguments);
        } else if ("showMeetingAletView".equals(call.method)) {
            BreenoMeetChannelMethod.joinMeeting(topActivity, call, result);
        } else if ("dismissMeetingAletView".equals(call.method)) {
            BreenoMeetChannelMethod.dismissInCallFloat();
        } else if ("webview.hideStatusBar".equals(call.method)) {
            WebviewChannelMethod.applyImmersiveMode(topActivity);
        } else if ("webview.moveTaskToBack".equals(call.method)) {
            // Sends the task to the background only when the current activity is the home
            // activity. Any other foreground activity is left alone.
            if (FlutterBoost.instance().currentActivity() != null) {
                Activity home = FlutterBoost.instance().currentActivity();
                if (home instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) home).moveTaskToBack();
                }

            }
        } else if ("webview.notifyAlbumRefresh".equals(call.method)) {
            WebviewChannelMethod.saveImageToGallery(topActivity, call.arguments, result);
        } else if ("webview.setStatusBarTransparent".equals(call.method)) {
            WebviewChannelMethod.setStatusBarTransparent(topActivity, call.arguments);
        } else if ("openChatSession".equals(call.method)) {
            FlutterGroupUtils.openChatSession(topActivity, call);
        } else if ("shareVariousMessage".equals(call.method)) {
            FlutterForwardingSelectUtils.handleFlutterShare(topActivity, call);
        } else if ("hideBottomTab".equals(call.method)) {
            WebviewChannelMethod.hideBottomTab(call);
        } else if ("webview.moveToCamera".equals(call.method)) {
            WebviewChannelMethod.scanCameraFile(topActivity, call);
        } else if ("home.gotoHomeTab".equals(call.method)) {
            gotoHomeTab(call);
        } else if ("openWebAdDialog".equals(call.method)) {
            openWebAdMiniApp(call);
        } else if ("openPasskeyGuide".equals(call.method)) {
            openPasskeyGuide();
        } else if ("webview.shareExtension".equals(call.method)) {
            FoundationChannelMethod.handleShare(call, result);
        } else if ("clearMsgToDoBadge".equals(call.method)) {
            IMChannelMethod.postTodoBadgeEvent();
        } else if ("isFlutterScreenshotBlack".equals(call.method)) {
            ScreenshotDisabledUtils.applyArguments(call.arguments);
        } else if ("createGroupWithKeyword".equals(call.method)) {
            FlutterGroupUtils.openContactSearch(topActivity,call);
        } else if ("tencentCall".equals(call.method)) {
            // Builds a person from the raw arguments. When that fails, the branch returns with no
            // reply.
            final PersonDetail personDetail = ColleagueChannelMethod.parsePersonDetail(call.arguments);
            if(personDetail == null) {
                return;
            }
            ArrayList<String> ids = new ArrayList<String>();
            // The list always holds exactly one entry, even if wbUserId is null.
            ids.add(personDetail.wbUserId);
            // Asks for the version of exactly one user, the wbUserId of the parsed person. True
            // starts an in-app call through loadPersonAndCall. False falls back to the same router
            // as "oppoCall". onError also falls back to that router, so a failed check still opens it.
            TRTCSingleChatHelper.INSTANCE.requestUserVersion(ids, new TRTCSingleChatHelper.TRTCCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        // Passes the original call, so loadPersonAndCall queries the person again
                        // from the call's personId, openId and eid instead of reusing the parsed
                        // person.
                        startPersonCall(UIChannelMethodHandler.this, call, topActivity);

                    } else {
                        ColleagueChannelMethod.openPersonRouter(call.arguments, result);
                    }
                }

                @Override
                public void onError(@NotNull Exception e) {
                    ColleagueChannelMethod.openPersonRouter(call.arguments, result);
                }
            });

        } else {
            // Reached only when no literal matched and the wiki handler returned false.
            result.notImplemented();

        }
    }
}
