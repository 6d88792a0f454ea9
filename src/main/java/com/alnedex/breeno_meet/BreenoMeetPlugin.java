/*
 * Routes Flutter method-channel calls to the single-chat, meeting and call-sound singletons, and
 * mirrors microphone, speaker and outgoing-call state onto the event bus. The channel and
 * application context come from onAttachedToEngine, and the activity comes from the
 * activity-lifecycle callbacks. onAttachedToEngine hands the same channel to both managers, so
 * their events back to Dart use this channel name. Until onAttachedToEngine has set the context,
 * onMethodCall returns before dispatching anything.
 */
package com.alnedex.breeno_meet;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.melvenix.android.util.BusProvider;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.alnedex.breeno_meet.breeno.BreenoMeetingManager;
import com.alnedex.breeno_meet.single.CallSoundHelper;
import com.alnedex.breeno_meet.single.SingleChatManager;
import com.alnedex.breeno_meet.util.ActivityUtil;
import com.alnedex.breeno_meet.util.DialogUtil;
import com.alnedex.breeno_meet.util.ToastUtils;
import com.dalromex.service.data.CallDataBeanEvent;
import com.dalromex.service.data.CallMikeEvent;
import com.dalromex.service.data.CallSpeakerEvent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter plugin that connects the "alnedex/breeno_meet" channel to the single-chat, meeting and
 * call-sound helpers. While attached to an activity it also receives permission results.
 */
public class BreenoMeetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener {
    public static String CHANNEL_NAME = "alnedex/breeno_meet";
    /**
     * Created lazily by the "showLoading" branch and tied to whichever activity was chosen at that
     * moment; it is set back to null when the dialog is hidden and when the engine detaches.
     */
    private LoadingDialog loadingDialog;
    private MethodChannel channel;
    /**
     * Application context from onAttachedToEngine; onMethodCall stops before the switch while this
     * is null.
     */
    private Context context;
    /**
     * Non-null only between attach or reattach and onDetachedFromActivity; it is the fallback host
     * for the loading dialog and the argument for the overlay-permission check.
     */
    private Activity activity;
    /**
     * Only this code and permissionRequestCodeSecond are recognised by onRequestPermissionsResult;
     * any other code yields false.
     */
    private int permissionRequestCode = 33;
    private int permissionRequestCodeSecond = 44;
    private String TAG = "BreenoMeetPlugin";
    /**
     * Overwritten with the Result of every call that gets past the context check, so it always
     * holds the latest call's result.
     */
    private MethodChannel.Result pendingResult;

    /**
     * Called from the "enterRoom" branch when role is 1; it wraps the room and invitee details in
     * a CallDataBeanEvent for bus subscribers.
     */
    public void reportOutgoingCall(String roomId, String inviteUserName, String inviteUserPhotoUrl) {
        YZJLog.infoWithTag(TAG, String.format("reportOutgoingCall---roomId:%s,userName:%s,photoUrl:%s", roomId, inviteUserName, inviteUserPhotoUrl));
        CallDataBeanEvent callDataBeanEvent = new CallDataBeanEvent(roomId, inviteUserName, inviteUserPhotoUrl);
        BusProvider.post(callDataBeanEvent);
    }

    /**
     * Posted after the "toggleMike" branch has already changed the microphone state in
     * SingleChatManager.
     */
    public void updateCallKitMike(boolean isMikeOpen) {
        YZJLog.infoWithTag(TAG, String.format("updateCallKitMike---isMikeOpen:%s", isMikeOpen));
        CallMikeEvent callMikeEvent = new CallMikeEvent(isMikeOpen);
        BusProvider.post(callMikeEvent);

    }

