/*
 * Holds the state of one video call in a process-wide singleton: the conference, the
 * LiveCallDateModel bound to an activity, the system AudioManager, a per-second call-duration
 * timer, a 50-second hangup timer with its elapsed-time recorder, and the ORTC audio manager. Most
 * mic, speaker and timer methods check liveCallModel or the conference first, so they do nothing
 * useful before init. Speaker state is kept in three places at once: the AudioManager
 * speakerphone, CallVideoLifeCycleHelper's oppo mode flag, and the model's speaker LiveData.
 * Updates to LiveData and the float ball reach the main thread through switchToMainThread. release
 * tears the call state down but keeps the object.
 */
package com.oppo.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.AndroidUtils;
import com.oplus.ortc.meeting.business.conference.room.manager.ORTCAudioManager;
import com.oplus.ortc.videoconference.VideoConference;
import com.oppo.video.R;
import com.oppo.video.model.LiveCallDateModel;
import com.oppo.video.window.MeetingFloatBall;
import com.alnedex.im.router.zoom.module.common.ing.IMeetingRunningActivity;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.TimerHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CallVideoUiHelp {

    /**
     * Set by init or setVideoConference; while null, the mic methods return without doing
     * anything.
     */
    private VideoConference videoConference;

    private AudioManager audioManager;

    /**
     * Scoped to the activity passed to init and cleared by release, after which speaker, mic and
     * time updates to the model are skipped.
     */
    private LiveCallDateModel liveCallModel;


    /**
     * Non-null means the duration timer is running, so startCallTimer will not schedule a second
     * one.
     */
    private Timer mVideoCallTimer;


    /**
     * Counts time from the first startHangupTimer; its ticks copy the elapsed milliseconds into
     * recordTime.
     */
    private TimerHelper timer;
    private long recordTime;

    /**
     * Non-null only while a hangup runnable is pending; cancelHangupTimer uses it as that flag.
     */
    private Handler handler;
    private Runnable hangupRunnable;

    private ORTCAudioManager ortcAudioManager;

    /**
     * Starts true, so the first toggleMic mutes.
     */
    private boolean micEnabled = true;

    /**
     * Does nothing until a conference is set, and needs init() to have run because liveCallModel
     * is used without a null check. The micEnabled field is updated too, so toggleMic flips
     * from this value.
     */
    public void setMicEnabled(boolean micEnabled) {
        VideoConference videoConference = this.videoConference;
        if (videoConference == null) {
            return;
        }
        this.micEnabled = micEnabled;
        videoConference.setMicEnable(micEnabled);
        liveCallModel.getMicEnabled().setValue(micEnabled);
        CallVideoLifeCycleHelper.getInstance().setIsOpenSound(micEnabled);
        switchToMainThread(s -> {
            updateMicFloatBall(micEnabled, s);
        });
    }

    static private CallVideoUiHelp instance;

    /**
     * Creates the instance on the first call, and every later call returns it, so state carries
     * over between calls; release clears fields but the object itself stays.
     */
    public static CallVideoUiHelp getInstance() {
        if (instance == null) {
            instance = new CallVideoUiHelp();
        }
        return instance;
    }

    /**
     * ViewModelProviders.of(activity) returns the model held by that activity, so every helper in
     * the same activity shares it.
     */
    public void init(VideoConference videoConference, FragmentActivity fragmentActivity, MeetingCtoModel meetingModel) {
        this.videoConference = videoConference;
        liveCallModel = ViewModelProviders.of(fragmentActivity).get(LiveCallDateModel.class);
        audioManager = (AudioManager) AndroidUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Order: call timer and float-ball time view, then the model reference, call sounds, the ORTC
     * audio manager, the pending hangup, and finally the record timer with recordTime reset to 0.
     * init must run again before the next call can use the model.
     */
    public void release() {
        cancelCallTimer();

        if (liveCallModel != null) {
            liveCallModel = null;
        }

        CallSoundHelper.getInstance().release();

        stopOrtcAudioManager();

        // Removing the runnable here keeps onCallEnded from firing after the model is gone.
        if (handler != null) {
            handler.removeCallbacks(hangupRunnable);
            handler = null;
        }
        if (hangupRunnable != null) {
            hangupRunnable = null;
        }
        releaseRecordTimer();
    }

    /**
     * Dropping both timer and callback makes the next startHangupTimer build fresh ones counting
     * from 0.
     */
    private void releaseRecordTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        if (myRecordCallback != null) {
            myRecordCallback = null;
        }
        recordTime = 0L;
    }

    private void stopOrtcAudioManager() {
        if (ortcAudioManager != null) {
            // Nulling it afterwards lets a later startAudioManager create a new manager.
            ortcAudioManager.stop(false);
            ortcAudioManager = null;
        }
    }

    /**
     * Cancelling stops future ticks, but a tick already posted to the main thread can still run.
     * The float ball's time view is released even if no timer was running.
     */
    public void cancelCallTimer() {
        YZJLog.error("oppo_chat", "mVideoCallTimer cancel 1:" + (mVideoCallTimer != null));
        if (mVideoCallTimer != null) {
            mVideoCallTimer.cancel();
            mVideoCallTimer = null;
            YZJLog.error("oppo_chat", "mVideoCallTimer cancel2");
        }

        MeetingFloatBall.getInstance().releaseTimeView();
    }

    /**
     * LiveData.setValue must be called on the main thread. The flag is skipped if release has
     * already cleared the model.
     */
    public void endCall() {
        YZJLog.debugDefault("VideoCallCheckHelp#endCall");
        CallVideoLifeCycleHelper.getInstance().resetState();
        if (liveCallModel != null) {
            liveCallModel.getConnectedStatusLiveData().setValue(true);
        }
    }

    /**
     * Does nothing before startAudioManager or after release.
     */
    public void setAudioMode(int mode) {
        if (ortcAudioManager != null) {
            ortcAudioManager.setMode(mode);
        }
    }

    /**
     * The consumer always receives "". On the main thread it runs synchronously; if it throws, the
     * error is only logged. From any other thread it is only posted, so the caller carries on
     * before it runs.
     */
    @SuppressLint("CheckResult")
    public void switchToMainThread(Consumer<String> consumer) {
        // Threads without a looper return null here, which also differs from the main looper, so
        // they take the posting path below.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            YZJLog.error("CallVideoUiHelp", "switchToThread: from main to main");
            try {
                consumer.accept("");
                YZJLog.error("CallVideoUiHelp", "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                YZJLog.error("CallVideoUiHelp", "switchToThread: from main to main error,and error is " + e.getMessage());
                return;
            }
        }
        YZJLog.error("CallVideoUiHelp", "switchToThread: form " + Thread.currentThread().getName() + " to main");
        //在主线程上
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);

    }

    /**
     * Acts only while a hangup is pending. It then restores communication audio mode and stops the
     * record timer, which resets recordTime to 0.
     */
    public void cancelHangupTimer() {
        if (handler != null) {
            handler.removeCallbacks(hangupRunnable);
            handler = null;
            setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
            releaseRecordTimer();
        }
    }


    /**
     * Runs 50 s after startHangupTimer unless cancelled. The audioOnly flag picks the toast:
     * "invitee did not join" or "ended by the other side". liveCallModel is used here without a
     * check, which holds only because release removes this runnable before clearing the model.
     */
    private void onCallEnded(boolean audioOnly, Context context) {
        CallVideoLifeCycleHelper.getInstance().setEndedBySelf(true);
        if (audioOnly) {
            Toast.makeText(context, R.string.meeting_phone_invitee_no_join, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.meeting_phone_toast_hand_off_end_by_other, Toast.LENGTH_SHORT).show();
        }
        if (YzjFoundationEnv.getApplication() != null && YzjFoundationEnv.getApplication() instanceof IMeetingRunningActivity) {
            liveCallModel.getCameraEnabled().setValue(false);
        } else {
            CallVideoLifeCycleHelper.getInstance().notifyCallBackTimeOut();
        }
    }

    // Applies the speaker state stored in the call lifecycle to the audio manager and the model
    public void applySpeakerMode() {
        if (liveCallModel != null && audioManager != null) {
            if (CallVideoLifeCycleHelper.getInstance().isOppoMode()) {
                audioManager.setSpeakerphoneOn(true);
                CallVideoLifeCycleHelper.getInstance().setOppoMode(true);
                liveCallModel.getSpeakerEnabled().setValue(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
                CallVideoLifeCycleHelper.getInstance().setOppoMode(false);
                liveCallModel.getSpeakerEnabled().setValue(false);
            }
        }
    }

    /**
     * Turns the speakerphone off but leaves oppo mode and the model untouched, so applySpeakerMode
     * can later restore the stored choice.
     */
    public void muteSpeakerIfOn() {
        if (audioManager == null) {
            return;
        }
        YZJLog.debugDefault("isSpeakerOpen#11123:" + audioManager.isSpeakerphoneOn());
        if (liveCallModel != null) {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * Unlike muteSpeakerIfOn, this also records the choice. audioManager is not checked; it relies
     * on init having set it along with the model.
     */
    public void turnOffSpeaker() {
        YZJLog.debugDefault("isSpeakerOpen#1112:" + CallVideoLifeCycleHelper.getInstance().isOppoMode());

        if (liveCallModel != null) {
            audioManager.setSpeakerphoneOn(false);
            CallVideoLifeCycleHelper.getInstance().setOppoMode(false);
            liveCallModel.getSpeakerEnabled().setValue(false);
        }
    }

    public void turnOnSpeaker() {
        YZJLog.debugDefault("isSpeakerOpen#111:" + CallVideoLifeCycleHelper.getInstance().isOppoMode());
        if (liveCallModel != null) {
            audioManager.setSpeakerphoneOn(true);
            CallVideoLifeCycleHelper.getInstance().setOppoMode(true);
            liveCallModel.getSpeakerEnabled().setValue(true);
        }
    }

    /**
     * Static, so it reaches the helper through getInstance. Each tick stores the elapsed
     * milliseconds that getRecordTime returns.
     */
    private static class MyRecordCallback extends TimerHelper.DefaultRecordCallback {

        @Override
        public void onTick(long milliSecond, String time) {
            super.onTick(milliSecond, time);
            CallVideoUiHelp.getInstance().setRecordTime(milliSecond);
            YZJLog.error("oppo_chat", "MyRecordCallback onRecording:" + milliSecond);
        }

        @Override
        public void onStart(long milliSecond, String time) {
            super.onStart(milliSecond, time);
        }

    }

    private MyRecordCallback myRecordCallback;

    /**
     * The two parts are independent. The hangup is scheduled only if none is pending and the call
     * is not joined, and it fires after 50 × 1000 = 50 000 ms. The record timer starts from 0 on
     * the first call and keeps running until releaseRecordTimer, even when no hangup was
     * scheduled. new Handler() binds to the calling thread's looper, so the caller needs one.
     */
    public void startHangupTimer(Context context, boolean audioOnly) {
        if (handler == null) {
            if (!CallVideoLifeCycleHelper.getInstance().isJoined()) {
                handler = new Handler();
                hangupRunnable = () -> onCallEnded(audioOnly, context);
                handler.postDelayed(hangupRunnable, 50 * 1000L);
            }

        }
        if (myRecordCallback == null) {
            myRecordCallback = new MyRecordCallback();
        }
        if (timer == null) {
            timer = new TimerHelper();
            timer.setCallback(myRecordCallback);
            timer.start(0L);
        }
    }

    /**
     * Ticks every 1000 ms on a background Timer thread, starting at once. The count comes from
     * elapsedRealtime, which wall-clock changes do not affect. Example: 3725 s gives 3725/3600 =
     * 1, 3725%3600/60 = 2 and 3725%60 = 5, so the text is "01:02:05". DecimalFormat("00") pads to
     * at least two digits but never caps the hours.
     */
    public void startCallTimer() {
        YZJLog.error("oppo_chat", "mVideoCallTimer initTimerText");
        if (mVideoCallTimer == null) {
            long mExitStartTime = SystemClock.elapsedRealtime();
            mVideoCallTimer = new Timer("StartActivityTimer");
            mVideoCallTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    YZJLog.debugDefault("initTimerText#mVideoCallTimer:" + (mVideoCallTimer == null));
                    long elapsedTimeS = (SystemClock.elapsedRealtime() - mExitStartTime) / 1000;
                    elapsedTimeS = (int) elapsedTimeS;
                    String durationTime =
                            new DecimalFormat("00").format(elapsedTimeS / 3600) + ":"
                                    + new DecimalFormat("00").format(elapsedTimeS % 3600 / 60) + ":"
                                    + new DecimalFormat("00").format(elapsedTimeS % 60);
                    // The text is built on the timer thread, while LiveData and the float ball
                    // need the main thread. If release has cleared the model in between, only the
                    // lifecycle helper and the float ball get the time.
                    switchToMainThread(s -> {
                        CallVideoLifeCycleHelper.getInstance().setCallTime(durationTime);
                        if (liveCallModel != null) {
                            liveCallModel.getTimeLiveData().setValue(durationTime);
                        }
                        MeetingFloatBall.getInstance().setRecordTime(durationTime);
                    });
                }
            }, 0L, 1000L);
        }
    }

    public void onEnterRoom(String roomId) {
        if (videoConference != null) {
            YZJLog.debugDefault("LiveCallListener#enterRoom2");
        }
        // Entering the room stops whatever CallSoundHelper is playing, whether or not a conference
        // is set.
        CallSoundHelper.getInstance().release();
    }

    public LiveCallDateModel getLiveCallModel() {
        return liveCallModel;
    }

    public VideoConference getVideoConference() {
        return videoConference;
    }

    private void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Flips the cached flag and pushes it to the conference, the model and the lifecycle helper.
     */
    public void toggleMic() {
        if (liveCallModel != null && videoConference != null) {
            micEnabled = micEnabled ? false : true;
            videoConference.setMicEnable(micEnabled);
            liveCallModel.getMicEnabled().setValue(micEnabled);
            CallVideoLifeCycleHelper.getInstance().setIsOpenSound(micEnabled);
            switchToMainThread(s -> {
                syncMicFloatBall(s);
            });
        }
    }

    /**
     * Decides from the system's actual speakerphone state, not from the model or oppo mode, then
     * brings both in line with it.
     */
    public void toggleSpeaker() {
        if (liveCallModel != null && audioManager != null) {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                liveCallModel.getSpeakerEnabled().setValue(false);
                CallVideoLifeCycleHelper.getInstance().setOppoMode(false);
            } else {
                audioManager.setSpeakerphoneOn(true);
                liveCallModel.getSpeakerEnabled().setValue(true);
                CallVideoLifeCycleHelper.getInstance().setOppoMode(true);
            }
        }
    }

    /**
     * s is the placeholder string from switchToMainThread.
     */
    private static void updateMicFloatBall(boolean micEnable, String s) throws Exception {
        MeetingFloatBall.getInstance().setMicEnabled(micEnable);
    }

    /**
     * Reads micEnabled when it runs on the main thread, not when the toggle happened.
     */
    private void syncMicFloatBall(String s) throws Exception {
        MeetingFloatBall.getInstance().setMicEnabled(micEnabled);
    }

    /**
     * Created and started only once; later calls are ignored until release stops and clears it.
     */
    public void startAudioManager(Context context) {
        if (ortcAudioManager == null) {
            ortcAudioManager = ORTCAudioManager.create(context);
            ortcAudioManager.start((audioDevice, availableAudioDevices) -> {
                onAudioDeviceChanged(audioDevice, availableAudioDevices);
            }, false);
        }
    }

    /**
     * Forwards only the selected device's enum name to the lifecycle helper.
     */
    private static void onAudioDeviceChanged(ORTCAudioManager.AudioDevice audioDevice, Set availableAudioDevices) {
        YZJLog.debugDefault("CallVideoUiHelp#onAudioDeviceChanged#audioDevice:" + audioDevice.name());
        CallVideoLifeCycleHelper.getInstance().notifyDeviceChange(audioDevice.name());
    }

    /**
     * Applies only before joining and when the lifecycle helper has a meeting model. The creator
     * hears the ring and switches to communication mode, which takes effect only if
     * startAudioManager has already run. Others get CallSoundHelper's ringer-mode handling.
     */
    public void setupCallSound() {
        if (!CallVideoLifeCycleHelper.getInstance().isJoined()) {
            MeetingCtoModel meetingCtoModel = CallVideoLifeCycleHelper.getInstance().getMeetingModel();
            if (meetingCtoModel != null) {
                if (meetingCtoModel.isCreator()) {
                    CallSoundHelper.getInstance().startRing();
                    setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    CallSoundHelper.getInstance().handleRingerMode();
                }
            }
        }
    }

    /**
     * Replaces only the conference; passing null makes setMicEnabled and toggleMic do nothing.
     */
    public void setVideoConference(VideoConference videoConference) {
        this.videoConference = videoConference;
    }

}
