/*
 * Bridges Flutter method-channel calls for Breeno meetings to native Android code: choosing
 * people, sharing a meeting card, starting and stopping a foreground service, posting and
 * cancelling a ringing call notification, and showing an incoming-call floating window. The join
 * path first looks up the caller in the local database off the main thread. It then shows the
 * float at once when overlay permission is held, or asks through a dialog first. The float's
 * buttons and the dialog's cancel button report back as a "meetingAlertStatus" data event. The
 * static micOpen/videoOpen flags and alertHelper are shared by all calls, and posting and
 * cancelling a notification for one room must use the same roomId, because both derive the id
 * through toNotificationId.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.easyfloat.EasyFloat;
import com.easyfloat.enums.ShowPattern;
import com.melvenix.android.api.TargetApi;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.service.FlutterNotificationForegroundService;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.router.app.AppRouterManager;
import com.alnedex.im.router.inter.IRouterCallBack;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.dalromex.service.data.RemoveCallNotificationEvent;
import com.galvonex.callback.SystemAlertCallback;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.common.util.GsonTools;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.push.TimeOutRunnable;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description : 会议相关channel操作
 */
public class BreenoMeetChannelMethod {
    /**
     * Mic state, toggled by the float's mic icon and sent with every status event. It is static,
     * so it starts false and carries over from one incoming call to the next; nothing here resets
     * it.
     */
    static boolean micOpen;
    static boolean videoOpen;

    /**
     * Reads the picker options from the channel map and hands them to the shared select-person
     * helper. maxSelectCount, requestCode and isFromTencent are unboxed directly, so each must be
     * present. group is parsed from JSON only when the string is non-empty; otherwise null is
     * passed.
     */
    public static void selectMeetingPerson(Activity activity, MethodCall call) {
        ArrayList<String> selectPersons = (ArrayList<String>) ((Map) call.arguments).get("wbUserIds");
        String groupStr = (String) ((Map) call.arguments).get("group");
        Group group = null;
        if (!TextUtils.isEmpty(groupStr)) {
            group = GsonUtils.fromJson(groupStr, Group.class);
        }
        int maxSelectCount = (int) ((Map) call.arguments).get("maxSelectCount");
        int requestCode = (int) ((Map) call.arguments).get("requestCode");
        boolean isFromTencent = (boolean) ((Map) call.arguments).get("isFromTencent");
        MeetingCommonHelper.getInstance().getSelectPerson().selectPerson(activity, selectPersons, group, maxSelectCount,
                requestCode, isFromTencent);
    }

    /**
     * Forwards the card fields to the share helper. The channel keys differ from the local names:
     * the id comes from "updateTime", the password from "userName" and the code from "webLink".
     */
    public static void shareCardToChat(Activity activity, MethodCall call) {
        String roomName = (String) ((Map) call.arguments).get("roomName");
        long meetingId = (long) ((Map) call.arguments).get("updateTime");
        String passWord = (String) ((Map) call.arguments).get("userName");
        String meetingCode = (String) ((Map) call.arguments).get("webLink");
        String meetInfoName = (String) ((Map) call.arguments).get("meetInfoName");
        MeetingCommonHelper.getInstance().getSelectPerson()
                .shareBreenoCardToChat(activity, roomName, meetingId, passWord, meetingCode, meetInfoName);
    }

    public static void prepareVoiceCall(MethodCall call, Activity activity) {
        String roomId = (String) ((Map) call.arguments).get("roomId");
        Map<String, Object> breenoMap = new HashMap<>();
        breenoMap.put("roomId", roomId);
        breenoMap.put("callType", "VOICE");
    }

