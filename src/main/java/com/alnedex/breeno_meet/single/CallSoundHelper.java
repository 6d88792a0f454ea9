/*
 * Plays an incoming-call ring sound and vibration that match the device ringer mode, and switches
 * between them when the ringer mode changes. handleRingerMode prepares a one-stream SoundPool on
 * the ring stream, registers a ringer-mode receiver, records the current mode, and then rings,
 * vibrates, or does both. The ring sound starts only later, in the load-complete listener, once
 * the sample has loaded. stopSound clears the stream, the sample, the receiver and the vibration.
 * prepareSoundPool calls stopSound first, so each new ring starts from an empty state. getInstance
 * shares one instance across callers.
 */
package com.alnedex.breeno_meet.single;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.alnedex.breeno_meet.R;
import com.galvonex.logsdk.YZJLog;

public class CallSoundHelper {
    /**
     * The shared instance that getInstance creates on first use, bound to the application context
     * of the first caller.
     */
    private static CallSoundHelper instance;

    private Context context;
    private SoundPool soundPool = null;
    /**
     * Nonzero only while a ring stream is playing; startRinging uses it to skip a reload, and
     * stopSound uses it to stop playback.
     */
    private int streamId = 0;
    /**
     * Nonzero from load until stopSound unloads the sample; the load listener plays only while it
     * is nonzero.
     */
    private int loadedSoundId = 0;
    private boolean looping = false;
    private boolean receiverRegistered = false;
    /**
     * -1 means no mode has been read yet, so the receiver ignores broadcasts until
     * prepareSoundPool has recorded a mode.
     */
    private int ringerMode = -1;
    private AudioManager audioManager;
    private Vibrator vibrator;
    private RingModeChangeReceiver ringModeReceiver;
    /**
     * While true, handleRingerMode returns at once and leaves any current sound or vibration as it
     * is.
     */
    private boolean suspended = false;
    
    public CallSoundHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call stops any earlier sound, vibration and receiver; the pool, the AudioManager
     * and the receiver are then created or registered as needed, and the ringer mode is
     * snapshotted for handleRingerMode and the receiver.
     */
    private void prepareSoundPool() {
        stopSound();
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // Only one stream can play at a time, so the pool never plays two ringtones together.
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // The ring stream type makes playback follow the ringer volume and routing.
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
            soundPool.setOnLoadCompleteListener(loadCompleteListener);
        }
        if(audioManager == null){
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        if(!receiverRegistered){
            registerRingModeReceiver(true);
        }
        ringerMode = audioManager.getRingerMode();
    }
    
    SoundPool.OnLoadCompleteListener loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // A load that finishes after stopSound has unloaded the sample and reset loadedSoundId
            // to 0 is not played; status 0 means the load succeeded.
            if (loadedSoundId != 0) {
                if (status == 0) {
                    int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    // A loop value of -1 repeats until stopSound stops the stream, and 0 plays
                    // once; the stream id is stored so it can be stopped later.
                    streamId = soundPool.play(loadedSoundId, currVolume, currVolume, 1,
                            looping ? -1 : 0, 1f);
                }
            }
        }
    };

    public static CallSoundHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CallSoundHelper.class) {
                if(instance == null){
                    instance = new CallSoundHelper(context);
                }
            }
        }
        return instance;
    }

    public void handleRingerMode(){
        if(suspended){
            return;
        }
        prepareSoundPool();
        YZJLog.error("CallSoundHelper", "CallKit "+"handleRingMode ringMode:"+ringerMode);
        // Each branch runs after prepareSoundPool has already stopped the previous ring and
        // vibration, so SILENT simply leaves everything off.
        switch (ringerMode){
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startRinging();
                // Vibration must start after ringing, because startRinging reaches
                // prepareSoundPool, whose stopSound cancels the vibrator.
                startVibrate();
                break;
            default:
                break;
        }
    }

    public synchronized void startRinging() {
        int resid = R.raw.meeting_phone_ring;
        looping = true;
        // When called from handleRingerMode, streamId has just been reset to 0, so the early
        // return only catches a direct call while a ring is already playing.
        if (soundPool != null&&streamId!=0) {
            return;
        }
        if(resid!=0){
            loadRingtone(resid);
        }
    }
    
    private void loadRingtone(int resID) {
        prepareSoundPool();
        // Loading is asynchronous; loadCompleteListener starts playback with the looping flag set
        // above.
        loadedSoundId = soundPool.load(context, resID, 1);
    }
    
    /**
     * The receiver object is created once and reused. Any exception is swallowed; for example,
     * unregistering a receiver that is not registered fails silently. The flag is cleared before
     * unregistering, so it stays false even if that call throws.
     */
    public void registerRingModeReceiver(boolean isRegister){
        try {
            if (ringModeReceiver == null) {
                ringModeReceiver = new RingModeChangeReceiver();
            }
            if (isRegister) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                context.registerReceiver(ringModeReceiver, intentFilter);
                receiverRegistered = true;
            } else {
                receiverRegistered = false;
                context.unregisterReceiver(ringModeReceiver);
            }
        } catch (Exception e) { }
    }

    public void setSuspended(boolean suspended){
        this.suspended = suspended;
    }
    
    public class RingModeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only once a mode has been recorded and the new mode differs from it. For
            // example, NORMAL to VIBRATE makes handleRingerMode stop the ring and start vibration
            // only.
            if (ringerMode != -1&&ringerMode !=audioManager.getRingerMode()) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    handleRingerMode();
                }
            }
        }
    }

    /**
     * When Bluetooth SCO is available, turning the speaker on drops the SCO link, and turning it
     * off routes audio through SCO; in both cases the speakerphone flag is set afterwards.
     */
    public void setSpeakerphoneOn(boolean on){
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager.isBluetoothScoAvailableOffCall()) {
            //断开SCO
            if (on) {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            } else {
                audioManager.startBluetoothSco();
                //蓝牙录音的关键，即使连接上了蓝牙也是通过手机MIC录音，需要将音频传输路由传输到SCO上
                audioManager.setBluetoothScoOn(true);
            }
            
        }
        audioManager.setSpeakerphoneOn(on);
    }

    public void startVibrate() {
        YZJLog.error("CallSoundHelper", "CallKit "+"startVibrate:");
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // With repeat index 0, the pattern waits 1000 ms, vibrates 1400 ms, and then loops until
        // stopSound cancels it.
        long[] pattern = {1000L, 1400L};
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
        vibrator.vibrate(pattern, 0, audioAttributes);
    }

    /**
     * Each step is guarded, so repeated calls only repeat the vibrator cancel. The SoundPool
     * itself is kept for reuse by the next prepareSoundPool.
     */
    public void stopSound() {
        if (soundPool != null) {
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }
            if (loadedSoundId != 0) {
                soundPool.unload(loadedSoundId);
                loadedSoundId = 0;
            }
        }
        if (receiverRegistered) {
            registerRingModeReceiver(false);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
