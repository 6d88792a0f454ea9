/*
 * Adapts a HeytapPlayer to the MediaPlayerBridge contract. The data-source calls only build and
 * store a SingleUriMediaSource. The player is created on the first call that needs it, through
 * ensurePlayer, which also registers the shared listener and pushes the current network class to
 * HeytapPlayerManager. doPrepare then hands the stored source to that player, so a data source
 * must be set before prepare or prepare returns false. The position, size and duration queries
 * read the live player and return zero values while no player exists.
 */
package com.calnetec.player.bridge.exo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.calnetec.common.log.LogEx;
import com.calnetec.common.utils.NetworkUtils;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.player.bridge.MediaPlayerBridge;
import com.heytap.heytapplayer.HeytapPlayer;
import com.heytap.heytapplayer.HeytapPlayerManager;
import com.heytap.heytapplayer.source.SingleUriMediaSource;

import java.util.ArrayList;

public class ExoPlayerBridge extends MediaPlayerBridge {

    private final Context appContext;
    /**
     * Fixed at construction; ensurePlayer reads it to choose remote or local creation, so it only
     * matters for the first player built.
     */
    private final boolean remotePlayback;

    private HeytapPlayer player;
    private SingleUriMediaSource mediaSource;
    private boolean userPaused = false;
    private boolean seekPending = false;
    private int bufferedPercent = 0;
    private AllowedOperations allowedOperations = null;
    private boolean metadataReceived = false;

    public ExoPlayerBridge(Context context, boolean debugLogEnabled, boolean remotePlayback) {
        super("Exo", debugLogEnabled);
        this.appContext = context.getApplicationContext();
        this.remotePlayback = remotePlayback;
    }

    @Override
    protected void doReset() {

    }

    @Override
    protected void doSeek(int msec) {
        this.seekPending = true;
        // The target is moved one millisecond earlier and clamped at zero: 5000 becomes 4999,
        // while 0 or any negative value becomes 0.
        int target = msec > 0 ? (msec - 1) : 0;
        ensurePlayer(this.appContext).seekTo(target);
    }

    @Override
    protected void setAudioSession(int id) {

    }

    @Override
    protected boolean setDataSourceFd(int fd, long offset, long length) {
        return false;
    }

    @Override
    protected boolean openDataSource(Context context, String url, String cookies, String userAgent,
                                     String referer, boolean autoPlay, boolean looping,
                                     String drmScheme) {
        Uri uri = Uri.parse(url);
        // Headers are collected as a flat name, value, name, value sequence, so with both present
        // the array is Cookie, its value, Referer, its value.
        ArrayList<String> headerList = new ArrayList<>();
        if (StringUtils.isNotEmpty(cookies)) {
            headerList.add("Cookie");
            headerList.add(cookies);
        }
        if (StringUtils.isNotEmpty(referer)) {
            headerList.add("Referer");
            headerList.add(referer);
        }
        // With neither cookie nor referer set, the source receives null rather than an empty
        // array.
        String[] headers = null;
        if (!headerList.isEmpty()) {
            headers = new String[headerList.size()];
            headerList.toArray(headers);
        }

        // Only stores the source; nothing is loaded until doPrepare passes it to the player.
        this.mediaSource = new SingleUriMediaSource(uri, userAgent, headers, drmScheme, looping);
        return true;
    }

    @Override
    protected boolean setDataSourceUrl(Context context, String url) {
        // Builds the source from the URL alone, with no headers, user agent, DRM scheme or looping
        // flag.
        this.mediaSource = new SingleUriMediaSource(url);
        return true;
    }

    @Override
    public void setVolume2(@Nullable float volume) {
        ensurePlayer(this.appContext).setVolume(volume);
    }

    @Override
    protected boolean applySurface(final Surface surface) {
        ensurePlayer(this.appContext).setVideoSurface(surface);
        return true;
    }

    @Override
    protected void applySpeed(double rate) {
        ensurePlayer(this.appContext).setPlaybackParameters(new PlaybackParameters((float) rate));
    }

    @Override
    protected void doStart() {
        LogEx.info(this.logTag, "exo startImpl: ");
        ensurePlayer(this.appContext).setPlayWhenReady(true);
        // notifyStarted fires right after play-when-ready is requested, not when the player
        // reports that playback has actually begun.
        notifyStarted();
    }

    @Override
    protected void doStop() {
        ensurePlayer(this.appContext).stop();
    }

    @Override
    protected void doRelease(boolean clear) {
        if (this.player != null) {
            LogEx.info(this.logTag, "destroyImpl");
            this.player.release();
        }
    }

