/*
 * Plays the knock sound through a one-stream SoundPool held by a lazily created singleton. The
 * constructor starts loading the sound under the key loopMode, and onLoadComplete records each
 * sample ID once it is ready. playRingtone first stops any current stream. It then plays at a
 * volume matched to the music stream, or, if the sample is not yet recorded as loaded, reposts
 * itself on the handler every 300 ms until it is. stopRingtone cancels both a pending retry and
 * the playing stream.
 */
package com.oplus.ortc.meeting.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

public class RingtonePlayer implements SoundPool.OnLoadCompleteListener {
    /**
     * Key under which the knock sample's ID is stored in soundIdMap; callers pass it as soundKey.
     */
    public static int loopMode = 1;

    private static RingtonePlayer instance;
    private Context context;
    private SoundPool soundPool;
    private HashMap soundIdMap;
    /**
     * ID of the stream started by SoundPool.play, or -1 when nothing is playing.
     */
    private int playingStreamId;
    private ArrayList<Integer> loadedSoundIds;
    private Handler handler;
    private Runnable pendingRunnable;
    private String tag = "RingtoneUtil";
    private long retryDelayMs = 300;

    private RingtonePlayer() {
        playingStreamId = -1;
        soundIdMap = new HashMap();
        loadedSoundIds = new ArrayList();
        // Bound to the looper of the thread that first calls getInstance, so retries run on that
        // thread.
        handler = new Handler();
        pendingRunnable = null;
        context = AppContextHolder.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
        initSoundPool();
    }

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            instance = new RingtonePlayer();
        }

        return instance;
    }


    private void initSoundPool() {
        SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
        soundPoolBuilder.setMaxStreams(1);
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
        // Legacy stream type 3 is AudioManager.STREAM_MUSIC, the same stream whose volume
        // playRingtone reads.
        attributesBuilder.setLegacyStreamType(3);
        soundPoolBuilder.setAudioAttributes(attributesBuilder.build());
        soundPool = soundPoolBuilder.build();
        this.soundIdMap.put(loopMode, this.soundPool.load(this.context, R.raw.omeet_knock_voice, 0));
        this.soundPool.setOnLoadCompleteListener(this);
    }

    public void playRingtone(int soundKey, int loop) {
        Logger2.debug(tag, "playRingtone loadOver $loadOver");
        if (-1 != this.playingStreamId) {
            stopRingtone();
        }

        if (!this.loadedSoundIds.contains(this.soundIdMap.get(soundKey))) {
            // Only one retry is pending at a time: a newer call replaces the older one and its
            // arguments.
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
               pendingRunnable = null;
            }

            // sound not loaded yet: retry later
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    playRingtone(soundKey,loop);
                }
            };
            handler.postDelayed(pendingRunnable, retryDelayMs);
        } else {
            AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
            // Volume is the music stream's current level over its maximum, e.g. 6 of 15 gives 0.4
            // for both channels.
            float amplitudeRatio = audioManager.getStreamVolume(3) * 1.0F / audioManager.getStreamMaxVolume(3);
            // The loop count goes straight to SoundPool: 0 plays once, -1 repeats until
            // stopRingtone.
            if (this.soundIdMap.get(soundKey) != null)
                this.playingStreamId = this.soundPool.play((Integer)this.soundIdMap.get(soundKey),
                        amplitudeRatio, amplitudeRatio, 1, loop, 1.0F);

            Logger2.debug(tag, "playRingtone playingID $playingID");
        }
    }

    public void stopRingtone() {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        if (-1 != this.playingStreamId) {
            this.soundPool.stop(this.playingStreamId);
            this.playingStreamId = -1;
        }

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.loadedSoundIds.add(sampleId);
    }
}
