/*
 * MeetManager calls the Presenter's request methods. OMeetManagerModel sends them and passes each
 * reply back through the Presenter's handle* methods, which mirror the View's. Every result
 * callback except InitSdkCallback reports failure with both a message and an OMeetNetErrorType;
 * init failure carries only a message.
 */
package com.oplus.ortc.meeting.manager;

import com.oplus.ortc.meeting.base.BaseEntity;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;

import java.util.List;

/**
 * Callbacks of the meeting SDK's entry points, and the presenter and view between MeetManager
 * and OMeetManagerModel.
 */
public interface OMeetManagerContract {
    /**
     * Init failure has no OMeetNetErrorType, unlike the request callbacks below.
     */
    interface InitSdkCallback {
        void onSuccess();

        void onFailed(String msg);
    }

    interface LoginCallback {
        void onSuccess();

        void onFailed(String errorMsg, OMeetNetErrorType type);
    }

    /**
     * Check and join both succeed with the MeetInfo the server returned.
     */
    interface CheckMeetCallback {
        void onSuccess(MeetInfo meetInfo);

        void onFailed(String errorMsg, OMeetNetErrorType type);
    }

    interface JoinMeetCallback {
        void onSuccess(MeetInfo meetInfo);

        void onFailed(String errorMsg, OMeetNetErrorType type);
    }

    interface RTCCallCallback {
        void onSuccess();

        void onFailed(String errorMsg, OMeetNetErrorType type);
    }

    /**
     * logining and checking come before a request completes, and the handle* methods come after
     * it.
     */
    interface View {
        void logining();

        void checking();

        void handleLoginResult(BaseEntity baseEntity);

        void handleAuthLoginResult(BaseEntity baseEntity, LoginCallback callback);

        /**
         * In OMeetManagerModel the failure message is what arrives in the userInfo parameter, and
         * baseEntity is null when the request failed.
         */
        void handleCheckIdResult(BaseEntity baseEntity, CheckMeetCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleCheckPwdResult(BaseEntity baseEntity, CheckMeetCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleJoinMeetResult(BaseEntity baseEntity, JoinMeetCallback callback, OMeetConfigure meetConfigure,
            OMeetNetErrorType errorType, String userInfo);

        void handleRefuseCallResult(BaseEntity baseEntity, RTCCallCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleStartCallResult(BaseEntity baseEntity, RTCCallCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        /**
         * No error type or message is passed, so a failed query shows up only as a null
         * baseEntity.
         */
        void handleQueryCallResult(BaseEntity baseEntity, RTCCallCallback callback);

        void handleDeleteCallResult(BaseEntity baseEntity, RTCCallCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleLogoutResult(BaseEntity baseEntity);
    }

    interface Presenter {
        /**
         * The model sends this overload's userInfo as a query parameter and hands the reply to
         * refreshUI, not to a callback.
         */
        void login(String token, String userInfo, LoginCallback callback);

        void login(String token, LoginCallback callback);

        void checkMeetingId(String meetId, CheckMeetCallback callback);

        /**
         * The int type is sent to the server unchanged as the body's "type" field.
         */
        void checkPwd(String meetId, String password, int type, CheckMeetCallback callback);

        void joinMeet(OMeetConfigure meetConfigure, int type, JoinMeetCallback callback);

        void logining();

        void checking();

        /**
         * The list is raw, but the model casts each element to UserInfo, so only UserInfo elements
         * may be passed.
         */
        void startCall(String callId, List calleeList, RTCCallCallback callback);

        void refuseCall(String callId, UserInfo callee, RTCCallCallback callback);

        void queryCall(String callId, UserInfo callee, RTCCallCallback callback);

        void deleteCall(String callId, UserInfo callee, RTCCallCallback callback);

        void logout(UserInfo userInfo);

        /**
         * Receives the reply of the userInfo login, which is null when that request failed.
         */
        void refreshUI(BaseEntity baseEntity);

        void handleAuthLoginResult(BaseEntity baseEntity, LoginCallback callback);

        void handleCheckIdResult(BaseEntity baseEntity, CheckMeetCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleCheckPwdResult(BaseEntity baseEntity, CheckMeetCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleJoinMeetResult(BaseEntity baseEntity, JoinMeetCallback callback, OMeetConfigure meetConfigure,
            OMeetNetErrorType errorType, String userInfo);

        void handleStartCallResult(BaseEntity baseEntity, RTCCallCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleRefuseCallResult(BaseEntity baseEntity, RTCCallCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleQueryCallResult(BaseEntity baseEntity, RTCCallCallback callback);

        void handleDeleteCallResult(BaseEntity baseEntity, RTCCallCallback callback, OMeetNetErrorType errorType,
            String userInfo);

        void handleLogoutResult(BaseEntity baseEntity);
    }
}
