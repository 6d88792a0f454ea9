/*
 * Wraps one MediaPlayerBridge, chosen by playerType, and forwards playback commands and queries to
 * it. Bridge callbacks arrive at the single bridgeListener, which turns each one into a numeric
 * event code. That code and its arguments go to the PlayerCallback set through setCallback. Every
 * forwarding method checks for a null bridge, so after release() commands do nothing and queries
 * return fixed defaults until createBridge builds a new bridge.
 */
package com.calnetec.player;

import android.content.Context;
import android.view.Surface;

import com.calnetec.common.contracts.inner.PlayerCallback;
import com.calnetec.common.log.LogEx;
import com.calnetec.player.base.MediaError;
import com.calnetec.player.bridge.MediaPlayerBridge;
import com.calnetec.player.bridge.exo.ExoPlayerBridge;
import com.calnetec.player.bridge.hey.HeyPlayerBridge;
import com.calnetec.player.bridge.local.LocalMediaPlayerBridge;

/**
 * this MediaPlayer is used as a wrapper interface.
 */
public final class MediaPlayerManager implements MediaError {
    // 上下文对象
    private Context context;

    // 音频回调接口
    private PlayerCallback callback;

    /**
     * Log tag used by createBridge and by the listener's debug output.
     */
    private final String tag = "VexaMediaPlayer.Manager";

    // 4: HeyPlayerBridge, 3: ExoPlayerBridge, other: LocalMediaPlayerBridge
    private int playerType = 4;
    // 音频播放核心对象
    private MediaPlayerBridge bridge;

    /**
     * Uses the default player type and builds its bridge immediately.
     */
    public MediaPlayerManager(Context context){
        this.context = context;

        createBridge(false);
    }

    /**
     * 创建指定媒体播放类型的播放器
     *
     * @param context
     * @param playerType
     */
    public MediaPlayerManager(Context context, int playerType){
        // A requested type 4 may still end up as 3 if createBridge has to fall back.
        this.context = context;
        this.playerType = playerType;

        createBridge(false);

    }

    public MediaPlayerManager(Context context, MediaPlayerBridge bridge){
        this.context = context;
        this.bridge = bridge;
        // Type 2 matches neither 3 nor 4, so a later createBridge(true) builds a
        // LocalMediaPlayerBridge in place of the supplied bridge.
        this.playerType = 2;

        // No createBridge call happens here; the supplied bridge is only attached to this
        // manager's listener.
        bridge.setListener(bridgeListener);
    }

    /**
     * With false, this builds a bridge only when none exists; with true, it always builds a fresh
     * one for the current playerType. The listener is attached to the new bridge before the old
     * one is released. The old one is released only if it was actually replaced.
     */
    public void createBridge(boolean needSetSurface) {
        MediaPlayerBridge old = bridge;
        if (old == null || needSetSurface) {
            if (playerType == 4) {
                bridge = new HeyPlayerBridge(context, false, true);
                // A new HeyPlayerBridge whose canPause() is false is treated as unavailable.
                // playerType becomes 3, so later rebuilds go straight to ExoPlayerBridge.
                if(!bridge.canPause()) {
                    LogEx.info(tag, "VexaPlayer is not available, will use exo player.");
                    bridge = new ExoPlayerBridge(context, false, true);
                    playerType = 3;
                }
            } else if (playerType == 3) {
                bridge = new ExoPlayerBridge(context, false, true);
            } else {
                bridge = new LocalMediaPlayerBridge(true);
            }

            LogEx.info(tag, "createMediaBridge needSetSurface");
        }

        // Runs even when nothing was rebuilt, attaching the listener again to the existing bridge.
        bridge.setListener(bridgeListener);

        if (old != null && old != bridge) {
            old.release(false);
        }

        // Logs through toString, which gives this manager's identity hash in hex.
        LogEx.info(tag, "MediaBridge create player:%s, type:%d, destroyIfExist:%b, last: %s, curr: %s", this, playerType, needSetSurface, old, bridge);
    }




    public int getCurrentPosition() {
        if (bridge == null) {
            return 0;
        }
        return bridge.getCurrentPosition();
    }

    public int getDuration() {
        if (bridge == null) {
            return 0;
        }

        return bridge.getDuration();
    }

    public int getBufferPercentage() {
        if (bridge == null) {
            return 0;
        }

        return bridge.getBufferedPercent();
    }

    public long getCachedPosition() {
        if (bridge == null) {
            return 0;
        }

        return bridge.getPlayPosition();
    }

    public int getPlayerType() {
        return playerType;
    }

    public boolean isEnded() {
        if (bridge != null) {
            return bridge.canSeek();
        }

        return true;
    }

    public boolean isPlaying() {
        return bridge != null && bridge.isLive();
    }

    public boolean isPaused() {
        if (bridge == null) {
            return false;
        }

        return bridge.isBuffering();
    }

    public boolean usesExoOrHeyPlayer() {
        return playerType == 3 ||
                playerType == 4 ||
                playerType == 1;
    }

