/*
 * Wraps one platform MediaPlayer, created lazily, behind MediaPlayerBridge. The player's listeners
 * forward each event to the base class's notify methods. A prepared flag, set only by the prepared
 * listener and cleared by stop, reset and release, gates pause, seek, speed, position and
 * duration. A data source call (openDataSource or setDataSourceUrl) creates the player, and it
 * must come before doPrepare, which fails while no player exists.
 */
package com.calnetec.player.bridge.local;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.player.bridge.MediaPlayerBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts the system MediaPlayer to MediaPlayerBridge; used when neither the Hey nor the Exo player is
 * chosen.
 */
public class LocalMediaPlayerBridge extends MediaPlayerBridge {

    /**
     * Null until the first ensurePlayer call and again after doRelease.
     */
    private MediaPlayer player;
    /**
     * Lets calls that the platform player accepts only once prepared be skipped, or answered with
     * 0, before onPrepared and after stop, reset or release.
     */
    private boolean prepared = false;
    /**
     * Last percent reported by the buffering listener; only doReset sets it back to 0.
     */
    private int bufferedPercent = 0;

    public LocalMediaPlayerBridge(boolean async) {
        super("Local", async);
    }

    /**
     * Listeners are attached only when a new player is built, so a player rebuilt after doRelease
     * gets a fresh set tied to the same bridge.
     */
    private MediaPlayer ensurePlayer() {
        if (this.player == null) {
            this.player = new MediaPlayer();
            this.player.setOnPreparedListener(mp -> {
                prepared = true;
                notifyPrepared();
            });
            this.player.setOnCompletionListener(mp -> notifyCompletion());
            this.player.setOnErrorListener((mp, what, extra) -> notifyError(what, extra));
            // Rendering start is also reported as play start, and then every info code goes on,
            // with the listener returning notifyInfo's answer.
            this.player.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    notifyPlayStart();
                }
                return notifyInfo(what, extra);
            });
            this.player.setOnSeekCompleteListener(mp -> notifySeekComplete());
            this.player.setOnVideoSizeChangedListener((mp, width, height) -> notifyVideoSizeChanged(width, height));
            // Repeated percents are dropped; for example 40, 40, 55 gives notifyProgress(40) and
            // then notifyProgress(55).
            this.player.setOnBufferingUpdateListener((mp, percent) -> {
                if (bufferedPercent != percent) {
                    bufferedPercent = percent;
                    notifyProgress(percent);
                }
            });
        }
        return this.player;
    }

    @Override
    protected boolean applySurface(Surface surface) {
        // A surface set before any data source creates the player here.
        ensurePlayer().setSurface(surface);
        return true;
    }

    @Override
    protected void applySpeed(double speed) {
        // A speed set before prepare is ignored here; nothing in this class keeps it for later.
        if (this.player != null && prepared) {
            PlaybackParams params = this.player.getPlaybackParams();
            this.player.setPlaybackParams(params.setSpeed((float) speed));
        }
    }

    @Override
    protected void doStart() {
        // notifyStarted follows start() at once rather than waiting for a player callback.
        ensurePlayer().start();
        notifyStarted();
    }

    @Override
    protected void doStop() {
        if (this.player != null) {
            this.player.stop();
            // Once stopped, position and duration read 0 until the next prepare completes.
            prepared = false;
            notifyStopped();
        }
    }

    @Override
    protected void doRelease(boolean async) {
        if (this.player != null) {
            LogEx.info(this.logTag, "destroyImpl");
            this.player.release();
            // Dropping the reference makes the next ensurePlayer build a new player.
            this.player = null;
            prepared = false;
        }
    }

    @Override
    protected int queryCurrentPosition() {
        return this.player != null && prepared ? this.player.getCurrentPosition() : 0;
    }

    @Override
    protected int queryDuration() {
        return this.player != null && prepared ? this.player.getDuration() : 0;
    }

    @Override
    protected int queryBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    protected long queryPlayPosition() {
        // Same value as queryCurrentPosition, widened to long.
        return queryCurrentPosition();
    }

    @Override
    protected void doPause() {
        // A pause before prepare does nothing and sends no paused event.
        if (this.player != null && prepared) {
            this.player.pause();
            notifyPaused();
        }
    }

    @Override
    protected boolean doPrepare() {
        // No data source has been set, since that is what creates the player; the prepare result
        // arrives later through the prepared listener.
        if (this.player == null) {
            LogEx.info(this.logTag, "local prepareAsyncImpl, no data source");
            return false;
        }
        this.player.prepareAsync();
        return true;
    }

    @Override
    protected void doSeek(int msec) {
        if (this.player != null && prepared) {
            this.player.seekTo(msec);
        }
    }

    @Override
    protected boolean openDataSource(Context context, String url, String cookies, String referer, String user_agent, boolean muted, boolean looping, String sourceTag) {
        // The request headers start as a copy of the base headers, so the per-call values never
        // change the shared map. Cookie, Referer and User-Agent replace any base entry with the
        // same key and are added only when StringUtils.isNotEmpty accepts them.
        Map<String, String> requestHeaders = new HashMap<>(this.headers);
        if (StringUtils.isNotEmpty(cookies)) {
            requestHeaders.put("Cookie", cookies);
        }
        if (StringUtils.isNotEmpty(referer)) {
            requestHeaders.put("Referer", referer);
        }
        if (StringUtils.isNotEmpty(user_agent)) {
            requestHeaders.put("User-Agent", user_agent);
        }
        // Any failure is logged and returned as false, and source keeps its old value.
        try {
            MediaPlayer mp = ensurePlayer();
            mp.setDataSource(context, Uri.parse(url), requestHeaders);
            mp.setLooping(looping);
            // Muted sets both channels to 0; when not muted, the volume is left untouched.
            if (muted) {
                mp.setVolume(0f, 0f);
            }
            this.source = url;
            return true;
        } catch (Exception e) {
            LogEx.warnWithThrowable(this.logTag, e, "openDataSource");
            return false;
        }
    }

    @Override
    protected boolean setDataSourceUrl(Context context, String url) {
        try {
            // Unlike openDataSource, no headers, looping or mute are applied.
            ensurePlayer().setDataSource(context, Uri.parse(url));
            this.source = url;
            return true;
        } catch (Exception e) {
            LogEx.warnWithThrowable(this.logTag, e, "setDataSourceUrl");
            return false;
        }
    }

    @Override
    protected boolean setDataSourceFd(int fd, long offset, long length) {
        // File descriptors are not supported by this bridge.
        return false;
    }

    @Override
    protected void doReset() {
        if (this.player != null) {
            // reset returns the same instance to idle and keeps its listeners, so it can take a
            // new data source.
            this.player.reset();
            prepared = false;
            bufferedPercent = 0;
        }
    }

    @Override
    protected void setAudioSession(int sessionId) {
        // Creates the player when needed, so the session can be set before any data source.
        ensurePlayer().setAudioSessionId(sessionId);
    }
}