    @Override
    protected int queryCurrentPosition() {
        if (this.player != null) {
            // getCurrentPosition is a long in milliseconds, narrowed here to int.
            int positionMillis = (int) player.getCurrentPosition();
            int bufferedPercentNow = this.player.getBufferedPercentage();
            // notifyProgress fires only when the buffered percentage differs from the last polled
            // value, so repeated polls at the same value emit nothing; position polling is what
            // carries buffering progress out of this class.
            if (this.bufferedPercent != bufferedPercentNow) {
                this.bufferedPercent = bufferedPercentNow;
                notifyProgress(this.bufferedPercent);
            }
            return positionMillis;
        }
        return 0;
    }

    @Override
    protected int queryDuration() {
        if (this.player == null) {
            return 0;
        }
        long duration = this.player.getDuration();
        // 时长未知
        if (duration == -9223372036854775807L) {
            return -1;
        }
        // The long duration is narrowed to int milliseconds.
        return (int) duration;
    }

    @Override
    protected int queryBufferedPercent() {
        // Always 0 here; buffered progress reaches listeners through notifyProgress in
        // queryCurrentPosition instead.
        return 0;
    }

    public int getVideoWidth() {
        int width = 0;
        if (this.player != null) {
            // Width stays 0 until the player exists and reports a video format.
            Format videoFormat = this.player.getVideoFormat();
            if (videoFormat != null) {
                width = videoFormat.width;
            }
        }
        return width;
    }

    public int getVideoHeight() {
        int height = 0;
        if (this.player != null) {
            Format videoFormat = this.player.getVideoFormat();
            if (videoFormat != null) {
                height = videoFormat.height;
            }
        }
        return height;
    }

    @Override
    protected long queryPlayPosition() {
       // Always returns 0 in this class.
       return 0;
    }

    public void updateNetworkType() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo3(this.appContext);
        // A null NetworkInfo is treated as having no connection.
        if (info == null) {
            // 网络不通
            HeytapPlayerManager.setNetworkType(2);
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // WiFi网络
                HeytapPlayerManager.setNetworkType(0);
            } else {
                // 其他网络
                HeytapPlayerManager.setNetworkType(1);
            }
        }
    }

    private HeytapPlayer ensurePlayer(Context context) {
        if (this.player == null) {
            if (this.remotePlayback) {
                this.player = HeytapPlayerManager.createRemotePlayer(context);
            } else {
                this.player = HeytapPlayerManager.createPlayer(context);
            }
            // The network class is pushed only when a player is created here; later network
            // changes need an explicit call to updateNetworkType.
            updateNetworkType();
            // One listener object is registered under all four interfaces it implements.
            this.player.addListener(this.playerListener);
            this.player.addHeytapListener(this.playerListener);
            this.player.addVideoListener(this.playerListener);
            this.player.addMetadataOutput(this.playerListener);
            this.player.setPauseLoadingWhenNotPlay(false);
        }
        return this.player;
    }

    @Override
    public boolean isLive() {
        // True whenever both dimensions are 0, which also covers having no player or no video
        // format yet.
        return getVideoWidth() == 0 && getVideoHeight() == 0;
    }

    @Override
    protected boolean queryBuffering() {
        // Reports whether the current window is dynamic, and false when there is no player.
        return this.player != null && this.player.isCurrentWindowDynamic();
    }

    @Override
    protected void doPause() {
        ensurePlayer(this.appContext).setPlayWhenReady(false);
        notifyPaused();
    }

    @Override
    protected boolean doPrepare() {
        // Needs a source from openDataSource or setDataSourceUrl; without one it returns false and
        // no player is created.
        if (null != this.mediaSource) {
            LogEx.info(this.logTag, "exo prepareAsyncImpl: ");
            ensurePlayer(this.appContext).prepare(this.mediaSource);
            return true;
        }else {
            LogEx.info(this.logTag, "exo prepareAsyncImpl, mediaSource is null: ");
            return false;
        }
    }

    private final HeytapPlayerListener playerListener = new HeytapPlayerListener() {

        @Override
        public void onMetadata(Metadata metadata) {
            LogEx.debug(logTag, "onMetadata");
            // Each metadata event replaces allowedOperations with a new instance that has all
            // three flags true; the other callbacks keep the interfaces' default behaviour.
            allowedOperations = new AllowedOperations(true, true, true);
        }
    };

    /**
     * Combines the four listener interfaces into one type, so that a single anonymous instance can
     * be registered for all of them in ensurePlayer.
     */
    private static abstract class HeytapPlayerListener implements Player.EventListener,
            HeytapPlayer.HeytapPlayerListener, VideoListener, MetadataOutput {
    }
}
