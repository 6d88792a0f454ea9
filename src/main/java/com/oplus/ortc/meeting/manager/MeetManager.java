/*
 * Central entry point for the meeting SDK: a single shared instance that sets up the SDK, logs
 * users in, checks and joins meetings, and places or refuses calls. Every request goes out through
 * MeetManagerPresenter to its model, and the outcome comes back into the matching handle…Result
 * method here. Those handlers turn a response into callback results, toasts, stored user data or a
 * launch of MeetingRoomActivity. init is meant to run first, since it stores the Application and
 * environment the other steps read through AppContextHolder. The callee list and outer delegate
 * are the only mutable state the instance keeps itself.
 */
package com.oplus.ortc.meeting.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.heytap.nearx.uikit.NearManager;
import com.oplus.ortc.engine.log.LogLevel;
import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.base.BaseEntity;
import com.oplus.ortc.meeting.baselib.util.ActivityLauncher;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.baselib.util.SdkCacheConfig;
import com.oplus.ortc.meeting.baselib.util.NetworkUtils2;
import com.oplus.ortc.meeting.baselib.util.ThreadPools;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.business.conference.room.MeetingRoomActivity;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.business.conference.room.RemoteMediaService;
import com.oplus.ortc.meeting.event.RemoteEvent;
import com.oplus.ortc.meeting.event.PageEvent;
import com.oplus.ortc.meeting.util.AppContextHolder;
import com.oplus.ortc.meeting.util.LanguageUtils;
import com.oplus.ortc.meeting.util.MeetingRoomHelper;
import com.oplus.ortc.meeting.util.EnvConfig2;
import com.oplus.ortc.meeting.util.ServiceUtils;
import com.oplus.ortc.videoconference.VideoConference;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class MeetManager implements OMeetManagerContract.View, IMeetManager {
    /**
     * Tag used for this class's own log lines; the string value is used as is.
     */
    private static final String TAG = "a";
    /**
     * Guards init so the setup body runs at most once until a failed init resets it to false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Created in the constructor and given this instance as its view, so replies routed through it
     * reach the handle…Result methods below.
     */
    private final MeetManagerPresenter presenterHolder;
    private static final MeetManager INSTANCE = MeetManager.SingletonHolder.INSTANCE;

    private OuterBusinessDelegate outerBusinessDelegate;

    /**
     * Holds the exact list passed to addCalleeList, not a copy; endMeet and leaveMeet clear it in
     * place, so the caller's list is emptied too.
     */
    private List<UserInfo> calleeList;

    /**
     * Derives the meet type from the two device switches, checked in order: camera and mic gives
     * SINGLE_VIDEO, camera only gives ONLY_CAMERA, mic only gives SINGLE_AUDIO, neither gives
     * DEFAULT. For example, camera on and mic off yields ONLY_CAMERA.
     */
    private OMeetType resolveMeetType(OMeetType originalMeetType, OMeetDeviceOption deviceOption) {
        OMeetType meetType = originalMeetType;
        if (deviceOption.isOpenCamera() && deviceOption.isOpenMic()) {
            meetType = OMeetType.SINGLE_VIDEO;
        } else if (deviceOption.isOpenCamera() && !deviceOption.isOpenMic()) {
            meetType = OMeetType.ONLY_CAMERA;
        } else if (!deviceOption.isOpenCamera() && deviceOption.isOpenMic()) {
            meetType = OMeetType.SINGLE_AUDIO;
        } else if (!deviceOption.isOpenCamera() && !deviceOption.isOpenMic()) {
            meetType = OMeetType.DEFAULT;
        }
        return meetType;
    }

    /**
     * Lazy holder: the JVM creates the instance once, on first use of this nested class, with no
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final MeetManager INSTANCE = new MeetManager();
    }

    public static MeetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Private so the shared instance is the only one; registering this as the presenter's view is
     * what lets responses find their way back here.
     */
    private MeetManager() {
        presenterHolder = new MeetManagerPresenter();
        presenterHolder.setView(this);
    }

    /**
     * Runs off the calling thread from init. It prepares the SDK cache under the app's cache
     * directory, then routes the video engine's INFO-level-and-up logs into forwardVideoLog.
     */
    private static void initVideoSdk(Application application) {
        SdkCacheConfig.INSTANCE.init(application, application.getCacheDir().getPath());
        VideoConference.setLogListener(MeetManager::forwardVideoLog, LogLevel.LOG_INFO, true);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because callers pass AppContextHolder.getContext(), and
     * Android refuses to start an activity from a non-activity context without it. The meeting
     * info, meet type and open-callee flag are packed into one nested Bundle under the single
     * extra "intent_conference_room", so the receiving screen has to unpack that Bundle first.
     */
    private void startMeetingRoom(Context context, MeetInfo meetInfo, OMeetType meetType, boolean openCallee) {
        Intent intent = new Intent(context, MeetingRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putParcelable("conference_info", meetInfo);
        bundle.putSerializable("intent_meet_type", meetType);
        bundle.putBoolean("intent_open_callee", openCallee);
        intent.putExtra("intent_conference_room", bundle);
        ActivityLauncher.startActivity(intent);
    }

    /**
     * Maps each engine log level onto the matching Logger2 method; any level not listed falls back
     * to debug, so nothing is dropped.
     */
    private static void forwardVideoLog(LogLevel logLevel, String tag, String message) {

        if (LogLevel.LOG_INFO == logLevel) {
            Logger2.info(tag, message);
        } else if (LogLevel.LOG_DEBUG == logLevel) {
            Logger2.debug(tag, message);
        } else if (LogLevel.LOG_ERROR == logLevel) {
            Logger2.error(tag, message);
        } else if (LogLevel.LOG_WARN == logLevel) {
            Logger2.warn(tag, message);
        } else if (LogLevel.LOG_VERBOSE == logLevel) {
            Logger2.verbose(tag, message);
        } else {
            Logger2.debug(tag, message);
        }
    }

    private void joinMeetWithType(OMeetConfigure meetConfigure, int type,
        OMeetManagerContract.JoinMeetCallback callback) {
        presenterHolder.getPresenter().joinMeet(meetConfigure, type, callback);
    }

    /**
     * Picks the join type from the password's form: a digits-only password such as "482913" sends
     * type 1, and one with any other character, such as "ab12", sends type 2.
     */
    private void joinMeetByPassword(OMeetConfigure meetConfigure, OMeetManagerContract.JoinMeetCallback callback) {
        boolean isNumericPassword = isNumericPassword(meetConfigure.getRoomPassword());
        if (isNumericPassword) {
            joinMeetWithType(meetConfigure, 1, callback);
        } else {
            joinMeetWithType(meetConfigure, 2, callback);
        }
    }

    private void refuseCallInternal(String meetId, UserInfo userInfo, OMeetManagerContract.RTCCallCallback callback) {
        presenterHolder.getPresenter().refuseCall(meetId, userInfo, callback);
    }

    private void checkMeetInternal(String meetId, String password, int type,
        OMeetManagerContract.CheckMeetCallback callback) {
        checkPwdInternal(meetId, password, type, callback);
    }

    private void startCallInternal(String meetId, List<UserInfo> callees,
        OMeetManagerContract.RTCCallCallback callback) {
        presenterHolder.getPresenter().startCall(meetId, callees, callback);
    }

    /**
     * The pattern must match the whole string, so a single non-digit anywhere makes the result
     * false.
     */
    private boolean isNumericPassword(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Sends a logout only if a user is currently stored; with none, nothing is sent.
     */
    private void logoutCurrentUser() {
        UserInfo currentUserInfo = AppContextHolder.getUserInfo();
        if (currentUserInfo != null) {
            presenterHolder.getPresenter().logout(currentUserInfo);
        }
    }

    private void checkPwdInternal(String meetId, String pwd, int type, OMeetManagerContract.CheckMeetCallback callback) {
        presenterHolder.getPresenter().checkPwd(meetId, pwd, type, callback);
    }

    /**
     * synchronized plus compareAndSet make a second call, even a concurrent one, get "Already
     * Init" instead of repeating setup. A null application resets both flags so a later call can
     * try again. onSuccess is reported before the video SDK setup finishes, because that step runs
     * on executor 1.
     */
    @Override
    public synchronized void init(Application application, int env, int mode,
        OMeetManagerContract.InitSdkCallback callback) {
        if (initialized.compareAndSet(false, true)) {
            if (application == null) {
                Log.e(TAG, "init error ");
                initialized.getAndSet(false);
                AppContextHolder.setInitialized(false);
                callback.onFailed("SDK init error: application is null");
                return;
            }
            AppContextHolder.setInitialized(true);
            EnvConfig2.setSdkEnv(env, mode);
            // Applies the SDK's theme resource to the host application.
            NearManager.b(application, R.style.Omeet_Theme_ORTC);
            AppContextHolder.setApplication(application);
            // Uses the application argument directly rather than reading it back from
            // AppContextHolder.
            ThreadPools.getExecutor(1).execute(() -> initVideoSdk(application));
            callback.onSuccess();
        } else {
            callback.onFailed("SDK init error: Already Init");
        }
    }

    /**
     * An empty or null token fails at once with SERVER_ERROR and never reaches the presenter; a
     * null callback just skips that report.
     */
    @Override
    public void authLogin(String token, OMeetManagerContract.LoginCallback callback) {
        if (!TextUtils.isEmpty(token)) {
            presenterHolder.getPresenter().login(token, callback);
        } else {
            if (callback != null) {
                callback.onFailed("token is empty", OMeetNetErrorType.SERVER_ERROR);
            }
        }
    }

    @Override
    public void joinMeet(OMeetConfigure meetConfigure, UserInfo userInfo, OMeetManagerContract.JoinMeetCallback callback) {
        AppContextHolder.saveUserInfo(userInfo);
        if (meetConfigure.getLanguageType() != null) {
            if (!LanguageUtils.isCurrentLanguage(meetConfigure.getLanguageType())) {
                AppContextHolder.setLanguageType(meetConfigure.getLanguageType());
            }
        } else {
            if (LanguageUtils.isChineseLocale()) {
                AppContextHolder.setLanguageType(OMeetLanguageType.ZH);
            } else {
                AppContextHolder.setLanguageType(OMeetLanguageType.EN);
            }
        }
        joinMeetByPassword(meetConfigure, callback);
    }

    @Override
    public void checkMeetValid(String meetId, String password, OMeetManagerContract.CheckMeetCallback callback) {
        // Uses the same digits-only rule as joining: "1234" checks with type 1 and "pw1234" with
        // type 2.
        if (isNumericPassword(password)) {
            checkMeetInternal(meetId, password, 1, callback);
        } else {
            checkMeetInternal(meetId, password, 2, callback);
        }
    }

    @Override
    public void startCall(String meetId, List<UserInfo> calleeList, OMeetManagerContract.RTCCallCallback callback) {
        startCallInternal(meetId, calleeList, callback);
    }

    @Override
    public void refuseCall(String meetId, UserInfo callee, OMeetManagerContract.RTCCallCallback callback) {
        refuseCallInternal(meetId, callee, callback);
    }

    @Override
    public void logining() {

    }

    @Override
    public void checking() {
    }

    /**
     * Posted with EventBus; only subscribers already registered for RemoteEvent receive the
     * "need_floating" request.
     */
    @Override
    public void showOMeetFloatingView() {
        EventBus.getDefault().post(new RemoteEvent("need_floating"));
    }

    @Override
    public void endMeet(MeetInfo meetInfo) {
        MeetInfo ongoingMeetInfo = MeetingState.getInstance().getMeetingInfo();
        if (null != ongoingMeetInfo && ongoingMeetInfo.equals(meetInfo)) {
            if (null != calleeList && !calleeList.isEmpty()) {
                calleeList.clear();
                calleeList = null;
            }

            MeetingRoomHelper.endMeeting();
        }
    }

    @Override
    public void leaveMeet(MeetInfo meetInfo) {
        MeetInfo ongoingMeetInfo = MeetingState.getInstance().getMeetingInfo();
        if (null != ongoingMeetInfo && ongoingMeetInfo.equals(meetInfo)) {
            if (null != calleeList && !calleeList.isEmpty()) {
                calleeList.clear();
                calleeList = null;
            }
            MeetingRoomHelper.leaveMeeting();
        }
    }

    @Override
    public void resumeMeetingPage(Context context) {
        if (ServiceUtils.isServiceRunning(context, RemoteMediaService.class.getName())) {
            EventBus.getDefault().post(new PageEvent("back"));
        }
    }

    @Override
    public void handleLoginResult(BaseEntity baseEntity) {
        if (null != baseEntity && "0000".equals(baseEntity.code)) {
            UserInfo userInfo = (UserInfo)baseEntity.data;
            Logger2.error("userInfo", "userInfo0" + userInfo);
            if (userInfo != null) {
                Logger2.error("userInfo", "userInfo0" + userInfo.toString());
                AppContextHolder.saveUserInfo(userInfo);
            } else {
                AppContextHolder.clearUserInfo();
            }
        } else {
            AppContextHolder.clearUserInfo();
        }
    }

    @Override
    public void handleAuthLoginResult(BaseEntity baseEntity, OMeetManagerContract.LoginCallback callback) {
        if (null != baseEntity) {
            if ("0000".equals(baseEntity.code)) {
                UserInfo userInfo = (UserInfo)baseEntity.data;
                if (userInfo != null) {
                    Logger2.error(TAG, "handleAuthLoginResult " + userInfo.toString());
                    String lastUserName = AppContextHolder.getLastUserName();
                    Logger2.error(TAG, "handleAuthLoginResult last userInfo userName " + lastUserName);
                    String userName = userInfo.userName;
                    if (!TextUtils.isEmpty(lastUserName) && !TextUtils.equals(lastUserName, userName)) {
                        logoutCurrentUser();
                    }
                    AppContextHolder.saveUserInfo(userInfo);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("user info is empty", OMeetNetErrorType.SERVER_ERROR);
                    }
                }
            } else {
                Logger2.error(TAG, "handleAuthLoginResult " + baseEntity.message);
                if (callback != null) {
                    callback.onFailed(baseEntity.message, OMeetNetErrorType.SERVER_ERROR);
                }
            }
        }
    }

    @Override
    public void handleCheckIdResult(BaseEntity baseEntity, OMeetManagerContract.CheckMeetCallback callback,
        OMeetNetErrorType errorType, String userInfo) {
        OMeetManagerModel.CheckIdResponse checkIdResponse = (OMeetManagerModel.CheckIdResponse)baseEntity;
        if (checkIdResponse != null && "0000".equals(checkIdResponse.code)) {
            Object data = checkIdResponse.data;
            if (data != null && ((List<?>)data).size() > 0) {
                MeetInfo meetInfo = (MeetInfo)((List<?>)data).get(0);
                // Password-protected meetings only go on here when their meet type is 3
                if (!meetInfo.isHavePwd || meetInfo.meetType == 3) {
                    if (null == AppContextHolder.getUserInfo()) {
                        if (TextUtils.isEmpty(AppContextHolder.getUserName())) {
                            if (callback != null) {
                                callback.onFailed("user name is empty", null);
                                Logger2.error(TAG, "user name is empty");
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(meetInfo);
                            } else {
                                startMeetingRoom(AppContextHolder.getContext(), meetInfo, OMeetType.DEFAULT, false);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(meetInfo);
                        } else {
                            startMeetingRoom(AppContextHolder.getContext(), meetInfo, OMeetType.DEFAULT, false);
                        }
                    }
                }
            } else {
                Toast.makeText(AppContextHolder.getContext(), R.string.omeet_meeting_id_wrong, Toast.LENGTH_SHORT)
                    .show();
            }
        } else {
            if (!NetworkUtils2.isNetworkAvailable(AppContextHolder.getContext())) {
                Toast
                    .makeText(AppContextHolder.getContext(), R.string.omeet_check_network_active, Toast.LENGTH_LONG)
                    .show();
            } else if (checkIdResponse != null) {
                Toast.makeText(AppContextHolder.getContext(), checkIdResponse.message, Toast.LENGTH_SHORT)
                    .show();
            } else {
                Toast.makeText(AppContextHolder.getContext(), R.string.omeet_username_service_error, Toast.LENGTH_SHORT)
                    .show();
            }
        }
        // Runs whatever branch was taken above, so a non-null error text always reaches onFailed
        // when a callback exists.
        if (userInfo != null && callback != null) {
            callback.onFailed(userInfo, errorType);
        }
    }

    @Override
    public void handleCheckPwdResult(BaseEntity baseEntity, OMeetManagerContract.CheckMeetCallback callback,
        OMeetNetErrorType errorType, String userInfo) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            MeetInfo meetInfo = (MeetInfo)baseEntity.data;
            if (callback != null) {
                callback.onSuccess(meetInfo);
            }
        } else if (baseEntity != null) {
            if (callback != null) {
                callback.onFailed(baseEntity.message, OMeetNetErrorType.SERVER_ERROR);
            }
        } else {
            if (callback != null) {
                callback.onFailed(userInfo, errorType);
            }
        }
    }

    @Override
    public void handleJoinMeetResult(BaseEntity baseEntity, OMeetManagerContract.JoinMeetCallback callback,
        OMeetConfigure meetConfigure, OMeetNetErrorType errorType, String userInfo) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            MeetInfo meetInfo = (MeetInfo)baseEntity.data;
            OMeetType oMeetType = meetConfigure.getMeetType();
            if (meetConfigure.getDeviceOption() != null) {
                oMeetType = resolveMeetType(oMeetType, meetConfigure.getDeviceOption());
            }
            if (null == AppContextHolder.getUserInfo()) {
                if (TextUtils.isEmpty(AppContextHolder.getUserName())) {
                    if (callback != null) {
                        callback.onFailed("user name is empty", null);
                        Logger2.error(TAG, "user name is empty");
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(meetInfo);
                    }
                    startMeetingRoom(AppContextHolder.getContext(), meetInfo, oMeetType,
                        meetConfigure.isOpenCallee());
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(meetInfo);
                }
                startMeetingRoom(AppContextHolder.getContext(), meetInfo, oMeetType, meetConfigure.isOpenCallee());
            }
        } else if (baseEntity != null) {
            if (callback != null) {
                callback.onFailed(baseEntity.message, OMeetNetErrorType.SERVER_ERROR);
            }
        } else {
            if (callback != null) {
                callback.onFailed(userInfo, errorType);
            }
        }
    }

    @Override
    public void handleRefuseCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback,
        OMeetNetErrorType errorType, String userInfo) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (baseEntity != null) {
            if (callback != null) {
                callback.onFailed(baseEntity.message, OMeetNetErrorType.SERVER_ERROR);
            }
        } else {
            if (callback != null) {
                callback.onFailed(userInfo, errorType);
            }
        }
    }

    @Override
    public void handleStartCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback,
        OMeetNetErrorType errorType, String userInfo) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (baseEntity != null) {
            if (callback != null) {
                callback.onFailed(baseEntity.message, OMeetNetErrorType.SERVER_ERROR);
            }
        } else {
            if (callback != null) {
                callback.onFailed(userInfo, errorType);
            }
        }
    }

    @Override
    public void handleQueryCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (baseEntity != null) {
            String userInfo = baseEntity.message;
            if (callback != null) {
                callback.onFailed(userInfo, OMeetNetErrorType.SERVER_ERROR);
            }
        }
    }

    @Override
    public void handleDeleteCallResult(BaseEntity baseEntity, OMeetManagerContract.RTCCallCallback callback,
        OMeetNetErrorType errorType, String userInfo) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (baseEntity != null) {
            if (callback != null) {
                callback.onFailed(baseEntity.message, OMeetNetErrorType.SERVER_ERROR);
            }
        } else {
            if (callback != null) {
                callback.onFailed(userInfo, errorType);
            }
        }
    }

    @Override
    public void handleLogoutResult(BaseEntity baseEntity) {
        if (baseEntity != null && "0000".equals(baseEntity.code)) {
            Logger2.debug(TAG, "handleLogoutResult logout success");
        } else {
            Logger2.error(TAG, "handleLogoutResult logout failed");
        }
    }

    @Override
    public synchronized void setOuterBusinessDelegate(OuterBusinessDelegate delegate) {
        outerBusinessDelegate = delegate;
    }

    @Override
    public synchronized OuterBusinessDelegate getOuterBusinessDelegate() {
        return outerBusinessDelegate;
    }

    /**
     * Stores the caller's list reference; later clears in endMeet or leaveMeet act on that same
     * list.
     */
    @Override
    public synchronized void addCalleeList(List<UserInfo> calleeList) {
        this.calleeList = calleeList;
    }

    @Override
    public void setNightModel(OMeetDarkModel darkMode) {
        switch (darkMode) {
            case DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case SYSTEM:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                break;
        }
    }

}
