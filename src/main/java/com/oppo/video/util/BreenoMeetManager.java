/*
 * Drives video-meeting calls through the OMeetManager SDK and the app's own status, create and
 * invite requests, keeping one shared instance that holds the current meeting, group, caller oid,
 * user info and ringing state. An incoming invitation runs callPerson, then startOrJoinCall, then
 * showInviteDialog and showFloatWindow. The float window's accept and reject buttons lead to
 * updateBreenoStatus or refuseCall2, and accepting goes on through checkAndJoinMeet to joinMeet2.
 * An outgoing meeting runs preEstablishCall, then createBreenoMeet, then the same checkAndJoinMeet
 * path. While a call rings, a 50-second timeout, a duration timer and the tagged float window are
 * live, and endCall tears all three down. None of these fields is synchronized, and the network
 * results are delivered on the main thread through observeOn.
 */
package com.oppo.video.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easyfloat.EasyFloat;
import com.easyfloat.enums.ShowPattern;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.manager.OMeetConfigure;
import com.oplus.ortc.meeting.manager.OMeetDeviceOption;
import com.oplus.ortc.meeting.manager.OMeetLanguageType;
import com.oplus.ortc.meeting.manager.OMeetManager;
import com.oplus.ortc.meeting.manager.OMeetManagerContract;
import com.oplus.ortc.meeting.manager.OMeetNetErrorType;
import com.oppo.im.utils.DateUtil;
import com.oppo.video.R;
import com.oppo.video.entity.BreenoStartModel;
import com.oppo.video.impl.OuterBusinessDelegateImp;
import com.oppo.video.request.BreenoMeetRequestUtils;
import com.oppo.video.request.CreateBreenoMeetRequest;
import com.oppo.video.request.GetBreenoInfoRequest;
import com.oppo.video.request.SetStatusBreenoRequest;
import com.oppo.video.ui.SingleChatActivity;
import com.alnedex.im.router.app.AppRouterManager;
import com.alnedex.im.router.inter.IRouterCallBack;
import com.alnedex.im.router.ortc.ortcInterface.OnRequestCallBack;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.callback.SystemAlertCallback;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.util.MeetingUtils;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TimerHelper;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreenoMeetManager {
    private static final String TAG = "BreenoMeetManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile BreenoMeetManager instance;

    /**
     * Main-thread handler that carries the ringing timeout. While it is non-null, startTimers will
     * not arm a second timeout.
     */
    private Handler handler;
    /**
     * Runnable posted to handler. It is kept so that releaseTimers can remove exactly this
     * callback.
     */
    private Runnable timeoutTask;

    /**
     * Counts up from zero while an invitation rings. Its ticks reach callDuration through
     * MyRecordCallback.
     */
    private TimerHelper timer;
    private MyRecordCallback recordCallback;
    /**
     * Latest tick value, reported with each accept, reject or timeout tracking event. resetTimers
     * puts it back to 0.
     */
    private long callDuration;

    /**
     * Group of the meeting joined from a chat. It is set only after joinMeet2 succeeds and cleared
     * by clearCallState.
     */
    private Group group;
    /**
     * Meeting currently held by this manager. While it is non-null, isInMeeting is true, and
     * preEstablishCall and checkAndJoinMeet refuse any other meeting.
     */
    private MeetInfo meetInfo;
    /**
     * Oid of the person invited by startCall2 once the SDK call starts. clearCallState and a
     * failed create reset it to an empty string.
     */
    private String callerOid;
    /**
     * Plain flag with a getter and setter. It is reset to false by clearCallState.
     */
    private boolean meetingJoined = false;
    /**
     * User held for outgoing calls. startCall2 needs it, and callPerson falls back to its openid
     * and eid when the invitation lacks them.
     */
    private UserInfo userInfo;
    /**
     * Created lazily by showFloatWindow and dropped by clearCallState, so the next invitation
     * builds a fresh helper.
     */
    private SystemAlertHelper alertHelper;

    /**
     * 双重检查单例
     */
    public static BreenoMeetManager getInstance() {
        // The first check skips the lock on every call after creation. The second check inside the
        // lock stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (BreenoMeetManager.class) {
                if (instance == null) {
                    instance = new BreenoMeetManager();
                }
            }
        }
        return instance;
    }

    //拒绝接听
    private void refuseCall2(String meetId, String passWord, String toUser, String webLink) {
        // The refusing user is built from the logged-in user's job number and name, not from the
        // held userInfo.
        UserInfo userInfo = new UserInfo(Me.get().jobNo, Me.get().name);
        OMeetManager.getInstance().refuseCall(meetId, userInfo, new OMeetManagerContract.RTCCallCallback() {
            @Override
            public void onSuccess() {
                YZJLog.debug(TAG, "refuseCall#onSuccess");
                // Only after the SDK has accepted the refusal does the app server get status 2,
                // the same value the dialog's decline button sends.
                updateBreenoStatus(toUser, meetId, passWord, 2, webLink);
            }

            @Override
            public void onFailed(String error, OMeetNetErrorType errorCode) {
                YZJLog.error(TAG, "refuseCall#onFailed:" + error);
                showNetError(error, errorCode);
            }

        });
    }

    /**
     * Returns the nine characters just before the first '?' when the string starts with one of
     * three accepted prefixes. Otherwise it returns an empty string. Example: a string with one of
     * those prefixes that ends in "/123456789?pwd=x" gives "123456789".
     */
    public String extractRoomCode(String str) {
        String subStr = "";
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith("https://test.conference.example") || str.startsWith("https://conference.example")
                    || str.startsWith("https://beta.conference.example")) {
                int index = str.indexOf("?");
                // Requires at least ten characters before the '?', so that substring(index - 9,
                // index) stays in range. When there is no '?', indexOf gives -1 and the result
                // stays empty.
                if (index > 9) {
                    subStr = str.substring(index - 9, index);
                }
            }
        }
        return subStr;
    }

    //发起呼叫
    public void startCall2(String meetingId) {
        // Outgoing calls need a held user whose userName is non-empty. Otherwise the method does
        // nothing and gives no feedback.
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userName)) {
            List<UserInfo> users = new ArrayList<>();
            users.add(userInfo);
            OMeetManager.getInstance().startCall(meetingId, users, new OMeetManagerContract.RTCCallCallback() {
                @Override
                public void onSuccess() {
                    YZJLog.debug(TAG, "startCall#onSuccess");
                    // The SDK call only rings the listed users. The server invitation is sent
                    // separately, and only to callerOid, which must be set before this callback
                    // fires.
                    List<String> personIds = new ArrayList<>();
                    personIds.add(getCallerOid());
                    sendInvitation(meetingId, personIds);
                }

                @Override
                public void onFailed(String error, OMeetNetErrorType errorCode) {
                    YZJLog.debug(TAG, "startCall#onFailed:" + error);
                    showNetError(error, errorCode);
                }
            });
        }
    }

    /**
     * Invites the callee picked in the meeting (by openId) into the held meeting. Without a held
     * meeting nothing is sent.
     */
    public void startCallToCallee(String openId) {
        MeetInfo info = getMeetInfo();
        if (info != null) {
            List<String> openIds = new ArrayList<>();
            openIds.add(openId);
            sendInvitation(info.meetId, openIds);
        }
    }

    /**
     * Shows a toast and returns its text, so callers can pass the shown message to tracking.
     * NET_ERROR, TIME_OUT and UNKNOWN_ERROR replace the text with a localized resource string.
     * SERVER_ERROR and a null type keep the caller's error text.
     */
    private String showNetError(String error, OMeetNetErrorType netErrorType) {
        if (netErrorType != null) {
            if (netErrorType == OMeetNetErrorType.NET_ERROR) {
                error = YzjFoundationEnv.getApplication().getString(R.string.meeting_toast_network_poor);
            } else if (netErrorType == OMeetNetErrorType.SERVER_ERROR) {
                // 服务端错误直接使用原始提示
            } else if (netErrorType == OMeetNetErrorType.TIME_OUT) {
                error = YzjFoundationEnv.getApplication().getString(R.string.join_meet_conn_faild);
            } else if (netErrorType == OMeetNetErrorType.UNKNOWN_ERROR) {
                error = YzjFoundationEnv.getApplication().getString(R.string.conn_timeout);
            }
        }
        ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), error);
        return error;
    }

    /**
     * Refuses with a toast while a float window or a held meeting is active. Otherwise it treats
     * the call as a video invitation by passing videoCall = true to callPerson.
     */
    public void tryStartCall(String meetId, String pwd, String fromId, String fromOpenId, String fromEid, String name, String webLink) {
        if (isInMeeting()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.create_breeno_meet_exit);
        } else {
            callPerson(meetId, fromId, fromOpenId, fromEid, true, pwd, name, webLink);
        }
    }

    /**
     * Joins room value with the given password. An empty nickName falls back to the logged-in
     * user's name. openMicVideo picks the initial mic and camera state through buildDeviceOption,
     * and isFromImPage and hasCard only affect tracking.
     */
    public void joinMeet2(String value, String passWord, String nickName, Group group, boolean videoCall, String openMicVideo, boolean isFromImPage, boolean hasCard) {
        String name;
        name = TextUtils.isEmpty(nickName) ? Me.get().name : nickName;
        UserInfo userInfo = buildUserInfo(Me.get().jobNo, name, Me.get().openId, Me.get().open_eid);
        OMeetConfigure.Builder builder = new OMeetConfigure.Builder();
        // 通话类型
        OMeetDeviceOption deviceOption = buildDeviceOption(openMicVideo);
        builder.setDeviceOption(deviceOption);
        builder.setRoomId(value);
        builder.setRoomPassword(passWord);

        // 被叫方是否开启
        builder.setOpenCallee(videoCall);

        // 设置语言
        if (AppLanguageManager.isEnglish()) {
            builder.setLanguage(OMeetLanguageType.EN);
        } else if (AppLanguageManager.isChinese()) {
            builder.setLanguage(OMeetLanguageType.ZH);
        }
        OMeetConfigure configure = builder.build();
        // A new delegate is installed before every join, so each meeting starts with a fresh
        // OuterBusinessDelegateImp.
        OMeetManager.getInstance().setOuterBusinessDelegate(new OuterBusinessDelegateImp());
        OMeetManager.getInstance().joinMeet(configure, userInfo, new OMeetManagerContract.JoinMeetCallback() {
            @Override
            public void onSuccess(MeetInfo info) {
                YZJLog.debug(TAG, "joinMeet#onSuccess#info:" + info.toString());
                // The loading dialog was opened by updateBreenoStatus or by the caller, and it is
                // closed on both join outcomes.
                LoadingDialog.getInstance().dismissLoading();
                // The group is recorded only once the join succeeds, so a failed join leaves the
                // previous group in place.
                setGroup(group);
                if (isFromImPage) {
                    SensorsManager.VideoConference.trackVideoConference(group != null ? group.getGroupTypeZhValue() : "单聊", hasCard,
                            false, videoCall, true, "");
                }
            }

            @Override
            public void onFailed(String error, OMeetNetErrorType netErrorType) {
                YZJLog.error(TAG, "joinMeet#onFailed#info:" + error);
                LoadingDialog.getInstance().dismissLoading();
                // The message shown to the user, after it has been mapped, is also what gets
                // reported as the failure reason.
                String newMsg = showNetError(error, netErrorType);
                if (isFromImPage) {
                    SensorsManager.VideoConference.trackVideoConference(group != null ? group.getGroupTypeZhValue() : "单聊", hasCard,
                            false, videoCall, false, newMsg);
                }
            }
        });
    }

    public UserInfo buildUserInfo(String userName, String displayName, String openid, String eid) {
        UserInfo userInfo = new UserInfo();
        userInfo.displayName = displayName;
        userInfo.userName = userName;
        userInfo.openid = openid;
        userInfo.eid = eid;
        return userInfo;
    }

    /**
     * Maps the strings that updateBreenoStatus and createBreenoMeet produce to device flags. Going
     * by the case labels, the first flag is video and the second is the microphone. A String
     * switch throws on null, so callers must pass a value, and any unknown text such as "DEFAULT"
     * opens neither device.
     */
    private OMeetDeviceOption buildDeviceOption(String type) {
        OMeetDeviceOption deviceOption;
        switch (type) {
            case "MEET_ROLE_MIC_OPEN":// 仅打开麦克风
                deviceOption = new OMeetDeviceOption(false, true);
                break;
            case "MEET_ROLE_MIC_AND_VIDEO_OPEN":
                deviceOption = new OMeetDeviceOption(true, true);
                break;
            case "MEET_ROLE_VIDEO_OPEN":// 仅打开视频
                deviceOption = new OMeetDeviceOption(true, false);
                break;
            default:// 默认不打开视频和麦克风
                deviceOption = new OMeetDeviceOption(false, false);
                break;
        }
        return deviceOption;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    //离开会议
    public void leaveMeet2(MeetInfo info) {
        // Passes the given meeting straight to the SDK. The fields held here are not cleared;
        // clearCallState does that.
        OMeetManager.getInstance().leaveMeet(info);
    }

    public MeetInfo getMeetInfo() {
        return meetInfo;
    }

    //恢复会议页面
    public void resumeMeetingPage2(Context context) {
        OMeetManager.getInstance().resumeMeetingPage(context);
    }

    public void showFloatingView() {
        OMeetManager.getInstance().showOMeetFloatingView();
    }

    public String getCallerOid() {
        return callerOid;
    }

    /**
     * Entry point for starting a meeting from a chat. It refuses while another call is active or a
     * meeting is held, then creates the meeting, with the person for a single chat or without one
     * for a multi-chat group.
     */
    public void preEstablishCall(Context context, String name, Group group, String startTime, String startTimeZone, boolean isVideoCall, boolean onlySendCard, boolean hasCard) {
        // The call counts as busy when the meeting helper is not idle or the video life-cycle
        // helper still holds a call id. In that case the user gets a toast, loading is closed and
        // a failed start is tracked.
        boolean isServerCallIdEmpty = MeetingHelper.getInstance().isIdle();
        if (!isServerCallIdEmpty || !CallVideoLifeCycleHelper.getInstance().isCallIdEmpty()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.oppo_call_common_toast_ing);
            LoadingDialog.getInstance().dismissLoading();
            SensorsManager.VideoConference.trackVideoConference(group != null ? group.getGroupTypeZhValue() : "单聊",
                    hasCard, onlySendCard, isVideoCall, false, YzjFoundationEnv.getApplication().getString(R.string.oppo_call_common_toast_ing));
            return;
        }
        if (meetInfo != null) {
            //如果有进行中的会议
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.create_breeno_meet_exit);
            LoadingDialog.getInstance().dismissLoading();
            SensorsManager.VideoConference.trackVideoConference(group != null ? group.getGroupTypeZhValue() : "单聊",
                    hasCard, onlySendCard, isVideoCall, false, YzjFoundationEnv.getApplication().getString(R.string.create_breeno_meet_exit));
            return;
        }
        // A null group returns with no toast and no tracking.
        if (group == null) {
            return;
        }
        if (group.isMultiChat()) {
            // A multi-chat group creates the meeting with no person, with isSingleChat false and
            // an empty personOid. Only this branch forwards isVideoCall.
            createBreenoMeet(context, name, group, null, startTime, startTimeZone, false, "", isVideoCall, false, hasCard);
        } else {
            // A single chat uses only the first participant. With an empty participant list
            // nothing happens.
            if (group.newParticipantIds.size() > 0) {
                ComUserIds comUser = group.newParticipantIds.get(0);
                PersonDetail detail = AppRouterManager.Db.getAppDbService().getPersonDetail(comUser);
                // The instanceof test also rejects a null lookup result, which leads to the
                // log-only else branch.
                if (detail instanceof PersonDetail) {
                    // The file-transfer assistant is created straight away with its cached
                    // details, without the completeness check below.
                    if (Group.isFileTransferAssistant(detail.id)) {
                        createBreenoMeet(context, name, group, detail, startTime, startTimeZone, true, detail.oid, false, onlySendCard, hasCard);
                    } else {
                        // A cached person lacking a job number, openId or eid is refreshed through
                        // saveData first, and the meeting is created from the refreshed record.
                        if (TextUtils.isEmpty(detail.jobNo) || TextUtils.isEmpty(detail.getOpenId()) || TextUtils.isEmpty(detail.eid)) {
                            // 人员信息不全时先从服务端拉取
                            ComUserIds ids = new ComUserIds(detail.id, detail.getOpenId(), detail.eid);
                            List<ComUserIds> ids2 = new ArrayList<>();
                            ids2.add(ids);
                            AppRouterManager.Db.getAppDbService().saveData(ids2, new IRouterCallBack() {
                                @Override
                                @Nullable
                                public Object callback(@Nullable Object type, @Nullable Object data) {
                                    try {
                                        // type is the success flag. On success, data is expected
                                        // to be a list whose first element is the refreshed
                                        // PersonDetail.
                                        if ((Boolean) type) {
                                            List persons = null;
                                            if (data instanceof List) {
                                                persons = (List) data;
                                            }

                                            if (persons != null && persons.size() > 0) {
                                                createBreenoMeet(context, name, group, (PersonDetail) persons.get(0), startTime, startTimeZone, true, ((PersonDetail) persons.get(0)).oid, false, onlySendCard, hasCard);
                                            } else {
                                                LoadingDialog.getInstance().dismissLoading();
                                                YZJLog.debug(TAG, "preEstablishBreenoMeet#failed");
                                            }
                                            // Every path returns TRUE, including the one where the
                                            // cast of type or of a list element throws and the
                                            // exception is swallowed.
                                            return Boolean.TRUE;
                                        }
                                        LoadingDialog.getInstance().dismissLoading();
                                        YZJLog.debug(TAG, "preEstablishBreenoMeet#onFailed");
                                    } catch (Exception e) {
                                        // 忽略回调中的异常
                                    }
                                    return Boolean.TRUE;
                                }
                            });
                        } else {
                            createBreenoMeet(context, name, group, detail, startTime, startTimeZone, true, detail.oid, false, onlySendCard, hasCard);
                        }
                    }
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                    YZJLog.debug(TAG, "preEstablishBreenoMeet#onFailed# person == null");
                }
            }
        }
    }

    public void setMeetInfo(MeetInfo meetInfo) {
        this.meetInfo = meetInfo;
    }

    public boolean isMeetingJoined() {
        return meetingJoined;
    }

    public void setMeetingJoined(boolean meetingJoined) {
        this.meetingJoined = meetingJoined;
    }

    public void setCallerOid(String callerOid) {
        this.callerOid = callerOid;
    }

    /**
     * When this manager is already busy (a float window is showing or a meeting is held), the
     * caller gets status 4 without any prompt. Otherwise the invitation UI is posted to the main
     * thread.
     */
    public void startOrJoinCall(final String meetId, final String pwd, final String toUser, final String name, final String fromId, final String fromOpenId, final String fromEid, final String webLink) {
        if (isInMeeting()) {
            //如果在会议内，自动返回"忙碌"
            updateBreenoStatus(toUser, meetId, pwd, 4, webLink);
        } else {
            //展示来电弹窗
            final Activity activity = YzjFoundationEnv.getCurrentActivity();
            // With no foreground activity there is nowhere to show the dialog, so the invitation
            // is neither answered nor shown.
            if (activity != null) {
                RxUtils.runOnMainThread(() -> showInviteDialog(activity, meetId, pwd, toUser, name, fromId, fromOpenId, fromEid, webLink));
            }
        }
    }

    /**
     * 会议邀请弹窗
     *
     * @param meetId
     * @param pwd
     * @param toUser
     * @param name
     * @param fromId
     * @param fromOpenId
     * @param fromEid
     * @param webLink
     */

    private void showInviteDialog(Activity activity, String meetId, String pwd, String toUser, String name, String fromId, String fromOpenId, String fromEid, String webLink) {
        if (!SystemAlertHelper.canDrawOverlays(activity)) {
            DialogFactory.createNormalDialogWithFlags(activity, "",
                    FlutterMultiLangModel.getFormattedText("breeno_meet_invite_dialog_content", null),
                    FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            SensorsManager.VideoCall.trackVoiceCall(false, callDuration, "暂不加入", "MEETING");
                            //暂不加入
                            updateBreenoStatus(toUser, meetId, pwd, 2, webLink);
                        }
                    },
                    FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            //加入
                            showFloatWindow(activity, meetId, pwd, toUser, name, fromId, fromOpenId, fromEid, webLink);
                        }
                    }, false, false);
        } else {
            showFloatWindow(activity, meetId, pwd, toUser, name, fromId, fromOpenId, fromEid, webLink);
        }
    }

    /**
     * The ringing UI is built only inside the permission callback: the timers start, the ringer is
     * handled and a non-draggable float window is shown. The window carries the tag "in_call_tag"
     * that isInMeeting and endCall look for.
     */
    private void showFloatWindow(final Activity activity, final String meetId, final String pwd, final String toUser, final String name, final String fromId, final String fromOpenId, final String fromEid, final String webLink) {
        if (alertHelper == null) {
            alertHelper = new SystemAlertHelper();
        }
        alertHelper.requestOverlayPermission(activity, new SystemAlertCallback.DefaultAlertPermissionCallback() {
            @Override
            public void onPermissionResult(boolean hasPermission, boolean isSystemAlertPermanentlyDenied) {
                super.onPermissionResult(hasPermission, isSystemAlertPermanentlyDenied);
                YZJLog.debug(TAG, "showEasyFloat#requestPermission#onSuccess");
                startTimers(toUser, meetId, pwd);
                //处理来电铃声
                CallSoundHelper.getInstance().handleRingerMode();
                // ShowPattern.ALL_TIME keeps the window visible across activities. The tag is the
                // only handle used to dismiss it later.
                EasyFloat.with(YzjFoundationEnv.getApplication()).setTag("in_call_tag")//通话唯一标签
                        .setDragEnable(false)
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setLocation(Gravity.BOTTOM, 100)
                        .setAnimator(null)
                        .setLayout(R.layout.breeno_incall_float_view, view -> {
                            ImageView audioIv = (ImageView) view.findViewById(R.id_2.breeno_mike_icon);
                            ImageView videoIv = (ImageView) view.findViewById(R.id_2.breeno_video_icon);
                            TextView acceptBtn = (TextView) view.findViewById(R.id_2.breeno_accept_btn);
                            TextView rejectBtn = (TextView) view.findViewById(R.id_2.breeno_reject_btn);
                            ImageView avatarIv = (ImageView) view.findViewById(R.id_2.breeno_avatar_iv);
                            TextView nameTv = (TextView) view.findViewById(R.id_2.breeno_name_tv);
                            TextView workTv = (TextView) view.findViewById(R.id_2.breeno_department_tv);
                            TextView contentTv = (TextView) view.findViewById(R.id_2.breeno_content_tv);
                            //bindPersonCard
                            loadPersonCard(name, avatarIv, nameTv, workTv, contentTv, fromId, fromOpenId, fromEid);
                            //bind button
                            bindFloatButtons(audioIv, videoIv, acceptBtn, rejectBtn, meetId, pwd, toUser, webLink);
                        }).show();
            }
        });
    }

    /**
     * Looks up the caller on the database scheduler and fills the card on the main thread. When no
     * person is found, the observable completes without emitting and the views keep their layout
     * defaults.
     */
    @SuppressLint("CheckResult")
    private void loadPersonCard(String name, ImageView avatarIv, TextView nameTv, TextView workTv, TextView contentTv, String fromId, String fromOpenId, String fromEid) {
        ComUserIds comUserIds = new ComUserIds(fromId, fromOpenId, fromEid);
        Observable.create((ObservableEmitter<PersonDetail> emitter) -> {
            PersonDetail detail = AppRouterManager.Db.getAppDbService().getPersonDetail(comUserIds);
            if (detail instanceof PersonDetail) {
                emitter.onNext(detail);
            }
            emitter.onComplete();
        }).subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detail -> {
                    if (detail != null) {
                        ImageLoaderUtils.loadImageLegacy(
                                YzjFoundationEnv.getApplication(),
                                ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180),
                                avatarIv,
                                R.drawable.common_img_people,
                                false,
                                "",
                                12,
                                20,
                                35
                        );
                        ImageLoaderUtils.loadWebpImage(YzjFoundationEnv.getApplication(), detail.photoUrl, R.drawable.common_img_people, avatarIv);
                        nameTv.setText(detail.name);
                        workTv.setText(detail.department);
                        // The card text uses the meeting name passed in, not the caller's name.
                        contentTv.setText(AndroidUtils.getFormattedString(R.string.create_breeno_meet_tip, name));
                    }
                });
    }

    /**
     * Each new float window starts with mic and camera off, because the fields are shared with
     * updateBreenoStatus, which reads them when the user accepts.
     */
    private void bindFloatButtons(ImageView audioIv, ImageView videoIv, TextView acceptBtn, TextView rejectBtn, String meetId, String pwd, String toUser, String webLink) {
        //未开启
        micOn = false;
        videoOn = false;
        audioIv.setOnClickListener(v -> {
            toggleMic(audioIv, v);
        });
        videoIv.setOnClickListener(v -> {
            toggleVideo(videoIv, v);
        });
        acceptBtn.setOnClickListener(v -> {
            onAcceptClick(toUser, meetId, pwd, webLink, v);
        });
        rejectBtn.setOnClickListener(v -> {
            onRejectClick(meetId, pwd, toUser, webLink, v);
        });
    }

    /**
     * Mic choice made on the ringing window. It is read by updateBreenoStatus for status 1 and
     * reset by bindFloatButtons for each new window.
     */
    private boolean micOn = false;
    /**
     * Camera choice made on the ringing window. It is paired with micOn in the same way.
     */
    private boolean videoOn = false;

    /**
     * Flips micOn, then shows the icon that matches the new value. The View argument is unused.
     */
    private void toggleMic(ImageView audioIv, View v) {
        if (micOn) {
            micOn = false;
        } else {
            micOn = true;
        }
        if (micOn) {
            audioIv.setImageResource(R.drawable.breeno_mike_open);
        } else {
            audioIv.setImageResource(R.drawable.breeno_mike_close);
        }
    }

    /**
     * Flips videoOn, then shows the icon that matches the new value, in the same way as toggleMic.
     */
    private void toggleVideo(ImageView videoIv, View v) {
        if (videoOn) {
            videoOn = false;
        } else {
            videoOn = true;
        }
        if (videoOn) {
            videoIv.setImageResource(R.drawable.breeno_video_open);
        } else {
            videoIv.setImageResource(R.drawable.breeno_video_close);
        }
    }

    /**
     * Accepting sends status 1. The join, with the chosen mic and camera state, happens only after
     * the server accepts that status.
     */
    private void onAcceptClick(String toUser, String meetId, String pwd, String webLink, View v) {
        SensorsManager.VideoCall.trackVoiceCall(true, callDuration, "null", "MEETING");
        updateBreenoStatus(toUser, meetId, pwd, 1, webLink);
    }

    /**
     * Unlike the dialog's decline button, rejecting here goes through the SDK refusal first, and
     * status 2 is sent only if that refusal succeeds.
     */
    private void onRejectClick(String meetId, String pwd, String toUser, String webLink, View v) {
        SensorsManager.VideoCall.trackVoiceCall(false, callDuration, "暂不加入", "MEETING");
        refuseCall2(meetId, pwd, toUser, webLink);
    }

    /**
     * Each piece is created only when absent, so a repeated call during the same ringing neither
     * restarts the timeout nor resets the duration count.
     */
    private void startTimers(String toUser, String meetId, String pwd) {
        if (handler == null) {
            //50秒内未处理则按超时结束
            handler = new Handler(Looper.getMainLooper());
            timeoutTask = () -> {
                onTimeout();
            };
            // 50 * 1000 ms is 50,000 ms, the 50 seconds named in the comment above.
            handler.postDelayed(timeoutTask, 50 * 1000);
        }

        if (recordCallback == null) {
            recordCallback = new MyRecordCallback();
        }

        if (timer == null) {
            timer = new TimerHelper();
            timer.setCallback(recordCallback);
            // Starts counting from 0, so each tick value is the time elapsed since the window
            // appeared.
            timer.start(0);
        }
    }

    /**
     * Static, so it holds no reference to the manager. It writes the duration back through the
     * singleton on every tick.
     */
    private static class MyRecordCallback extends TimerHelper.DefaultRecordCallback {

        @Override
        public void onStart(long allTime, String str) {
            super.onStart(allTime, str);
        }

        @Override
        public void onTick(long time, String text) {
            super.onTick(time, text);
            //通话时长
            BreenoMeetManager.getInstance().setCallDuration(time);
            YZJLog.debug(TAG, "MyRecordCallback#onRecording:" + time);
        }
    }

    /**
     * A timeout is tracked with a reason and the current duration, then torn down through the same
     * endCall used after a status response.
     */
    private void onTimeout() {
        SensorsManager.VideoCall.trackVoiceCall(false, callDuration, "超时", "MEETING");
        endCall();
    }

    /**
     * Stops the timeout and the timer, dismisses the tagged float window if it exists and releases
     * the ringer. It can be called repeatedly, because each step checks for or tolerates state
     * that is already gone.
     */
    public void endCall() {
        releaseTimers();
        if (EasyFloat.hasFloat("in_call_tag")) {
            EasyFloat.dismiss("in_call_tag");
        }
        //处理来电铃声
        CallSoundHelper.getInstance().release();
    }

    private void releaseTimers() {
        if (handler != null) {
            // The callback is removed before the handler is dropped, so a pending timeout cannot
            // fire after the call has ended.
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
        if (timeoutTask != null) {
            timeoutTask = null;
        }
        resetTimers();
    }

    private void resetTimers() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        if (recordCallback != null) {
            recordCallback = null;
        }
        // The duration is reset here, after an answer or timeout has been tracked with it, so the
        // next invitation reports from zero.
        this.callDuration = 0;
    }

    /**
     * Without a held meeting, the invitation is sent with empty password, link and meeting name. The link
     * carries the password hash.
     */
    public void sendInvitation(String meetId, List<String> persons) {
        MeetInfo info = getMeetInfo();

        String pwd = "";
        String link = "";
        String userName = "";
        if (info != null) {
            pwd = info.passWord;
            // The link is assembled from the meeting's web link, id and hashed password by
            // buildMeetLink.
            link = buildMeetLink(info.webLink, info.meetId, info.passWordMd);
            userName = info.name;
        }

        BreenoMeetRequestUtils.sendInviteRequest(meetId, persons, pwd, link, Me.get().openId, userName,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String o) {
                        YZJLog.debug(TAG, "inviteJoinBreenoMeet#onSuccess");

                    }

                    @Override
                    protected void onFail(@Nullable NetworkException exception) {
                        YZJLog.debug(TAG, "inviteJoinBreenoMeet#onFail");
                    }
                });

    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Joins the parts as webLink + "/" + meetId + "?pwd=" + passWordMd, with each empty part
     * written as nothing. Example: "w", "m" and "h" give "w/m?pwd=h", and three empty parts give
     * "/?pwd=".
     */
    public String buildMeetLink(String webLink, String meetId, String passWordMd) {
        String retVal;
        retVal = webLink;
        if (TextUtils.isEmpty(webLink)) {
            retVal = "";
        }
        retVal += "/";
        if (TextUtils.isEmpty(meetId)) {
            retVal += "";
        } else {
            retVal += meetId;
        }
        retVal += "?pwd=";
        if (TextUtils.isEmpty(passWordMd)) {
            retVal += "";
        } else {
            retVal += passWordMd;
        }
        return retVal;
    }

    private void setCallDuration(long time) {
        this.callDuration = time;
    }

    /**
     * Returns the value of the first '&'-separated query entry whose text contains paramName, with
     * paramName= removed. Example: "a?x=1&pwd=abc" with "pwd" gives "abc". With no '?', indexOf
     * gives -1 and the whole url is split. No match gives an empty string.
     */
    public String getUrlParam(String url, String paramName) {
        String result = "";
        int paramIndex = url.indexOf("?");
        String param = url.substring(paramIndex + 1);
        String[] split = param.split("&");
        for (String obj : split) {
            if (obj.contains(paramName)) {
                result = obj.replace(paramName + "=", "");
                break;
            }
        }
        return result;
    }

    @SuppressLint("CheckResult")
    public void callPerson(String meetId, String fromId, String fromOpenId, String fromEid, boolean videoCall, String pwd, String name, String webLink) {
        YZJLog.debugDefault("getBreenoMeetInfo#fromOpenId:" + fromOpenId + ",fromEid:" + fromEid + ",cyrrent:" + (getUserInfo() == null));
        ComUserIds ids;
        // When the invitation lacks the sender's openId or eid, the held userInfo supplies them
        // with an empty id. When no user is held either, no lookup runs.
        if (TextUtils.isEmpty(fromOpenId) || TextUtils.isEmpty(fromEid)) {
            UserInfo userInfo = getUserInfo();
            if (userInfo != null) {
                ids = new ComUserIds("", userInfo.openid, userInfo.eid);
                YZJLog.debugDefault("getBreenoMeetInfo#userInfo:" + userInfo.toString());
            } else {
                ids = null;
            }
        } else {
            ids = new ComUserIds(fromId, fromOpenId, fromEid);
        }
        if (ids != null) {
            Observable.create((ObservableEmitter<PersonDetail> emitter) -> {
                PersonDetail detail = AppRouterManager.Db.getAppDbService().getPersonDetail(ids);
                if (detail instanceof PersonDetail) {
                    emitter.onNext(detail);
                }
                emitter.onComplete();
            }).subscribeOn(OCDSchedulers.getDbScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detail -> {
                        if (detail != null) {

                            String oid = detail.oid;
                            if (videoCall) {
                                String meetName;
                                // An empty meeting name is replaced by a formatted name built from
                                // the sender's name.
                                if (TextUtils.isEmpty(name)) {
                                    meetName = AndroidUtils.getFormattedString(R.string.create_breeno_meet_name, detail.name);
                                } else {
                                    meetName = name;
                                }

                                // In the background a notification is shown that opens
                                // SingleChatActivity. In the foreground, the in-app invitation
                                // flow runs instead.
                                if (!MeetingUtils.isAppForeground()) {
                                    //推送
                                    Intent clickIntent = new Intent(YzjFoundationEnv.getApplication(), SingleChatActivity.class);
                                    CallNotificationUtil.showCallNotification(meetId, meetName, detail.name, clickIntent);
                                } else {
                                    startOrJoinCall(meetId, pwd, oid, meetName, fromId, fromOpenId, fromEid, webLink);
                                }
                            } else {
                                updateBreenoStatus(oid, meetId, pwd, 5, webLink);
                            }
                        }
                    });
        }
        // Runs synchronously on every call, right after the lookup is subscribed. The lookup's
        // lambda uses only the captured arguments and ids, not the fields cleared here.
        BreenoMeetManager.getInstance().clearCallState();
    }

    /**
     * Resets the per-call fields to their idle values. The timers, the float window and the mic
     * and camera flags are left alone; endCall and bindFloatButtons handle those.
     */
    public void clearCallState() {
        setMeetInfo(null);
        setGroup(null);
        setUserInfo(null);
        setCallerOid("");
        alertHelper = null;

        setMeetingJoined(false);
    }

    /**
     * A ringing float window counts as being in a meeting, so a second invitation that arrives
     * while the first one rings gets the busy status.
     */
    public boolean isInMeeting() {
        return EasyFloat.hasFloat("in_call_tag") || getMeetInfo() != null;
    }

    @SuppressLint("CheckResult")
    public void updateBreenoStatus(String toUser, String meetId, String pwd, int status, String webLink) {
        //显示loading
        final Activity activity = YzjFoundationEnv.getCurrentActivity();
        if (activity != null) {
            RxUtils.runOnMainThread(() -> LoadingDialog.getInstance().showLoading(activity, ""));
        }

        String pwdMd5 = "";
        // The hashed password is taken as the text after the first "pwd=". Example: "...?pwd=abc"
        // gives "abc". The limit of -1 keeps an empty trailing part, so a link ending in "pwd="
        // gives "".
        if (!TextUtils.isEmpty(webLink) && webLink.contains("pwd=")) {
            String[] parts = webLink.split("pwd=", -1);
            pwdMd5 = parts[1];
        }

        SetStatusBreenoRequest request = new SetStatusBreenoRequest(null);
        request.setStatus(status);
        request.setToUser(toUser);
        request.setRoomId(meetId);
        request.setPassWord(pwd);
        request.setPassWordMd(pwdMd5);
        request.setWebLink(webLink);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null || !response.isSuccess() || response.getResult() == null) {
                        //停止铃声和定时器
                        endCall();

                        if (response != null && response.getError() != null) {
                            YZJLog.error(TAG, "updateBreenoStatus#onFail:" + response.getError());
                            ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), response.getError().getErrorMessage());
                        }
                        LoadingDialog.getInstance().dismissLoading();
                    } else {
                        YZJLog.debug(TAG, "updateBreenoStatus#onSuccess:" + response.getResult());
                        //停止铃声和定时器
                        endCall();

                        if (status == 1) {
                            //自动加入会议
                            String openMicVideo = "DEFAULT";
                            // Builds the same strings that buildDeviceOption switches on. Both on
                            // gives MIC_AND_VIDEO, and neither on falls through to "DEFAULT",
                            // which opens nothing.
                            if (videoOn && micOn) {
                                openMicVideo = "MEET_ROLE_MIC_AND_VIDEO_OPEN";
                            } else if (videoOn) {
                                openMicVideo = "MEET_ROLE_VIDEO_OPEN";
                            } else if (micOn) {
                                openMicVideo = "MEET_ROLE_MIC_OPEN";
                            }

                            // The join uses the logged-in user's name, with no group and no
                            // tracking.
                            checkAndJoinMeet(meetId, pwd, Me.get().name, null, false, "", false, openMicVideo, false, false);
                        } else {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    }
                });
    }

    //检查房间是否可用并入会
    public void checkAndJoinMeet(String meetId, String pwd, String name, Group group, boolean isSingleChat,
                                 String personOid, boolean isVideoCall, String openMicVideo, boolean isFromImPage, boolean hasCard) {
        // Shares the busy test of preEstablishCall. Tracking on these failure paths happens only
        // when the request came from the chat page.
        boolean isServerCallIdEmpty = MeetingHelper.getInstance().isIdle();
        if (!isServerCallIdEmpty || !CallVideoLifeCycleHelper.getInstance().isCallIdEmpty()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.oppo_call_common_toast_ing);
            LoadingDialog.getInstance().dismissLoading();
            if (isFromImPage) {
                SensorsManager.VideoConference.trackVideoConference(group != null ? group.getGroupTypeZhValue() : "单聊",
                        hasCard, false, isVideoCall, false, YzjFoundationEnv.getApplication().getString(R.string.oppo_call_common_toast_ing));
            }
            return;
        }
        // Proceeds when no meeting is held or the held one is the same meeting. A different held
        // meeting gets the exit toast instead.
        if (meetInfo == null || meetId.equals(meetInfo.meetId)) {
            OMeetManager.getInstance().checkMeetValid(meetId, pwd,
                    new OMeetManagerContract.CheckMeetCallback() {
                        @Override
                        public void onSuccess(MeetInfo info) {
                            // An event is posted before joining. The join uses the hashed password
                            // returned by the check, not the plain pwd passed in.
                            EventBus.getDefault().post(new EmptyEvent());
                            joinMeet2(meetId, info.passWordMd, name, group, isVideoCall, openMicVideo, isFromImPage, hasCard);
                            YZJLog.debug(TAG, "checkMeetValid#onSuccess#info:" + info.toString());
                        }

                        @Override
                        public void onFailed(String error, OMeetNetErrorType errorCode) {
                            YZJLog.error(TAG, "checkMeetValid#onFailed#info:" + error);
                            LoadingDialog.getInstance().dismissLoading();
                            String newMsg = showNetError(error, errorCode);
                            if (isFromImPage) {
                                // Unlike the other failure paths, which fall back to "单聊", this
                                // one tracks an empty group type when the group is null.
                                SensorsManager.VideoConference.trackVideoConference(
                                        group != null ? group.getGroupTypeZhValue() : "",
                                        hasCard,
                                        false,
                                        isVideoCall,
                                        false,
                                        newMsg);
                            }
                        }
                    }
            );
        } else {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.create_breeno_meet_exit);
            LoadingDialog.getInstance().dismissLoading();
            if (isFromImPage) {
                //埋点，已在其他会议中
                SensorsManager.VideoConference.trackVideoConference(group != null ? group.getGroupTypeZhValue() : "单聊",
                        hasCard, false, isVideoCall, false, YzjFoundationEnv.getApplication().getString(R.string.create_breeno_meet_exit));
            }
        }
    }

    @SuppressLint("CheckResult")
    public void queryBreenoStatus(String id, OnRequestCallBack callback) {
        //请求
        GetBreenoInfoRequest request = new GetBreenoInfoRequest(null);
        request.setId(id);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null || !response.isSuccess() || response.getResult() == null) {
                        callback.onResult(null);

                        YZJLog.error(TAG, "getBreenoMeetInfo#onFail");
                        if (response != null && response.getError() != null) {
                            ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), response.getError().getErrorMessage());
                        }
                    } else {
                        callback.onResult(response.getResult());
                    }
                });
    }

    /**
     * Invites every "oid" in the "persons" array of data into the held meeting's roomId. Example:
     * {"persons":[{"oid":"a"},{"oid":"b"}]} invites "a" and "b". Without a held meeting, or with
     * malformed JSON or no oids, nothing is sent.
     */
    public void inviteFromJson(String data) {
        MeetInfo info = getMeetInfo();
        if (info == null) {
            return;
        }
        String groupId = info.roomId;
        List<String> personIds = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(data);
            JSONArray personsArr = root.optJSONArray("persons");

            if (personsArr != null) {
                for (int i = 0; i < personsArr.length(); i++) {
                    JSONObject json = personsArr.optJSONObject(i);
                    personIds.add(json.optString("oid"));
                }
            }
        } catch (JSONException e) {
            // 数据格式错误时不邀请
        }
        if (personIds.size() > 0) {
            //如果有邀请人，则调用邀请接口 邀请人去加入
            sendInvitation(groupId, personIds);
        }
    }

    @SuppressLint("CheckResult")
    public void createBreenoMeet(Context context, String name, Group group, PersonDetail person, String startTime,
                                 String startTimeZone, boolean isSingleChat, String personOid, boolean isVideoCall, boolean onlySendCard, boolean hasCard) {
        CreateBreenoMeetRequest request = new CreateBreenoMeetRequest(null);
        request.setName(name);
        request.setStartTime(startTime);
        request.setStartTimeZone(startTimeZone);
        request.setGroupId(group.groupId);
        request.setGroupType(group.groupType);
        request.setPersonDetail(person);
        // The card flag is set to true on every request, whatever onlySendCard says.
        request.setSendCard(true);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LoadingDialog.getInstance().dismissLoading();
                    if (response == null || !response.isSuccess() || response.getResult() == null) {
                        YZJLog.error(TAG, "createBreenoMeet#onFail");
                        // A failed create clears the outgoing user and caller oid, so a later
                        // startCall2 will not ring a stale person.
                        setUserInfo(null);
                        setCallerOid("");
                        if (response != null && response.getError() != null) {
                            ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), response.getError().getErrorMessage());
                        } else {
                            ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), FlutterMultiLangModel.getFormattedText("breeno_meet_create_error", null));
                        }
                        LoadingDialog.getInstance().dismissLoading();
                    } else {
                        YZJLog.debug(TAG, "createBreenoMeet#onSuccess");
                        //成功
                        if (onlySendCard) {
                            ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), FlutterMultiLangModel.getFormattedText("breeno_send_success", null));
                            //finish
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                            // In card-only mode no meeting is held afterwards, so the per-call
                            // state is cleared and the page is finished if it is still alive.
                            clearCallState();
                            SensorsManager.VideoConference.trackVideoConference(group.getGroupTypeZhValue(), hasCard, true, isVideoCall, true, "");
                        } else {
                            BreenoStartModel model = response.getResult();

                            if (model != null) {
                                checkAndJoinMeet(model.getRoomId(), model.getPassWord(), Me.get().name, group, isSingleChat, personOid, isVideoCall,
                                        "MEET_ROLE_MIC_OPEN", true, hasCard);
                            }
                        }
                    }
                });
    }

    /**
     * Initializes the SDK with a server type chosen from the package name: 2 when isOrt is true,
     * otherwise 1. Both SDK callbacks are empty.
     */
    public void initOMeet(Application application) {
        // 根据包名确定服务器类型
        int meetSeverType;
        if (AppPackageNameUtils.isOrt(application)) {
            meetSeverType = 2;
        } else {
            AppPackageNameUtils.isNullPackage(application);
            meetSeverType = 1;
        }
        OMeetManager.getInstance().init(application, 1, meetSeverType, new OMeetManagerContract.InitSdkCallback() {
            @Override
            public void onSuccess() {
                // SDK 初始化成功
            }

            @Override
            public void onFailed(String error) {
                // SDK 初始化失败
            }
        });
    }

    /**
     * Only cards whose id is "breenoMeeting" can expire. A card expires when server time minus its
     * parsed creation time exceeds 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A blank time, any
     * other card id or any thrown exception gives false.
     */
    public boolean isExpiredBreenoMeeting(String cardId, String createTime) {
        try {
            if ("breenoMeeting".equals(cardId)
                    && !StringUtils.isBlank(createTime)) {
                long time = DateUtil.getDate2Time(createTime);
                long interval = NetWorkManager.getInstance().getServerTime() - time;
                if (interval > 24 * 60 * 60 * 1000) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
