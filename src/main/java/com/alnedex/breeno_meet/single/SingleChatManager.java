/*
 * Connects a one-to-one call between the native Android side and a Flutter MethodChannel, built
 * around the ORTC VideoConference SDK. init builds the call parameters, creates the conference
 * with a VideoConferenceImp listener, starts the ORTC audio manager, and takes the proximity
 * sensor and a wake lock. enterRoom then joins the room and starts proximity updates. hangUp and
 * releaseCall clear that state and destroy the conference on a worker. Events from the SDK
 * listener, audio device changes, the proximity sensor and the overlay permission check are all
 * routed through sendEvent, which hands them to the channel on the main thread. sensorUsers counts
 * acquireSensor calls against releaseSensor calls, so the wake lock is released only when the last
 * user is gone.
 */
package com.alnedex.breeno_meet.single;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.meeting.business.conference.room.manager.ORTCAudioManager;
import com.oplus.ortc.videoconference.VideoConference;
import com.alnedex.breeno_meet.window.FlutterMeetingFloatBall;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SingleChatManager implements SensorEventListener {
    private static SingleChatManager instance;
    private VideoConference conference;
    private Context appContext;
    private ORTCAudioManager ortcAudioManager;
    private AudioManager audioManager;
    private SystemAlertHelper alertHelper;

    private AuthInfo authInfo;

    private MethodChannel methodChannel;

    // sensor
    private int sensorUsers = 0;
    /**
     * The proximity sensor, re-read on each init; registerSensor listens to it.
     */
    private Sensor proximitySensor;
    /**
     * Created by the first acquireSensor; released when sensorUsers returns to 0 or toggled by
     * changeWakeLock.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set by acquireSensor and reset to null by releaseSensor, which turns registerSensor into a
     * no-op until the next init.
     */
    private SensorManager sensorManager;
    
    /**
     * Lazily creates the process-wide instance that SDK callbacks and static helpers use to reach
     * the channel.
     */
    public static SingleChatManager getInstance() {
        if (instance == null) {
            instance = new SingleChatManager();
        }
        return instance;
    }
    
    /**
     * Each call increments sensorUsers, but only the first user creates and acquires the wake
     * lock, with a 600000 ms (10 minute) timeout so it expires even if never released.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireSensor(Context context){
        if(context!=null){
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if(sensorUsers == 0){
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                // The screen stays bright while the lock is held, and ON_AFTER_RELEASE resets the
                // user activity timer on release so the screen does not go dark at once.
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "flutter_sensor");
                wakeLock.acquire(600000);
            }
            sensorUsers++;
        }
    }

    public void setMethodChannel(MethodChannel methodChannel) {
        this.methodChannel = methodChannel;
    }

    /**
     * Events are dropped silently until setMethodChannel has provided a channel.
     */
    private void dispatchToChannel(String name, Map<String, Object> result){
        if (this.methodChannel != null) {
            this.methodChannel.invokeMethod(name, result);
        }
    }

    /**
     * The microphone is always enabled and the camera follows camEnabled. The video is set to 640
     * by 480 at up to 30 fps and 1700 kbps, with a hardware codec, VP8 preferred and no render
     * delay.
     */
    public static OrtcParams createParams(UserInfo userInfo, boolean camEnabled, String hostName) {
        OrtcParams ortcParams = new OrtcParams();
        ortcParams.setSelfUserInfo(userInfo);
        ortcParams.setEnableCamFlag(camEnabled);
        ortcParams.setEnableMicFlag(true);
        int minLevel = 640;
        int maxLevel = 480;
        ortcParams.setCamVideoResolution(minLevel, maxLevel);
        ortcParams.setServerHostName(hostName);
        ortcParams.setRenderDelay(0);
        ortcParams.setCamVideoMaxFrameRate(30);
        ortcParams.setCamVideoMaxBitrateKbps(1700);
        ortcParams.setEnableHWCodecFlag(true);
        ortcParams.setPreferCamVideoEncoder(OrtcParams.VideoCodec.VP8);
        return ortcParams;
    }
    
    /**
     * Must run before enterRoom, setSpeakerphoneOn and setMicEnabled. The ORTC audio manager is
     * created only when absent, that is on first init or after hangUp cleared it.
     */
    public void init(Context context, String userId, String userName) {
        // The conference and authInfo are rebuilt on every init, but the ORTC audio manager is
        // kept, as the Javadoc above notes.
        appContext = context.getApplicationContext();
        authInfo = new AuthInfo("YOUR_APP_ID", "YOUR_APP_SECRET");
        UserInfo userInfo = new UserInfo();
        userInfo.mUserId = userId;
        userInfo.mUserName = userName;
        OrtcParams param = createParams(userInfo, false, "rtc-signal.example");
        param.setAuthInfo(authInfo);
        VideoConferenceImp listener = new VideoConferenceImp();
        conference = VideoConference.create(context.getApplicationContext(), param, listener, false);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (ortcAudioManager == null) {
            ortcAudioManager = ORTCAudioManager.create(context.getApplicationContext());
            // Starts device tracking; each change is reported to Flutter through
            // onAudioDeviceChanged.
            ortcAudioManager.start(SingleChatManager::onAudioDeviceChanged, false);
        }
        // Each init adds one sensor user; hangUp removes one.
        acquireSensor(context);
    }

    /**
     * Has no effect before init or after hangUp, because ortcAudioManager is null then. hangUp
     * passes 0 and setCommunicationMode passes 3.
     */
    public void setAudioMode(int mode) {
        if (ortcAudioManager != null) {
            ortcAudioManager.setMode(mode);
        }
    }
    

    /**
     * Uses the system AudioManager set by init or initAudioManager, without the Bluetooth SCO
     * handling in CallSoundHelper.
     */
    public void setSpeakerphoneOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    
    /**
     * Static so that it can be passed as a method reference. Only the selected device's enum name
     * is sent as "audioDeviceName"; the available set is not used.
     */
    private static void onAudioDeviceChanged(ORTCAudioManager.AudioDevice selectedAudioDevice, Set<ORTCAudioManager.AudioDevice> availableAudioDevices) {
        Map<String, Object> result = new HashMap<>();
        result.put("audioDeviceName", selectedAudioDevice.name());
        SingleChatManager.getInstance().sendEvent("deviceChange", result);
    }

    // 引导用户打开"在其他应用上层显示"权限
    public void checkOverlayPermission(Activity context) {
        // A null or finishing Activity is reported as a failed "minimizePermission" without asking
        // for the permission.
        if (context == null || context.isFinishing()) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", false);
            SingleChatManager.getInstance().sendEvent("minimizePermission", result);
            return;
        }

        // One helper is reused, and each request replaces its stored callback.
        if (alertHelper == null) {
            alertHelper = new SystemAlertHelper();
        }

        alertHelper.requestOverlayPermission(context, new SystemAlertHelper.OnAlertPermissionCallback() {
            @Override
            public void onPermissionGranted(boolean support, boolean checked) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", true);
                SingleChatManager.getInstance().sendEvent("minimizePermission", result);
            }

            @Override
            public void onPermissionDenied() {
                Map<String, Object> result = new HashMap<>();
                result.put("success", false);
                SingleChatManager.getInstance().sendEvent("minimizePermission", result);
            }
        });
    }

    /**
     * Does nothing without a conference from init. Proximity updates start only after the join
     * request has been made.
     */
    public void enterRoom(String roomId) {
        if (conference != null) {
            conference.enterRoom(authInfo, roomId, 1);
            registerSensor();
        }
    }

    public void setFloatBallVisible(Context context, boolean visible) {
        if (visible) {
            FlutterMeetingFloatBall.getInstance().show(context);
        } else {
            FlutterMeetingFloatBall.getInstance().hide();
        }
    }

    /**
     * Rate 3 is SensorManager.SENSOR_DELAY_NORMAL; readings arrive in onSensorChanged.
     */
    public void registerSensor() {
        if (sensorManager != null) {
            if (proximitySensor != null) {
                sensorManager.registerListener(this, proximitySensor, 3);
            }
        }
    }

    public void updateFloatBall(String status) {
        FlutterMeetingFloatBall.getInstance().setStatusText(status);
    }

    /**
     * Resets the audio mode, stops ringing and releases the sensor on the caller's thread, then
     * destroys the conference and stops the audio manager on an RxTask worker. If init never set
     * appContext, ringing is not stopped here.
     */
    public void hangUp() {
        setAudioMode(0);
        if(appContext!=null){
            CallSoundHelper.getInstance(appContext).stopSound();
        }
        // Captures the old objects and clears the fields before the asynchronous teardown, so an
        // init right after hangUp creates a fresh conference and audio manager while the old ones
        // are destroyed on the worker.
        final VideoConference endingConference = conference;
        final ORTCAudioManager endingAudioManager = ortcAudioManager;
        conference = null;
        ortcAudioManager = null;
        releaseSensor();
        RxTask.ofDefault()
                .fromAction(() -> {
                    if (endingConference != null) {
                        endingConference.destroy();
                    }
                    if (endingAudioManager != null) {
                        endingAudioManager.stop(false);
                    }
                })
                .subscribe();
    }

    /**
     * hangUp stops the sound only when init has set appContext; the second stopSound, using the
     * given context, covers the case where init never ran, and a repeated stopSound does no harm.
     */
    public void releaseCall(Context context) {
        hangUp();
        CallSoundHelper.getInstance(context).stopSound();
    }

    /**
     * Lets setSpeakerphoneOn work before init has run.
     */
    public void initAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Unregisters the listener and removes one sensor user; the wake lock is released only when
     * the count reaches 0. A release that throws, for example on a lock that is no longer held, is
     * caught and logged.
     */
    private void releaseSensor(){
        
        if(sensorManager!=null){
            sensorManager.unregisterListener(this);
        }
        try {
            if(sensorUsers>0){
                sensorUsers--;
                if(sensorUsers == 0){
                    if(wakeLock!=null){
                        wakeLock.release();
                        wakeLock = null;
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.error("SingleChatManager", "releaseSensor:" + e.getMessage());
        }
        sensorManager = null;
    }
    
    /**
     * Toggles the existing lock without changing sensorUsers. Re-acquiring sets a new 10 minute
     * timeout, and nothing happens when no lock exists.
     */
    public void changeWakeLock(boolean isWakeLock){
        YZJLog.error("CallKitInit", "changeSensor isWakeLock:" + isWakeLock);
        if(isWakeLock){
            if(wakeLock!=null&&!wakeLock.isHeld()){
                wakeLock.acquire(600000);
            }
        }else{
            if(wakeLock!=null&&wakeLock.isHeld()){
                wakeLock.release();
            }
        }
    }

    /**
     * Posts to the main looper because Flutter MethodChannel calls must run on the platform main
     * thread, while callers here include SDK and sensor callbacks.
     */
    public void sendEvent(final String name, Map<String, Object> args) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchToChannel(name, args));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading at or above the sensor's maximum range means nothing is near and sends
        // wakeLock true; any nearer reading sends false. For example, with a 5.0 maximum, 5.0
        // gives true and 0.0 gives false.
        float value = event.values[0];
        if(proximitySensor!=null&&value>=proximitySensor.getMaximumRange()){
            Map<String, Object> result = new HashMap<>();
            result.put("wakeLock", true);
            SingleChatManager.getInstance().sendEvent("onSensorChanged", result);
        }else {
            Map<String, Object> result = new HashMap<>();
            result.put("wakeLock", false);
            SingleChatManager.getInstance().sendEvent("onSensorChanged", result);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        
    }

    /**
     * Arguments missing from the call come back as null, and org.json leaves such keys out of the
     * report. Nothing is sent without a conference, and any failure is ignored.
     */
    public void sendDevInfo(MethodCall call){
        String devType = call.argument("devType");
        String netType = call.argument("netType");
        String roomId = call.argument("roomId");
        String peerId = call.argument("peerId");
        String displayName = call.argument("displayName");
        String appVersion = call.argument("appVersion");
        String devID = call.argument("devID");
        String uid = call.argument("uid");
        try {
            if (conference != null) {
                JSONObject stat = new JSONObject();
                stat.put("devType", devType);
                stat.put("netType", netType);
                stat.put("osVersion", Build.VERSION.RELEASE);
                stat.put("sdkVersion", String.valueOf(VideoConference.getSdkVersionCode()));
                stat.put("roomId", roomId);
                stat.put("peerId", peerId);
                stat.put("displayName", displayName);
                stat.put("platformType", "TT");
                stat.put("osType", "Android");
                stat.put("appVersion", appVersion);
                stat.put("devID", devID);
                stat.put("uid", uid);
                conference.sendAppStatReport("devInfo", stat);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Routes through setAudioMode, so it has no effect when there is no ORTC audio manager.
     */
    public void setCommunicationMode(){
        setAudioMode(3);
    }

    public void setMicEnabled(boolean open){
        YZJLog.error("SingleChatManager", "toggleMike   open:" + open);
        conference.setMicEnable(open);
    }

}
