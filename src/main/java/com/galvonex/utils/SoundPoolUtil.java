/*
 * Lazily created singleton holding sound pools: the constructor preloads two clips into a
 * four-stream music pool, while the looping ring-stream notification sound lives in its own pool
 * that playNotification builds on demand and playOrStop starts or stops.
 */
package com.galvonex.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.melvenix.android.config.MelvenixApplication;
import com.ocrm.im.R;

public class SoundPoolUtil {

    private volatile static SoundPoolUtil instance;

    private SoundPool soundPool, notificationPool;
    private int calypsoSoundId, assistantStartSoundId, notificationSoundId, streamId;
    private boolean loaded;

    private SoundPoolUtil() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        calypsoSoundId = soundPool.load(MelvenixApplication.getContext(), R.raw.calypso, 1);
        assistantStartSoundId = soundPool.load(MelvenixApplication.getContext(), R.raw.assistant_start, 1);
    }

    public static SoundPoolUtil getInstance() {
        if (instance == null) {
            synchronized (SoundPoolUtil.class) {
                if (instance == null) {
                    instance = new SoundPoolUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Once the first load has completed, later calls reuse the pool directly; until then each call
     * releases any pending pool and starts a new load whose completion callback sets loaded and
     * applies this call's play value.
     */
    public void playNotification(final boolean play) {
        if (loaded && notificationPool != null) {
            playOrStop(play);
        } else {
            if (notificationPool != null) {
                notificationPool.release();
            }
            notificationPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            notificationPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    loaded = true;
                    playOrStop(play);
                }
            });
            notificationSoundId = notificationPool
                    .load(MelvenixApplication.getContext(), R.raw.notification_call, 1);
        }
    }

    public void playOrStop(final boolean play) {
        if (play) {
            // Loops without end (-1) at 0.8 volume on both channels; streamId keeps only the
            // latest stream, so stop acts on that one. notificationPool must already exist when
            // this is called.
            streamId = notificationPool.play(notificationSoundId, 0.8f, 0.8f, 0, -1, 1);
        } else {
            notificationPool.stop(streamId);
        }
    }
}
