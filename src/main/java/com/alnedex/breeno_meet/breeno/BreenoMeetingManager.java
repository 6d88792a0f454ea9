/*
 * Lazy singleton that wraps the meeting SDK manager and reports every SDK outcome to Dart as a
 * channel event. initMethodChannel must supply the channel and initBreenoSdk must set the init
 * flag before startCall, refuse and joinMeeting do anything, because each returns silently while
 * uninitialised. Failures are sent as "breenoSdkError" with a numeric code from handlerErrorCode,
 * and successes use their own event names. checkMeetValid chains into joinMeeting once the SDK
 * confirms the room.
 */
package com.alnedex.breeno_meet.breeno;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.manager.OMeetConfigure;
import com.oplus.ortc.meeting.manager.OMeetDeviceOption;
import com.oplus.ortc.meeting.manager.OMeetLanguageType;
import com.oplus.ortc.meeting.manager.OMeetManager;
import com.oplus.ortc.meeting.manager.OMeetManagerContract;
import com.oplus.ortc.meeting.manager.OMeetNetErrorType;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreenoMeetingManager {
    private static BreenoMeetingManager instance = null;
    /**
     * Gates startCall, refuse and joinMeeting; leaveMeet, resumeMeetPage and showOMeetFloatingView
     * run regardless of it.
     */
    private boolean isInit = false;
    /**
     * Null until initMethodChannel is called; events posted while it is null are dropped inside
     * dataChannelInvokeNoResult.
     */
    private MethodChannel channel;
    /**
     * These role values match the string literals switched on in getDeviceOption.
     */
    public static final String MEET_ROLE_DEFAULT = "DEFAULT";
    public static final String MEET_ROLE_MIC_OPEN = "MEET_ROLE_MIC_OPEN";
    public static final String MEET_ROLE_VIDEO_OPEN = "MEET_ROLE_VIDEO_OPEN";
    public static final String MEET_ROLE_MIC_AND_VIDEO_OPEN = "MEET_ROLE_MIC_AND_VIDEO_OPEN";

    /**
     * MIC_OPEN yields (false, true), VIDEO_OPEN yields (true, false) and MIC_AND_VIDEO_OPEN yields
     * (true, true); DEFAULT and any unknown role yield (false, false), and a null role throws a
     * NullPointerException from the string switch.
     */
    private OMeetDeviceOption getDeviceOption(String meetRole) {
        OMeetDeviceOption options;

        switch (meetRole) {
            case "MEET_ROLE_MIC_OPEN":
                options = new OMeetDeviceOption(false, true);
                break;
            case "MEET_ROLE_VIDEO_OPEN":
                options = new OMeetDeviceOption(true, false);
                break;
            case "MEET_ROLE_MIC_AND_VIDEO_OPEN":
                options = new OMeetDeviceOption(true, true);
                break;
            default:
                options = new OMeetDeviceOption(false, false);
                break;
        }

        return options;
    }

    public static BreenoMeetingManager getInstance() {
        if (instance == null) {
            instance = new BreenoMeetingManager();
        }
        return instance;
    }


    /**
     * The pwd argument is used only for the validity check; joining uses meetInfo.passWord from
     * the SDK's response instead.
     */
    public void checkMeetValid(String roomId, String pwd, String displayName, boolean isOpenSelectPerson, String meetRole, boolean isCreate, boolean isModifyTheme, String jobNo, String openid, String eid, boolean isEnglish) {
        OMeetManager.getInstance().checkMeetValid(roomId, pwd, new OMeetManagerContract.CheckMeetCallback() {
            @Override
            public void onFailed(String errorMsg, OMeetNetErrorType type) {
                Map<String, Object> data = new HashMap<>();
                data.put("errorMsg", errorMsg);
                data.put("errorCode", handlerErrorCode(type));
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("breenoSdkError", data);
            }

            @Override
            public void onSuccess(MeetInfo meetInfo) {
                joinMeeting(roomId, meetInfo.passWord, displayName, isOpenSelectPerson, meetRole, isCreate, isModifyTheme, jobNo, openid, eid, isEnglish);
            }
        });
    }

    /**
     * Flutter requires channel calls on the platform main thread, so the invoke is posted to the
     * main looper. The null check runs when the task executes, not when it is posted.
     */
    public void dataChannelInvokeNoResult(String method, Map<String, Object> resultMap) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (channel != null) {
                channel.invokeMethod(method, resultMap);
            }
        });
    }

    /**
     * jobNo becomes userName and name becomes displayName.
     */
    public UserInfo generateUserInfo(String jobNo, String name, String openid, String eid) {
        UserInfo userInfo = new UserInfo();
        userInfo.displayName = name;
        userInfo.userName = jobNo;
        userInfo.openid = openid;
        userInfo.eid = eid;
        return userInfo;
    }

    /**
     * Maps SDK error types to codes, for example TIME_OUT becomes -3; null or any unlisted type
     * becomes 0.
     */
    public int handlerErrorCode(OMeetNetErrorType type) {
        if (type == OMeetNetErrorType.NET_ERROR) {
            return -1;
        }

        if (type == OMeetNetErrorType.SERVER_ERROR) {
            return -2;
        }

        if (type == OMeetNetErrorType.TIME_OUT) {
            return -3;
        }

        if (type == OMeetNetErrorType.UNKNOWN_ERROR) {
            return -4;
        }

        return 0;
    }

    public void initBreenoSdk(Application application, boolean isOnline, boolean isEnglish) {
        // env is 2 when online and 1 otherwise.
        int env = 1;
        if (isOnline) {
            env = 2;
        }
        // isInit is set as soon as init is issued, before either callback runs, and cleared again
        // if init fails.
        isInit = true;
        OMeetManager.getInstance().init(application, 1, env, new OMeetManagerContract.InitSdkCallback() {
            @Override
            public void onFailed(String msg) {
                isInit = false;
                Map<String, Object> data = new HashMap<>();
                data.put("errorMsg", msg);
                // handlerErrorCode(null) returns 0, so init failures always carry errorCode 0.
                data.put("errorCode", handlerErrorCode(null));
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("breenoSdkError", data);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void initMethodChannel(MethodChannel channel) {
        this.channel = channel;
    }

    public void joinMeeting(String meetId, String pwd, String displayName, boolean isOpenSelectPerson, String meetRole, boolean createMeetWithGroup, boolean canModifyTheme, String jobNo, String openid, String eid, boolean isEnglish) {

        // When uninitialised the join is dropped without sending any event to Dart.
        if (!isInit) {
            return;
        }

        UserInfo userInfo = generateUserInfo(jobNo, displayName, openid, eid);
        OMeetConfigure.Builder builder = new OMeetConfigure.Builder();
        OMeetDeviceOption deviceOption = getDeviceOption(meetRole);
        builder.setDeviceOption(deviceOption);
        builder.setRoomId(meetId);
        builder.setRoomPassword(pwd);
        builder.setOpenCallee(isOpenSelectPerson);
        // Only two languages are chosen here: EN when isEnglish is set, ZH otherwise.
        if (isEnglish) {
            builder.setLanguage(OMeetLanguageType.EN);
        } else {
            builder.setLanguage(OMeetLanguageType.ZH);
        }
        OMeetConfigure omeetConfig = builder.build();
        // A fresh delegate is installed on every join, so SDK callbacks during the meeting are
        // forwarded to Dart through OuterBusinessDelegateImp.
        OMeetManager.getInstance().setOuterBusinessDelegate(new OuterBusinessDelegateImp());
        OMeetManager.getInstance().joinMeet(omeetConfig, userInfo, new OMeetManagerContract.JoinMeetCallback() {
            @Override
            public void onFailed(String errorMsg, OMeetNetErrorType type) {
                Map<String, Object> data = new HashMap<>();
                data.put("errorMsg", errorMsg);
                data.put("errorCode", handlerErrorCode(type));
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("breenoSdkError", data);
            }

            @Override
            public void onSuccess(MeetInfo meetInfo) {
                Map<String, Object> data = new HashMap<>();
                // The success event carries an empty map; the returned MeetInfo is not forwarded.
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("joinMeetingSuccess", data);
            }
        });
    }

    public void leaveMeet(MeetInfo meetInfo) {
        // Unlike joining, leaving is not gated on isInit.
        OMeetManager.getInstance().leaveMeet(meetInfo);
    }

    public void refuse(String roomId, String jobNo, String name, String password, String toUser,
                       String webLink) {
        if (!isInit) {
            return;
        }
        // toUser, password and webLink are not sent to the SDK; they are only echoed back to Dart
        // in "onRefuseSuccess".
        UserInfo userInfo = new UserInfo(jobNo, name);
        OMeetManager.getInstance().refuseCall(roomId, userInfo, new OMeetManagerContract.RTCCallCallback() {
            @Override
            public void onFailed(String errorMsg, OMeetNetErrorType type) {
                Map<String, Object> data = new HashMap<>();
                data.put("errorMsg", errorMsg);
                data.put("errorCode", handlerErrorCode(type));
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("breenoSdkError", data);
            }

            @Override
            public void onSuccess() {
                Map<String, Object> data = new HashMap<>();
                data.put("toUser", toUser);
                data.put("roomId", roomId);
                data.put("password", password);
                data.put("webLink", webLink);
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onRefuseSuccess", data);
            }
        });
    }

    public void resumeMeetPage(Context context) {
        OMeetManager.getInstance().resumeMeetingPage(context);
    }

    public void showOMeetFloatingView() {
        OMeetManager.getInstance().showOMeetFloatingView();
    }

    public void startCall(String roomId, UserInfo userInfo) {
        if (!isInit) {
            return;
        }

        // The SDK takes a list of invitees, and this call always sends exactly one.
        List<UserInfo> invite = new ArrayList<>();
        invite.add(userInfo);
        OMeetManager.getInstance().startCall(roomId, invite, new OMeetManagerContract.RTCCallCallback() {
            @Override
            public void onFailed(String errorMsg, OMeetNetErrorType type) {
                Map<String, Object> data = new HashMap<>();
                data.put("errorMsg", errorMsg);
                data.put("errorCode", handlerErrorCode(type));
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("breenoSdkError", data);
            }

            @Override
            public void onSuccess() {
                Map<String, Object> data = new HashMap<>();
                data.put("roomId", roomId);
                // The success event carries only the roomId that was passed in.
                BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onStartCallSuccess", data);
            }
        });
    }
}
