/*
 * Middle layer between MeetManager and OMeetManagerModel. Outgoing requests from MeetManager pass
 * through an OMeetManagerContract.Presenter to model.getApi(). Results come back through the same
 * presenter's handle… and refreshUI methods, which forward them to the view's matching handlers.
 * The view is held weakly and is checked for null before every forward, so a result that arrives
 * once the view is gone is silently dropped.
 */
package com.oplus.ortc.meeting.manager;

import com.oplus.ortc.meeting.base.BaseEntity;
import com.oplus.ortc.meeting.bean.UserInfo;

import java.lang.ref.WeakReference;
import java.util.List;

class MeetManagerPresenter {

    /**
     * Weak so this presenter does not keep the view alive on its own; null until setView runs.
     */
    private WeakReference<MeetManager> viewRef;
    /**
     * Created in the constructor and given this presenter, tying the model to this instance for
     * its whole life.
     */
    private final OMeetManagerModel model;

    public MeetManagerPresenter() {
        this.model = createModel();
    }

    private OMeetManagerModel createModel() {
        return new OMeetManagerModel(this);
    }

    /**
     * Returns null both before setView and after the referenced view has been collected, so
     * callers must null-check.
     */
    public MeetManager getView() {
        if (viewRef != null) {
            return viewRef.get();
        } else {
            return null;
        }
    }

    public void setView(MeetManager view) {
        viewRef = new WeakReference<MeetManager>(view);
    }

    /**
     * Builds a new stateless adapter on each call; all instances share this presenter's model and
     * view, so obtaining a fresh one per request has no side effects.
     */
    public OMeetManagerContract.Presenter getPresenter() {
        return new OMeetManagerContract.Presenter() {
            @Override
            public void login(String token, String userInfo, OMeetManagerContract.LoginCallback callback) {
                model.getApi().login(token, userInfo);
            }

            @Override
            public void login(String token, OMeetManagerContract.LoginCallback callback) {
                model.getApi().login(token, callback);
            }

            @Override
            public void checkMeetingId(String meetId, OMeetManagerContract.CheckMeetCallback callback) {
                model.getApi().checkMeetingId(meetId, callback);
            }

            @Override
            public void checkPwd(String meetId, String password, int type, OMeetManagerContract.CheckMeetCallback callback) {
                model.getApi().checkPwd(meetId, password, type, callback);
            }

            @Override
            public void joinMeet(OMeetConfigure meetConfigure, int type, OMeetManagerContract.JoinMeetCallback callback) {
                model.getApi().joinMeet(meetConfigure, type, callback);
            }
            @Override
            public void logining() {
            if (getView() != null) {
                getView().logining();
            }
            }

            @Override
            public void checking() {
                if (getView() != null) {
                    getView().checking();
                }
            }

            // The callee list is passed on exactly as given, with no copying or checking.
            @Override
            public void startCall(String callId, List calleeList, OMeetManagerContract.RTCCallCallback callback) {
                model.getApi().startCall(callId, calleeList, callback);
            }
            @Override
            public void refuseCall(String callId, UserInfo callee, OMeetManagerContract.RTCCallCallback callback) {
                model.getApi().refuseCall(callId, callee, callback);
            }

            @Override
            public void queryCall(String callId, UserInfo callee, OMeetManagerContract.RTCCallCallback callback) {
                model.getApi().queryCall(callId, callee, callback);
            }

            @Override
            public void deleteCall(String callId, UserInfo callee, OMeetManagerContract.RTCCallCallback callback) {
                model.getApi().deleteCall(callId, callee, callback);
            }

            @Override
            public void logout(UserInfo userInfo) {
                model.getApi().logout(userInfo);
            }

            @Override
            public void refreshUI(BaseEntity baseEntity) {
                if (getView() != null) {
                    getView().handleLoginResult(baseEntity);
                }
            }

            @Override
            public void handleAuthLoginResult(BaseEntity baseEntity, OMeetManagerContract.LoginCallback callback) {
                if (getView() != null) {
                    getView().handleAuthLoginResult(baseEntity, callback);
                }
            }

            @Override
            public void handleCheckIdResult(BaseEntity baseEntity, OMeetManagerContract.CheckMeetCallback callback,
                OMeetNetErrorType errorType, String userInfo) {
                if (getView() != null) {
                    getView().handleCheckIdResult(baseEntity, callback, errorType, userInfo);
                }
            }

            @Override
            public void handleCheckPwdResult(BaseEntity baseEntity, OMeetManagerContract.CheckMeetCallback callback,
                OMeetNetErrorType errorType, String userInfo) {
                if (getView() != null) {
                    getView().handleCheckPwdResult(baseEntity, callback, errorType, userInfo);
                }
            }

            @Override
            public void handleJoinMeetResult(BaseEntity baseEntity, OMeetManagerContract.JoinMeetCallback callback,
                OMeetConfigure meetConfigure, OMeetNetErrorType errorType, String userInfo) {
                if (getView() != null) {
                    getView().handleJoinMeetResult(baseEntity, callback, meetConfigure, errorType, userInfo);
                }
            }

            @Override
            public void handleStartCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback,
                OMeetNetErrorType errorType, String userInfo) {
                if (getView() != null) {
                    getView().handleStartCallResult(baseEntity, callback, errorType, userInfo);
                }
            }
            @Override
            public void handleRefuseCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback,
                OMeetNetErrorType errorType, String userInfo) {
                if (getView() != null) {
                    getView().handleRefuseCallResult(baseEntity, callback, errorType, userInfo);
                }
            }

            @Override
            public void handleQueryCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback) {
                if (getView() != null) {
                    getView().handleQueryCallResult(baseEntity, callback);
                }
            }
            @Override
            public void handleDeleteCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback,
                OMeetNetErrorType errorType, String userInfo) {
                if (getView() != null) {
                    getView().handleDeleteCallResult(baseEntity, callback, errorType, userInfo);
                }
            }
            @Override
            public void handleLogoutResult(BaseEntity baseEntity) {
                if (getView() != null) {
                    getView().handleLogoutResult(baseEntity);
                }
            }
        };
    }
}
