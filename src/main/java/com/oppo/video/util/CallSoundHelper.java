/*
 * Plays the incoming-call ring and vibration according to the phone's ringer mode, through one
 * shared instance. startCallRing picks the path once per room. handleRingerMode rings and vibrates
 * in normal mode, only vibrates in vibrate mode, and does nothing in silent mode. A registered
 * broadcast receiver reruns it when the user changes the mode. Every ring path starts with
 * prepareSoundPool, which first calls stopRinging, so a new sound or vibration replaces the
 * previous one. release clears the room and stops everything.
 */
package com.oppo.video.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;

import com.oppo.video.R;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

public class CallSoundHelper {
    private boolean receiverRegistered = false;
    private Context appContext;
    private int soundId;
    /**
     * -1 means no mode has been read yet, and the receiver ignores broadcasts until
     * prepareSoundPool stores a real mode.
     */
    private int ringerMode = -1;
    private int playingStreamId;
    private AudioManager audioManager;
    private RingModeChangeReceiver ringModeReceiver;
    private SoundPool soundPool;
    private boolean ringing;
    private static CallSoundHelper instance;
    private Vibrator vibrator;
    private String currentRoomId;

    SoundPool.OnLoadCompleteListener loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Playback starts only once loading succeeds (status 0). startRing sets ringing true
            // before loading, so the loop count is -1, which repeats until the stream is stopped.
            if (soundId != 0 && status == 0) {
                playingStreamId = soundPool.play(soundId, 1.0f, 1.0f, 1, ringing ? -1 : 0, 1.0f);
                YZJLog.debugDefault("CallSoundHelper#play STREAM_RING volume:"+audioManager.getStreamVolume(AudioManager.STREAM_RING)
                        +"/"+audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            }
        }
    };

    private void prepareSoundPool() {
        stopRinging();
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            // 控制输出音量方式
            attr.setLegacyStreamType(AudioManager.STREAM_RING);
            AudioAttributes attributes = attr.build();
            builder.setAudioAttributes(attributes);
            soundPool = builder.build();
            soundPool.setOnLoadCompleteListener(loadCompleteListener);
        }

        if (audioManager == null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }

        if (!receiverRegistered) {
            registerRingModeReceiver(true);
        }

        // This snapshot is what the receiver compares against to detect a real mode change.
        ringerMode = audioManager.getRingerMode();
    }

    public static CallSoundHelper getInstance() {
        if (null == instance) {
            synchronized (CallSoundHelper.class){
                if (null == instance) {
                    instance = new CallSoundHelper();
                }
            }
        }
        return instance;
    }

    public CallSoundHelper() {
        appContext = YzjFoundationEnv.getApplication();
    }

    private void playRing(int resId) {
        YZJLog.debugDefault("CallSoundHelper#play ringId:" + resId);
        prepareSoundPool();
        // Loading is asynchronous, and playback happens later in loadCompleteListener once this id
        // is stored.
        soundId = soundPool.load(appContext, resId, 1);
    }

    private void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern is off for 1000 ms, then on for 1400 ms. Repeat index 0 loops the whole
        // pattern until cancel is called.
        long[] vibratePattern = new long[]{1000, 1400};
        int repeat = 0;// 从第 0 项开始循环震动
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
        vibrator.vibrate(vibratePattern, repeat, audioAttributes);
    }

    private void stopRinging() {
        if (soundPool != null) {
            if (playingStreamId != 0) {
                soundPool.stop(playingStreamId);
                playingStreamId = 0;
            }

            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
        }

        if (receiverRegistered) {
            registerRingModeReceiver(false);
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public class RingModeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires only when the stored mode differs from the current one. Example: a switch from
            // normal to vibrate reruns handleRingerMode, whose prepareSoundPool stops the ring,
            // and the new snapshot leads to vibration only. A switch to silent stops both.
            if (ringerMode != -1 && ringerMode != audioManager.getRingerMode()) {
                if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                    YZJLog.debugDefault("CallSoundHelper#RingModeChangeReceiver#ringMode:"+ringerMode);
                    handleRingerMode();
                }
            }
        }
    }

    public void handleRingerMode(){
        prepareSoundPool();
        YZJLog.debugDefault("CallSoundHelper#handleRingMode#ringMode:"+ringerMode);
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                // Ring before vibrating: startRing runs prepareSoundPool again, whose stopRinging
                // cancels the vibrator, so the reverse order would lose the vibration.
                startRing();
                vibrate();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate();
                break;
        }
    }

    public synchronized void startRing() {
        int ringId = R.raw.meeting_phone_ring;
        ringing = true;
        if (ringId != 0) {
            playRing(ringId);
        }
    }

    public void registerRingModeReceiver(boolean register) {
        // Exceptions from registering or unregistering are discarded, such as unregistering a
        // receiver that is not registered.
        try {
            if (ringModeReceiver == null) {
                ringModeReceiver = new RingModeChangeReceiver();
            }

            if (register) {
                receiverRegistered = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                appContext.registerReceiver(ringModeReceiver, intentFilter);
            } else {
                appContext.unregisterReceiver(ringModeReceiver);
                receiverRegistered = false;
            }
        } catch (Exception ex) {
        }
    }

    public synchronized void startCallRing(String currentRoomId, boolean beStarted) {
        // Empty ids and repeats of the current room are ignored, so a room rings once until
        // release clears currentRoomId.
        if (TextUtils.isEmpty(currentRoomId) || TextUtils.equals(currentRoomId, this.currentRoomId)) {
            YZJLog.debugDefault("CallSoundHelper#startCallRing skip roomId:"+currentRoomId);
            return;
        }
        this.currentRoomId = currentRoomId;
        if (beStarted) {
            startRing();
            // In this branch the receiver is removed right after ringing starts, so later
            // ringer-mode changes do not alter the sound.
            registerRingModeReceiver(false);
        } else {
            handleRingerMode();
        }
    }

    public void release() {
        // Clearing the room lets the same room ring again on the next startCallRing.
        currentRoomId = null;
        stopRinging();
    }
}
