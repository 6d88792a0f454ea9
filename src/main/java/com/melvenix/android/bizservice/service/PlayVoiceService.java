/*
 * Plays audio files through one shared MediaPlayer owned by a lazily created singleton. When
 * playback completes, it broadcasts PLAY_END to the registered callbacks.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaPlayer;
import android.os.Message;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IPlayVoiceService;

import java.io.IOException;

public class PlayVoiceService extends BaseService<IPlayVoiceService.ICallback, IPlayVoiceService.UpdateType> implements IPlayVoiceService {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PlayVoiceService instance;

    private MediaPlayer player;

    public static PlayVoiceService getInstance() {
        PlayVoiceService p = instance;
        if (p == null) {
            synchronized (PlayVoiceService.class) {
                p = instance;
                if (p == null) {
                    instance = p = new PlayVoiceService();
                }
            }
        }
        return p;
    }

    private PlayVoiceService() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                broadcast(UpdateType.PLAY_END);

            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, so it calls the
                // completion listener. Clients therefore also get onCompletion after a playback
                // error.
                return false;
            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void dispatch(IPlayVoiceService.ICallback lsn, IPlayVoiceService.UpdateType r, Object... params) {
        switch (r) {
            case PLAY_END:
                lsn.onCompletion();
                break;
        }

    }

    /**
     * The path argument is not used; whatever is playing is paused, whatever path is passed.
     */
    public void pause(String path) {
        if (player != null) {
            player.pause();
        }
    }

    public boolean play(String path) {
        boolean isPlay = true;
        try {
            // reset returns the player to idle from any state, so a new source can be set even
            // after an earlier play, pause or stop.
            player.reset();
            player.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (IOException e) {
            // Only IOException yields false; other exceptions from setDataSource or prepare
            // propagate to the caller.
            isPlay = false;
        }
        return isPlay;
    }

    /**
     * The path argument is ignored. After stop, only play (which resets and re-prepares) can start
     * this player again.
     */
    public void stop(String path) {
        if (player != null) {
            player.stop();
        }
    }
}