    public void start() {
        if (bridge != null) {
            bridge.start();
        }
    }

    public void pause() {
        if (bridge != null) {
            bridge.pause2();
        }
    }

    public boolean isSeekable() {
        if (bridge == null) {
            return false;
        }

        return bridge.canSeek();
    }

    public void seekTo(int position) {
        if (bridge != null) {
            bridge.seekTo2(position);
        }
    }

    /**
     * Returns false when there is no bridge; otherwise it returns whatever the bridge reports for
     * starting an asynchronous open with these values.
     */
    public boolean setDataSource(Context context, String href, String mediaId, String title, String thumb, boolean videoType, boolean live, String origSource) {

        if (bridge == null) {
            return false;
        }

        return bridge.openDataSourceAsync(context, href, mediaId, title, thumb, videoType, live, origSource);
    }

    public void setVolume(float volume) {
        if (bridge != null) {
            bridge.setVolume2(volume);
        }
    }

    /**
     * Events raised before a callback is set are dropped, because dispatchEvent then returns
     * false.
     */
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes effect only on the next createBridge call that builds a bridge; the current bridge
     * stays in place.
     */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    @Override
    public String toString() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    public void setSurface(Surface surface) {
        if (bridge != null) {
            bridge.setSurface(surface);
        }
    }

    /**
     * Muting sets the volume to 0 and unmuting sets it to 1, so a level set earlier through
     * setVolume is not restored.
     */
    public void setMuted(boolean muted) {
        if (bridge != null) {
            bridge.setVolume2(muted ? 0f : 1f);
        }
    }

    public void setPlaybackSpeed(float speed) {
        if (bridge != null) {
            bridge.setSpeed(speed);
        }
    }

    /**
     * Unless suppressed, event 24 is dispatched while the bridge still exists. The bridge is then
     * released, its surface is cleared and the field is nulled. Later calls do nothing until
     * createBridge(false) builds a new bridge.
     */
    public void release(boolean supressJsCallback) {
        if(!supressJsCallback) {
            dispatchEvent((byte) 24);
        }

        if(bridge != null) {
            bridge.release(true);
            bridge.setSurface(null);
            bridge = null;
        }
    }

    /**
     * Returns the callback's answer, or false when no callback is set.
     */
    private boolean dispatchEvent(byte event, Object... params) {
        if (callback != null) {
            return callback.onEvent(event, params);
        }

        return false;
    }

    /**
     * Each listener method forwards to dispatchEvent with its own event code. Size, info, failure,
     * progress and buffering events also pass their numeric or boolean arguments.
     */
    private final MediaPlayerBridge.IPlayerListener bridgeListener = new MediaPlayerBridge.IPlayerListener() {
        @Override
        public void onStarted(MediaPlayerBridge mp) {
            dispatchEvent((byte) 15);
        }

        @Override
        public void onStopped(MediaPlayerBridge mp) {
            dispatchEvent((byte) 26);
        }

        @Override
        public void onCompletion(MediaPlayerBridge mp) {
            dispatchEvent((byte) 25);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayerBridge mp, int width, int height) {
            dispatchEvent((byte) 21, width, height);
        }

        @Override
        public void onPrepared(MediaPlayerBridge mp) {
            dispatchEvent((byte) 17);
        }

        @Override
        public void onBufferingStart(MediaPlayerBridge mp) {
            dispatchEvent((byte) 18);
        }

        @Override
        public void onProgress(MediaPlayerBridge mp, int percent) {
            dispatchEvent((byte) 13, percent);
        }

        @Override
        public void onSeekStart(MediaPlayerBridge mp) {
            dispatchEvent((byte) 19);
        }

        @Override
        public void onSeekComplete(MediaPlayerBridge mp) {
            dispatchEvent((byte) 14);
        }


        @Override
        public boolean onInfo(MediaPlayerBridge mp, int what, int extra) {
            LogEx.debug(tag, "onInfo what=" + what + " extra=" + extra);
            dispatchEvent((byte) 16, what, extra);
            // Returns false whatever the callback answered; onFailed does the same.
            return false;
        }

        @Override
        public boolean onFailed(MediaPlayerBridge mp, int what, int extra) {
            LogEx.debug(tag, "onError what=" + what + " extra=" + extra);
            dispatchEvent((byte) 20, what, extra);
            return false;
        }

        @Override
        public void onPaused(MediaPlayerBridge mp) {
            dispatchEvent((byte) 11);
        }

        @Override
        public void onResumed(MediaPlayerBridge mp) {
            dispatchEvent((byte) 23);
        }

        @Override
        public void onPlayStart(MediaPlayerBridge mp) {
            dispatchEvent((byte) 12);
        }

        @Override
        public void onBufferingChanged(MediaPlayerBridge mp, boolean justStartedOrStopped) {
            dispatchEvent((byte) 22, justStartedOrStopped);
        }
    };

    /**
     * Asks the current bridge to refresh, and is skipped after release.
     */
    public void refreshDisplay() {
        if (bridge == null) {
            return;
        }
        bridge.refresh();
    }
}