    /**
     * Channel keys do not match the local names: meetName is read from "passWord", meetingId from
     * "meetingName", roomId from "meetingId" and roomCode from "meetingCode". All values go
     * positionally to loadCallerAndShow, which answers result later.
     */
    public static void joinMeeting(Activity activity, MethodCall call, MethodChannel.Result result) {
        String fromUser = (String) ((Map) call.arguments).get("userId");
        String fromAccountId = (String) ((Map) call.arguments).get("fromOpenId");
        String fromNetworkId = (String) ((Map) call.arguments).get("fromEid");
        String webLink = (String) ((Map) call.arguments).get("webLink");
        String meetName = (String) ((Map) call.arguments).get("passWord");
        String meetingId = (String) ((Map) call.arguments).get("meetingName");
        String roomId = (String) ((Map) call.arguments).get("meetingId");
        String roomCode = (String) ((Map) call.arguments).get("meetingCode");
        loadCallerAndShow(activity, roomId, meetName, meetingId, fromUser, fromAccountId, fromNetworkId, webLink, roomCode, result);
    }


    /**
     * 开启前台服务
     */
    public static void startFlutterForegroundService(Activity activity, MethodCall call) {
        try {
            String title = (String) ((Map) call.arguments).get("name");
            String message = (String) ((Map) call.arguments).get("content");
            // Skips the start when the service is already running, so repeated calls do not send a
            // second start intent.
            if (!isServiceRunning(activity, FlutterNotificationForegroundService.class)) {
                // isAppInForeground answers true when the app is in the background or the screen is
                // locked, so on API 31 and later the service starts only while the app is in front.
                // Below 31 it starts either way.
                if (!ActivityUtils.isAppInForeground(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    Intent serviceIntent = new Intent(activity, FlutterNotificationForegroundService.class);
                    serviceIntent.putExtra("name", title);
                    serviceIntent.putExtra("content", message);
                    TargetApi.INSTANCE.startForegroundServiceSafely(activity, serviceIntent);
                }
            }
        } catch (Exception e) {
            YZJLog.errorDefault("BreenoMeetChannelMethod#startFlutterForegroundService#error:" + e);
        }
    }

    /**
     * 关闭前台服务
     */
    public static void stopFlutterForegroundService(Activity activity) {
        // Stopping a service that is not running has no effect, so no running check is made first.
        try {
            Intent serviceIntent = new Intent(activity, FlutterNotificationForegroundService.class);
            activity.stopService(serviceIntent);
        } catch (Exception e) {
            YZJLog.errorDefault("BreenoMeetChannelMethod#stopFlutterForegroundService#error:" + e);
        }

    }

    /**
     * Looks up the caller's PersonDetail by user, open id and network id on the database
     * scheduler, then continues on the main thread. A null lookup fails the instanceof check, so
     * the stream completes without an item and the subscriber does nothing.
     */
    private static void loadCallerAndShow(Activity activity, String roomId, String meetName, String meetingId, String fromUser, String fromAccountId, String fromNetworkId, String webLink, String roomCode, MethodChannel.Result result) {
        ComUserIds comUserIds = new ComUserIds(fromUser, fromAccountId, fromNetworkId);
        Observable.create((ObservableOnSubscribe<PersonDetail>) emitter -> {
                    PersonDetail personDetail = AppRouterManager.Db.getAppDbService().getPersonDetail(comUserIds);
                    if (personDetail instanceof PersonDetail) {
                        emitter.onNext(personDetail);
                    }
                    emitter.onComplete();
                })
                .subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(person -> {
                    if (person != null) {
                        // Caller fields are reused under meeting names: name becomes passWord,
                        // department becomes meetingName, photoUrl becomes meetingIcon and oid
                        // becomes userName. These travel positionally into the float.
                        String passWord = person.name;
                        String meetingName = person.department;
                        String meetingIcon = person.photoUrl;
                        String userName = person.oid;
                        // With overlay permission already granted, the float is shown at once;
                        // otherwise a two-button dialog explains the need first.
                        if (SystemAlertHelper.canDrawOverlays(activity)) {
                            showInCallFloat(activity, roomId, meetName, meetingId, passWord, meetingIcon, meetingName, webLink, userName, roomCode, result);
                            YZJLog.info("BreenoMeetChannelMethod#showInCallMeetingFloat#has permission confirm");
                        } else {
                            DialogFactory.createNormalDialog(activity, "",
                                    FlutterMultiLangModel.getFormattedText("breeno_meet_invite_dialog_content", null),
                                    FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View v) {
                                            YZJLog.info("BreenoMeetChannelMethod#showInCallMeetingFloat#showMyDialog2Btn reject ");
                                            // Declining reports status 2 and answers Flutter with
                                            // hasPermission false. Traced through the wrappers,
                                            // the event gets toUser=oid, roomId=the "meetingId"
                                            // argument, password=the "passWord" argument and
                                            // roomName=the "meetingName" argument.
                                            notifyMeetingAlertStatus(userName, roomId, meetName, webLink, roomCode, meetingId, videoOpen, micOpen, 2);
                                            Map<String, Object> resultMap = new HashMap<>();
                                            resultMap.put("hasPermission", false);
                                            result.success(resultMap);
                                        }
                                    }, FlutterMultiLangModel.getFormattedText("confirm", null), new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View v) {
                                            YZJLog.info("BreenoMeetChannelMethod#showInCallMeetingFloat#showMyDialog2Btn confirm");
                                            // showInCallFloatForResult forwards this same
                                            // positional list unchanged, so the permission request
                                            // and float match the direct path.
                                            showInCallFloatForResult(activity, roomId, meetName, meetingId, passWord, meetingIcon, meetingName, webLink, userName, roomCode, result);
                                        }
                                    }, false, false);
                        }
                    }
                });
    }

    /**
     * 由房间号生成通知id，避免为0
     */
    public static int toNotificationId(String roomId) {
        // The modulo keeps the hash inside int range, and negative hashes stay negative; for
        // example "a" hashes to 97 and gives id 97. The same roomId always maps to the same id,
        // which postCallNotification and cancelCallNotification both rely on.
        int appId = roomId.hashCode() % Integer.MAX_VALUE;
        // Replaces zero with 10001, so no notification is posted with id 0.
        if (appId == 0) {
            appId = 10001;
        }
        return appId;
    }

    /**
     * removeType is passed through unchanged as the payload of RemoveCallNotificationEvent.
     */
    public static void cancelMeetingNotification(MethodCall call) {
        String roomId = (String) ((Map) call.arguments).get("roomId");
        String back = (String) ((Map) call.arguments).get("removeType");
        cancelCallNotification(roomId, back);
    }

    /**
     * 查询用户详情
     */
    public static void queryPersonDetail(MethodCall call, MethodChannel.Result result, String oid) {
        // Answers result only when the callback value is a PersonDetail, serialized with Gson into
        // the "person" entry; for any other value the callback returns without answering. The call
        // argument is not read.
        AppRouterManager.Db.getAppDbService().loadData(oid, new IRouterCallBack() {
            @Nullable
            @Override
            public Object callback(@Nullable Object value, @Nullable Object extra) {
                if (value instanceof PersonDetail) {
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("person", GsonTools.toJson(value));
                    result.success(resultMap);
                }
                return null;
            }
        });
    }

    public static void launchPushAction(MethodCall call, Context context) {
        String meetName = (String) ((Map) call.arguments).get("meetName");
        String passWord = (String) ((Map) call.arguments).get("userName");
        String roomId = (String) ((Map) call.arguments).get("roomId");
        // Without a context nothing is posted. The intent names the push activity by class name
        // and is handed to postCallNotification.
        if (context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.melvenix.android.ui.activity.PushActionActivity");
            postCallNotification(roomId, meetName, passWord, intent);
        }
    }

    /**
     * Parameters are filled by position, and at both call sites the first slot holds the room id
     * and the second the meet name. The shared alertHelper is created if absent and cleared again
     * on denial or after a result, so the next request starts fresh.
     */
    private static void showInCallFloat(Activity activity, String meetName, String roomId, String meetingId, String passWord, String meetingIcon, String meetingName, String webLink, String userName, String roomCode, MethodChannel.Result result) {
        if (alertHelper == null)
            alertHelper = new SystemAlertHelper();

        alertHelper.requestOverlayPermission(activity, new SystemAlertCallback.DefaultAlertPermissionCallback() {
            @Override
            public void onPermissionDenied() {
                super.onPermissionDenied();
                alertHelper = null;
            }

            @Override
            public void onPermissionResult(boolean firstTime, boolean hasPrivilege) {
                // Flutter gets hasPermission true on any result, whatever hasPrivilege holds. The
                // float tagged FLUTTER_INCALL is then built on the Application context, not
                // draggable and without animation.
                super.onPermissionResult(firstTime, hasPrivilege);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("hasPermission", true);
                result.success(resultMap);
                EasyFloat.with(YzjFoundationEnv.getApplication())
                        .setTag("FLUTTER_INCALL")
                        .setDragEnable(false)
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setDisplayMode(1)
                        .setAnimator(null)
                        .setLayout(R.layout.breeno_incall_float_view, view ->
                                bindCallView(meetingId, meetingIcon, passWord, meetingName, meetName, roomId, userName, webLink, roomCode, view))
                        .show();
                alertHelper = null;
            }
        });
    }

    /**
     * Splits the float view into header and controls. After the positional shuffles from
     * loadCallerAndShow, the header shows the caller's photo, name and department, plus a tip
     * built from the "meetingName" channel argument.
     */
    private static void bindCallView(String roomId, String meetName, String meetingId, String passWord, String meetingIcon, String meetingName, String userName, String webLink, String roomCode, View view) {
        ImageView micIcon = view.findViewById(R.ViewId.breeno_mike_icon);
        ImageView videoIcon = view.findViewById(R.ViewId.breeno_video_icon);
        TextView callAccept = view.findViewById(R.ViewId.breeno_accept_btn);
        TextView callReject = view.findViewById(R.ViewId.breeno_reject_btn);
        BreenoMeetChannelMethod.bindInCallHeader(roomId, view.findViewById(R.ViewId.breeno_avatar_iv), view.findViewById(R.ViewId.breeno_name_tv), view.findViewById(R.ViewId.breeno_department_tv), view.findViewById(R.ViewId.breeno_content_tv), meetName, meetingId, passWord);
        BreenoMeetChannelMethod.bindInCallControls(micIcon, videoIcon, callAccept, callReject, meetingIcon, meetingName, userName, roomId, webLink, roomCode);
    }

    /**
     * Holds the pending overlay-permission helper between the request and its callback; it is
     * reset to null afterwards.
     */
    public static SystemAlertHelper alertHelper;


    /**
     * Thin wrapper that passes its parameters in order to setInCallClickListeners, where the slot
     * named meetingId arrives as meetingIcon.
     */
    static void bindInCallControls(ImageView micIcon, ImageView videoIcon,
                                   TextView callAccept, TextView callReject, String meetingName, String passWord, String userName, String meetingId, String webLink, String roomCode) {
        setInCallClickListeners(micIcon, videoIcon, callAccept, callReject, meetingName, passWord, userName, meetingId, webLink, roomCode);
    }

    /**
     * Thin wrapper that passes its parameters in order to fillCallerView.
     */
    static void bindInCallHeader(String meetingName, ImageView callerAvatar,
                                 TextView callerName, TextView callerTitle, TextView callerSummary, String meetingIcon, String roomId, String meetingId) {
        fillCallerView(meetingName, callerAvatar, callerName, callerTitle, callerSummary, meetingIcon, roomId, meetingId);
    }

    private static void setInCallClickListeners(
            ImageView micIcon,
            ImageView videoIcon,
            TextView acceptBtn,
            TextView rejectBtn,
            String meetingName,
            String passWord,
            String userName,
            String meetingIcon,
            String webLink,
            String roomCode
    ) {

        // Mic and video clicks only flip the static flags and icons. Accept and reject read those
        // flags at click time and report status 1 or 2.
        micIcon.setOnClickListener(v -> toggleMic(micIcon, v));
        videoIcon.setOnClickListener(v -> toggleVideo(videoIcon, v));
        acceptBtn.setOnClickListener(v -> acceptCall(userName, meetingName, passWord, webLink, roomCode, meetingIcon, v));
        rejectBtn.setOnClickListener(v -> rejectCall(userName, meetingName, passWord, webLink, roomCode, meetingIcon, v));

    }

    private static void fillCallerView(
            String meetingName,
            ImageView callerAvatar,
            TextView callerName,
            TextView callerTitle,
            TextView callerSummary,
            String meetingIcon, String roomId,
            String meetingId
    ) {
        // Both loaders target callerAvatar with the same placeholder: the first requests the url
        // with a 180 size spec added, the second requests the plain url as WebP.
        ImageLoaderUtils.loadImageLegacy(YzjFoundationEnv.getApplication(), ImageLoaderUtils.addSpecToUrl(meetingIcon, 180),
                callerAvatar, R.drawable.common_img_people, false, "", 12, 20, 35);
        ImageLoaderUtils.loadWebpImage(YzjFoundationEnv.getApplication(), meetingIcon, R.drawable.common_img_people, callerAvatar);
        callerName.setText(roomId);
        callerTitle.setText(meetingId);
        // Formats the create_breeno_meet_tip string with meetingName as its argument.
        callerSummary.setText(FlutterMultiLangModel.getFormattedArgs("create_breeno_meet_tip", null, meetingName));
    }

    /**
     * Matches running services by fully qualified class name; returns false when none match,
     * including when the list is empty.
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flips micOpen and sets the icon to the new state. Because the flag starts false, the first
     * tap in a fresh process shows the open icon.
     */
    private static void toggleMic(ImageView micIcon, View v) {
        if (micOpen) {
            micOpen = false;
        } else {
            micOpen = true;
        }
        if (micOpen) {
            micIcon.setImageResource(R.drawable.breeno_mike_open);
        } else {
            micIcon.setImageResource(R.drawable.breeno_mike_close);
        }
    }

    /**
     * Same pattern as toggleMic, applied to videoOpen and the video icons.
     */
    private static void toggleVideo(ImageView videoIcon, View v) {
        if (videoOpen) {
            videoOpen = false;
        } else {
            videoOpen = true;
        }
        if (videoOpen) {
            videoIcon.setImageResource(R.drawable.breeno_video_open);
        } else {
            videoIcon.setImageResource(R.drawable.breeno_video_close);
        }
    }

    /**
     * Status 1 means accepted. Values are reordered positionally here and again in
     * sendMeetingAlertStatus, so the event gets toUser as the caller oid and roomId as the
     * "meetingId" channel argument, the same as the dialog's reject path.
     */
    private static void acceptCall(String meetingName, String passWord, String userName, String meetingIcon, String webLink, String roomCode, View v) {
        sendMeetingAlertStatus(meetingName, passWord, userName, meetingIcon, webLink, roomCode, videoOpen, micOpen, 1);
    }

    /**
     * Status 2 means rejected; uses the same field order as acceptCall.
     */
    private static void rejectCall(String meetingName, String passWord, String userName, String meetingIcon, String webLink, String roomCode, View v) {
        sendMeetingAlertStatus(meetingName, passWord, userName, meetingIcon, webLink, roomCode, videoOpen, micOpen, 2);
    }

    /**
     * Package-visible entry to sendMeetingAlertStatus with the identical parameter order, used by
     * the dialog's cancel button.
     */
    static void notifyMeetingAlertStatus(
            String userName,
            String meetingName,
            String passWord,
            String meetingIcon,
            String webLink,
            String roomCode,
            boolean isVideoOpen,
            boolean isMicOpen,
            int status
    ) {
        sendMeetingAlertStatus(userName, meetingName, passWord, meetingIcon, webLink, roomCode, isVideoOpen, isMicOpen, status);
    }

    private static void sendMeetingAlertStatus(
            String userName,
            String meetingName,
            String passWord,
            String meetingIcon,
            String webLink,
            String roomCode,
            boolean isVideoOpen,
            boolean isMicOpen,
            int status
    ) {
        // From "webLink" onwards the keys do not follow the parameter names: the meetingIcon slot
        // fills "webLink", webLink fills "roomCode" and roomCode fills "roomName". Callers order
        // their values so these keys receive the web link, room code and meeting name.
        Map<String, Object> params = new HashMap<>();
        params.put("toUser", userName);
        params.put("roomId", meetingName);
        params.put("password", passWord);
        params.put("webLink", meetingIcon);
        params.put("roomCode", webLink);
        params.put("roomName", roomCode);
        params.put("isVideoOpen", isVideoOpen);
        params.put("isMikeOpen", isMicOpen);
        params.put("status", status);
        // Sent as the "meetingAlertStatus" data event through ChannelManager; no pending result is
        // answered here.
        ChannelManager.getInstance().sendDataEvent("meetingAlertStatus", params);
    }

    /**
     * Dismisses only when a float with the tag set in showInCallFloat exists, so calling it with
     * no float open does nothing.
     */
    public static void dismissInCallFloat() {
        if (EasyFloat.hasFloat("FLUTTER_INCALL")) {
            EasyFloat.dismiss("FLUTTER_INCALL");
        }
    }

    static void showInCallFloatForResult(
            Activity activity,
            String meetingName,
            String passWord,
            String meetingIcon,
            String userName,
            String meetingAvatar,
            String meetingDeptName,
            String webLink,
            String roomCode,
            String meetingId,
            MethodChannel.Result result) {
        showInCallFloat(activity, meetingName, passWord, meetingIcon, userName, meetingAvatar, meetingDeptName, webLink, roomCode, meetingId, result);
    }

    public static void postCallNotification(String roomId, String meetName, String passWord, Intent intent) {
        Application application = YzjFoundationEnv.getApplication();
        // Returns early without an Application or an intent, so nothing is posted or scheduled.
        if (application == null || intent == null) {
            return;
        }
        // The ticker is formatted with passWord first, then meetName.
        String notifyTicker = FlutterMultiLangModel.getFormattedArgs("meeting_notification_call_content", null, passWord, meetName);
        int appId = toNotificationId(roomId);
        NotifyChannelType callType = NotifyChannelType.MEETING;
        // Sets the call sound on the MEETING enum constant itself, so it applies to every later
        // use of that channel type.
        callType.setSoundUri(NotificationConstants.Companion.getCallSoundUri());
        NotificationCompat.Builder builder = TimeOutRunnable.buildActivityNotification(application, appId, intent, passWord,
                notifyTicker, callType);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Notification notificaton = builder.build();
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
        // notification shade is opened.
        notificaton.flags |= Notification.FLAG_INSISTENT;
        YzjNotification.getInstance().notifyChannel(callType, appId, notificaton);
        String timeoutTicker = FlutterMultiLangModel.getFormattedArgs("meeting_notification_timeout_content", null, passWord, meetName);
        TimeOutRunnable timeOutRunnable = new TimeOutRunnable(appId, timeoutTicker, null);
        // After 30 * 1000 = 30000 ms, MeetingHelper runs the timeout runnable for this id with the
        // timeout text; cancelCallNotification removes it by the same id.
        MeetingHelper.getInstance().postNotification(appId, timeOutRunnable, 30 * 1000);
    }

    /**
     * Cancels the pending timeout, then the posted notification, then tells bus listeners, passing
     * back along. roomId must equal the one used when posting, or the ids will not match.
     */
    public static void cancelCallNotification(String roomId, String back) {
        int appId = toNotificationId(roomId);
        MeetingHelper.getInstance().cancelNotification(appId);
        YzjNotification.getInstance().cancelNotification(appId);
        RemoveCallNotificationEvent event = new RemoveCallNotificationEvent(back);
        BusProvider.post(event);
    }

}