    public void updateCallKitSpeaker(boolean isSpeakerOpen) {
        // Logs through Flutter's Log at error level, unlike the two sibling methods, which log
        // through YZJLog at info level.
        Log.e(TAG, String.format("updateCallKitSpeaker---isSpeaker:%s", isSpeakerOpen));
        CallSpeakerEvent callSpeakerEvent = new CallSpeakerEvent(isSpeakerOpen);
        BusProvider.post(callSpeakerEvent);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
        // Registering here lets this plugin receive permission results for the attached activity
        // through onRequestPermissionsResult.
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onAttachedToEngine(
            @NonNull FlutterPluginBinding binding) {
        // Both managers receive this same channel instance before the context is stored, so their
        // outbound invokes share the plugin's channel name.
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
        SingleChatManager.getInstance().setMethodChannel(channel);
        BreenoMeetingManager.getInstance().initMethodChannel(channel);
        context = binding.getApplicationContext();
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    /**
     * The activity field is left as it is during a configuration change;
     * onReattachedToActivityForConfigChanges then replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromEngine(
            @NonNull FlutterPluginBinding binding) {
        // Unregistering the handler stops further calls from being dispatched to this instance.
        channel.setMethodCallHandler(null);
        loadingDialog = null;
    }

    @Override
    public void onMethodCall(
            @NonNull MethodCall call,
            final @NonNull MethodChannel.Result result) {
        YZJLog.infoWithTag("BreenoMeetPlugin", "onMethodCall call.method:" + call.method + ",call.arguments:" + call.arguments);

        // Builds an error map noting whether the activity or its application is missing; execution
        // still goes on to the context check and the switch in either case.
        if (this.activity == null || this.activity.getApplication() == null) {
            Map<String, Object> callbackResult = new HashMap<>();
            callbackResult.put("errorMsg",
                    "onMethodCall#error:" + call.method + ",activity:" + (this.activity == null)
                            + ",application:" + (this.activity != null && this.activity.getApplication() == null));
            callbackResult.put("errorCode",
                    "-1");
        }
        // A null context means onAttachedToEngine has not run; the method returns before any
        // branch runs and without touching result.
        if (context == null) {
            return;
        }
        pendingResult = result;

        // Only "playRingFromSpeaker" replies with success and the default replies notImplemented;
        // every other branch returns without calling result.
        switch (call.method) {
            case "startCall":
                String callRoomId = call.argument("roomId");
                Map<String, Object> userInfoMap = call.argument("userInfo");
                // The argument map is serialised to JSON and parsed back as UserInfo, so its keys
                // must match UserInfo's JSON field names.
                UserInfo callee = GsonUtils.fromJson(GsonUtils.toJson(userInfoMap), UserInfo.class);
                BreenoMeetingManager.getInstance().startCall(callRoomId, callee);
                break;
            case "initSingleChatEngine":
                String userId = call.argument("userId");
                String userName = call.argument("userName");
                SingleChatManager.getInstance().init(context, userId, userName);
                break;
            case "releaseEngine":
                SingleChatManager.getInstance().hangUp();
                break;
            case "refuseCall":
                String roomId1 = call.argument("roomId");
                String jobNo = call.argument("jobNo");
                String name = call.argument("name");
                String password = call.argument("password");
                String toUser = call.argument("toUser");
                String webLink = call.argument("webLink");
                BreenoMeetingManager.getInstance().refuse(roomId1, jobNo, name, password, toUser, webLink);
                break;
            case "resumeMeetingPage":
                BreenoMeetingManager.getInstance().resumeMeetPage(context);
                break;
            case "minimizeWindow":
                // The cast unboxes directly, so a missing "show" argument throws a
                // NullPointerException.
                boolean show = (boolean) call.argument("show");
                SingleChatManager.getInstance().setFloatBallVisible(context, show);
                break;
            case "callSingleChat":
                break;
            case "handlerException":
                SingleChatManager.getInstance().releaseCall(context);
                break;
            case "leaveMeet":
                String string = call.argument("meetInfoJson");
                // Here the meeting arrives as a JSON string, unlike startCall's map; onMeetStated
                // sends meetInfo in this same JSON form.
                MeetInfo meetInfo = GsonUtils.fromJson(string, MeetInfo.class);
                BreenoMeetingManager.getInstance().leaveMeet(meetInfo);
                break;
            case "enterRoom":
                String roomId = call.argument("roomId");
                // The room is entered before role is read; the (int) cast throws if "role" is
                // absent, and only role 1 also posts the outgoing-call event.
                SingleChatManager.getInstance().enterRoom(roomId);
                int role = (int) call.argument("role");
                String inviteUserName = call.argument("inviteUserName");
                String inviteUserPhotoUrl = call.argument("inviteUserPhotoUrl");
                if (role == 1) {
                    reportOutgoingCall(roomId, inviteUserName, inviteUserPhotoUrl);
                }
                break;
            case "toggleMike":
                // Boolean.TRUE.equals makes an absent or non-boolean "open" argument count as
                // false.
                boolean open = Boolean.TRUE.equals(call.argument("open"));
                SingleChatManager.getInstance().setMicEnabled(open);
                updateCallKitMike(open);
                break;
            case "toggleSpeaker":
                boolean isSpeakerOn = Boolean.TRUE.equals(call.argument("open"));
                // The speaker state goes to CallSoundHelper first, then SingleChatManager sets up
                // its audio manager, and only then is the bus event posted.
                CallSoundHelper.getInstance(context).setSpeakerphoneOn(isSpeakerOn);
                SingleChatManager.getInstance().initAudioManager(context);
                updateCallKitSpeaker(isSpeakerOn);
                break;
            case "play":
                // "play" marks the sound helper as suspended, switches to communication audio mode
                // and starts ringing; "playRing" clears the suspended flag and defers to the
                // ringer mode instead.
                CallSoundHelper.getInstance(context).setSuspended(true);
                SingleChatManager.getInstance().setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
                CallSoundHelper.getInstance(context).startRinging();
                break;
            case "playRing":
                CallSoundHelper.getInstance(context).setSuspended(false);
                CallSoundHelper.getInstance(context).handleRingerMode();
                break;
            case "startVibrate":
                CallSoundHelper.getInstance(context).startVibrate();
                break;
            case "stop":
                CallSoundHelper.getInstance(context).stopSound();
                break;
            case "setModeInCommunity":
                SingleChatManager.getInstance().setCommunicationMode();
                break;
            case "playRingFromSpeaker":
                boolean isSpeaker = Boolean.TRUE.equals(call.argument("isFromSpeaker"));
                SingleChatManager.getInstance().initAudioManager(context);
                SingleChatManager.getInstance().setSpeakerphoneOn(isSpeaker);
                // This is the only branch that answers the Dart caller with a value.
                result.success(true);
                break;
            case "checkMeetValid":
                String roomIdToJoin = call.argument("roomId");
                String pwd = call.argument("passWord");
                String displayName = call.argument("disPlayName");
                // The boolean flags default to false when absent, while the string arguments stay
                // null.
                boolean isOpenSelectPerson = Boolean.TRUE.equals(call.argument("isOpenSelectPerson"));
                String meetRole = call.argument("meetRole");
                boolean isEnglish = Boolean.TRUE.equals(call.argument("isEnglish"));
                boolean isModifyTheme = Boolean.TRUE.equals(call.argument("isModifyTheme"));
                String jobNoToCheck = call.argument("jobNo");
                String openid = call.argument("openId");
                String eid = call.argument("eid");
                boolean isCreate = Boolean.TRUE.equals(call.argument("isCreate"));
                // isCreate is passed before isModifyTheme and isEnglish is passed last, which
                // follows checkMeetValid's parameter order rather than the order the keys are
                // read.
                BreenoMeetingManager.getInstance().checkMeetValid(roomIdToJoin, pwd, displayName, isOpenSelectPerson, meetRole, isCreate, isModifyTheme, jobNoToCheck, openid, eid, isEnglish);
                break;
            case "toastMsg":
                String msg = call.argument("msg");
                ToastUtils.showToast(context, msg);
                break;
            case "updateMinimizeWindow":
                String time = call.argument("currentTime");
                SingleChatManager.getInstance().updateFloatBall(time);
                break;
            case "initBreenoSdk":
                break;
            case "changeSensor":
                // The argument is unboxed directly, so a missing "isWakeLock" throws a
                // NullPointerException.
                boolean isWakeLock = call.argument("isWakeLock");
                SingleChatManager.getInstance().changeWakeLock(isWakeLock);
                break;
            case "showLoading":
                boolean showLoading = Boolean.TRUE.equals(call.argument("isShow"));
                String contentMsg = call.argument("msg");
                // A dialog is built only when none exists. It prefers the current activity, falls
                // back to the attached activity when that one is null or its local class name
                // contains "WebFilePreviewActivity", and is skipped if both are null.
                if (loadingDialog == null) {
                    Activity currActivity = ActivityUtil.getCurrentActivity();
                    if (currActivity == null || currActivity.getLocalClassName().contains("WebFilePreviewActivity")) {
                        currActivity = this.activity;
                    }
                    if (currActivity != null) {
                        loadingDialog = new LoadingDialog(currActivity);
                    }
                }

                // Showing reuses the existing dialog with new text; hiding closes it and clears
                // the field, so the next show builds a dialog on whichever activity is current
                // then.
                if (showLoading) {
                    if (loadingDialog != null) {
                        loadingDialog.setLoadingText(contentMsg).show();
                    }
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.close();
                        loadingDialog = null;
                    }
                }
                break;
            case "requestMinimizePermission":
                // this.activity is passed as-is and is null while no activity is attached.
                SingleChatManager.getInstance().checkOverlayPermission(this.activity);
                break;
            case "sendAndReportInfo":
                SingleChatManager.getInstance().sendDevInfo(call);
                break;
            case "showConfirmDialog":
                String type = call.argument("type");
                String title = call.argument("title");
                String content = call.argument("content");
                String confirmText = call.argument("confirmText");
                String cancelText = call.argument("cancelText");
                String roomId2 = call.argument("roomId");
                String roomPwd2 = call.argument("roomPwd");
                // With no current activity, no dialog appears and no event is sent; a confirm
                // sends "alertConfirm" with the type and room values captured from this call, and
                // a cancel sends nothing.
                if (ActivityUtil.getCurrentActivity() != null) {
                    DialogUtil.showConfirmDialog(ActivityUtil.getCurrentActivity(), title, content, confirmText, cancelText, new DialogUtil.IConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            Map<String, Object> data = new HashMap<>();
                            data.put("type", type);
                            data.put("roomId", roomId2);
                            data.put("roomPwd", roomPwd2);
                            BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("alertConfirm", data);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                break;
            case "showOMeetFloatingView":
                BreenoMeetingManager.getInstance().showOMeetFloatingView();
                break;
            default:
                // Unknown method names are reported back to Dart as not implemented.
                result.notImplemented();
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // A result counts as handled only when the first two entries are 0, which is
        // PackageManager.PERMISSION_GRANTED; for example, results {0, -1} fall through to false.
        if (requestCode == permissionRequestCode) {
            if (results[0] == 0 && results[1] == 0) {
                return true;
            }
        }

        if (requestCode == permissionRequestCodeSecond) {
            if (results[0] == 0 && results[1] == 0) {
                return true;
            }
        }
        // Any other request code, or a denial under either code, is reported as not handled.
        return false;
    }

}
