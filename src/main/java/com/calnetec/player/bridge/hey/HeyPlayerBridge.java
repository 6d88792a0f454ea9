/*
 * Adapts a HeymediaPlayer to MediaPlayerBridge. The data-source calls record the URL and build
 * OkHttp parameters carrying the user agent plus the cookie and referer headers. doPrepare turns
 * these into a MediaSource and passes it to the player. The player is created on first need by
 * ensurePlayer, which sizes its buffers for the current network and attaches the message receiver.
 * The player reports microseconds, which are divided by 1000 for the millisecond-based bridge. On
 * release, when a URL was prepared, the bridge sends a playback-result report through
 * ExternalBrowserCommands at most once, before the player is destroyed.
 */
package com.calnetec.player.bridge.hey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.registrants.ExternalBrowserCommands;
import com.calnetec.common.utils.NetworkUtils;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.player.bridge.MediaPlayerBridge;
import com.heytap.heymedia.common.MediaSource;
import com.heytap.heymedia.common.MediaSourceFactory;
import com.heytap.heymedia.player.HeymediaPlayer;
import com.heytap.heymedia.player.HeymediaPlayerFactory;
import com.heytap.heymedia.player.MessageReceiver;
import com.heytap.heymedia.player.PlaybackResult;
import com.heytap.heymedia.player.PlaybackStatus;
import com.heytap.heymedia.player.RepeatMode;
import com.heytap.heymedia.player.datasource.okhttp.OkHttpDataSourceParam;
import com.heytap.heymedia.player.mediainfo.MediaStreamInfo;
import com.heytap.heymedia.player.mediainfo.MediaType;
import com.heytap.heymedia.player.mediainfo.VideoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class HeyPlayerBridge extends MediaPlayerBridge {

    /**
     * The constructor assigns true whatever argument it is given, so ensurePlayer always takes the
     * remote-player branch.
     */
    private final boolean remotePlayback;
    private final Context appContext;
    private HeymediaPlayer mediaPlayer;
    private String mediaUrl;
    private OkHttpDataSourceParam httpParams;
    /**
     * Holds -1 until doPrepare stores the value returned by prepare; doRelease logs it.
     */
    private int prepareToken = -1;
    private boolean firstFrameRendered = false;
    private boolean seekInProgress = false;
    private boolean bufferingStarted;
    private boolean rebuffering;
    private int bufferedPercent = 0;
    private AllowedOperations allowedOperations = null;
    private boolean reportSent = false;
    private boolean destroyed = false;
    /**
     * Set in doPrepare once a URL exists; finishBuffering sends the report only when this is true.
     */
    private boolean prepared = false;
    private PlaybackResult playbackResult = null;
    private int lastEventCode = -1;
    /**
     * Static, so all instances share it; a report with error code 0 resets it to 0.
     */
    private static int lastErrorCode = 0;

    public HeyPlayerBridge(Context context, boolean enableDebugLog, boolean remotePlayback) {
        super("HeyPlayer", enableDebugLog);
        this.appContext = context.getApplicationContext();
        //强行定义远程播放
        this.remotePlayback = true;
    }

    private void reportPlaybackResult(PlaybackResult pr ) {
        Map<String, String> reportArgs = new HashMap();
        reportArgs.put("act_mode", "20083398");
        reportArgs.put("extra", this.source);
        reportArgs.put("browser_status", "");
        reportArgs.put("player", "HeyPlayer");
        reportArgs.put("url", pr.getUrl());
        reportArgs.put("pageUrl", this.source);
        // The value comes from getResultCode, which is 0, -2 or -1.
        reportArgs.put("playResult", String.valueOf(getResultCode(pr)));
        reportArgs.put("firstRenderTime", String.valueOf(pr.getFirstRenderTimeMs()));
        reportArgs.put("videoFormat", pr.getVideoDecoderName());
        reportArgs.put("audioFormat", pr.getAudioDecoderName());
        reportArgs.put("container", pr.getMuxType().toString());

        LogEx.debug(logTag, "VideoStartRate firstRenderTime:" + pr.getFirstRenderTimeMs()
                + ",playbackResult:" + getResultCode(pr));

        // The errorCode entry is added only for a nonzero code; the success path resets the shared
        // lastErrorCode instead.
        if (pr.getErrorCode() != 0) {
            reportArgs.put("errorCode", String.valueOf(pr.getErrorCode()));
        } else {
            lastErrorCode = 0;
        }
        // canPause in this class always returns true, so this entry is added only if a subclass
        // overrides canPause.
        if (!canPause()) {
            reportArgs.put("playerAvailable", "0");
        }
        reportArgs.put("extraData", pr.getExtraData());

        ExternalBrowserCommands.getInstance().sendCommand(
                1001, reportArgs, null, true);
        LogEx.info(logTag, "Report playback result, error code: \n" + pr.getErrorCode());
    }

    private void reportOnce() {
        if (!reportSent) {
            // The flag is set before the result is fetched, and it is cleared again when no result
            // is available, so a later call can retry once the player has one.
            reportSent = true;
            if (playbackResult == null) {
                // A stored playbackResult takes precedence; the player is asked only when none is
                // stored.
                playbackResult = this.mediaPlayer.getPlaybackResult();
            }
            if (playbackResult == null) {
                reportSent = false;
                return;
            }
            // Listeners get the stop notification before the report is sent.
            notifyStopped();
            reportPlaybackResult(playbackResult);
        }
    }

    private HeymediaPlayer ensurePlayer(Context context) {
        if (this.mediaPlayer == null) {
            if (remotePlayback) {
                this.mediaPlayer = HeymediaPlayerFactory.createRemotePlayer(context);
            } else {
                this.mediaPlayer = HeymediaPlayerFactory.createLocalPlayer(context);
            }
            // This must run after mediaPlayer is assigned, because updateNetworkBuffers does
            // nothing while mediaPlayer is null.
            updateNetworkBuffers();
            this.mediaPlayer.addMessageReceiver(messageReceiver);
        }
        return this.mediaPlayer;
    }

    /**
     * Declares no methods, so every MessageReceiver callback keeps the interface's default
     * behaviour.
     */
    private class MediaMessageReceiver implements MessageReceiver {
    }

    private final MediaMessageReceiver messageReceiver = new MediaMessageReceiver();

    private int getResultCode(@NonNull PlaybackResult pr) {
        // For example, error 0 with a first render at 250 ms gives 0, error 0 with a first-render
        // time of 0 gives -2, and any nonzero error gives -1.
        if (pr.getErrorCode() == 0) {
            if (pr.getFirstRenderTimeMs() <= 0) {
                // 播放起来了，但没有画面
                return -2;
            }
            return 0;
        }
        return -1;
    }

    private void sendBufferingEvent() {
        // The first code is sent while either the initial or the re-buffering flag is set;
        // otherwise the second code is sent.
        boolean acceptInfo = bufferingStarted || rebuffering;
        if (acceptInfo) {
            lastEventCode = -1;
            notifyInfo(701, 0);
        } else {
            lastEventCode = -1;
            notifyInfo(702, 0);
        }
    }

    // 如果此时有loading，应该先处理loading
    private void finishBuffering() {
        if (bufferingStarted) {
            // The flag is cleared before sendBufferingEvent runs; with rebuffering false, this
            // makes it send the second code, closing the buffering period.
            bufferingStarted = false;
            sendBufferingEvent();
        }

        if (mediaUrl != null && prepared) {
            reportOnce();
        }
    }

    @Override
    protected void doReset() {

    }

    @Override
    protected void doSeek(int msec) {
        // The player seeks in microseconds: 5000 ms becomes 4999 ms and then 4,999,000 µs; zero or
        // a negative value gives 0.
        msec = msec > 0 ? (msec - 1) : 0;
        seekInProgress = true;
        ensurePlayer(this.appContext).seekTo(msec * 1000L);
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
        // The cookie value is replaced with asterisks in the log.
        LogEx.debug(logTag,  "url:" + url + " cookies:" + (StringUtils.isNotEmpty(cookies) ? "***" : "")
                + " userAgent:" + userAgent + " referer:" + referer);
        this.mediaUrl = url;
        Uri uri = Uri.parse(mediaUrl);
        Map<String, String> headers = new HashMap<>();
        if (StringUtils.isNotEmpty(cookies)) {
            headers.put("Cookie", cookies);
        }
        if (StringUtils.isNotEmpty(referer)) {
            headers.put("Referer", referer);
            // The referer is also passed to setSource.
            setSource(referer);
        }
        httpParams = new OkHttpDataSourceParam();
        httpParams.setUserAgent(userAgent);
        httpParams.setHeaders(headers);
        // Looping is applied only if a player already exists at this point; this method does not
        // store the flag anywhere.
        if (this.mediaPlayer != null) {
            mediaPlayer.setRepeatMode(looping ? RepeatMode.kOne : RepeatMode.kOff);
        }
        return true;
    }

    @Override
    protected boolean setDataSourceUrl(Context context, String url) {
        // httpParams is left as it was, so headers from an earlier openDataSource still apply, or
        // it stays null if there were none.
        this.mediaUrl = url;
        return true;
    }

    @Override
    public void setVolume2(@Nullable float volume) {
        // The volume is dropped when no player exists, whereas applySurface creates one.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume);
        }
    }

    @Override
    protected boolean applySurface(final Surface surface) {
        ensurePlayer(this.appContext).setVideoSurface(surface);
        return true;
    }

    @Override
    public void setLooping(boolean looping) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setRepeatMode(looping ? RepeatMode.kOne : RepeatMode.kOff);
        }
    }

    @Override
    protected void applySpeed(double rate) {
        ensurePlayer(this.appContext).setSpeed((float) rate);
    }

    @Override
    protected void doStart() {
        LogEx.info(this.logTag, "HeyMedia startImpl: ");
        // Starting clears the destroyed flag that doRelease sets.
        destroyed = false;
        ensurePlayer(this.appContext).play();
    }

    @Override
    protected void doStop() {
        ensurePlayer(this.appContext).stop();
    }

    @Override
    protected void doRelease(boolean clear) {
        if (this.mediaPlayer != null) {
            LogEx.info(this.logTag, "destroying player " + prepareToken);
            destroyed = true;
            // The player is stopped first, and finishBuffering then runs while the player still
            // exists, because reportOnce may read getPlaybackResult from it; destroy comes last.
            this.mediaPlayer.stop();
            finishBuffering();
            this.mediaPlayer.destroy();
        }
    }

    @Override
    protected int queryCurrentPosition() {
        long playbackPosition = 0, dur = 0;
        if (this.mediaPlayer != null
                && this.mediaPlayer.getPlaybackStatus() != PlaybackStatus.End) {
            playbackPosition = this.mediaPlayer.getCurrentTimestampUs() / 1000;
            dur = (int) (this.mediaPlayer.getMediaInfo() == null ? 0
                    : this.mediaPlayer.getMediaInfo().getDurationUs() / 1000);
          // For example, a duration of 200000 ms with a buffered timestamp of 50000 ms gives 50000
          // × 100 / 200000 = 25; a zero duration gives 0.
          int bufferedPercentNow = dur == 0 ? 0 : (int) (this.mediaPlayer.getCurrentBufferedTimestampUs() / 1000) * 100 / (int) dur;
            if (this.bufferedPercent != bufferedPercentNow) {
                this.bufferedPercent = bufferedPercentNow;
                notifyProgress(this.bufferedPercent);
            }
            return (int) playbackPosition;
        }
        return 0;
    }

    @Override
    protected void onRefresh() {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.update();
        }
    }

    @Override
    protected int queryDuration() {
        long duration = 0;
        if (this.mediaPlayer == null) {
            return 0;
        }
        // Microseconds are converted to milliseconds, and the result is 0 when there is no media
        // info yet.
        duration = this.mediaPlayer.getMediaInfo() == null ? 0 : this.mediaPlayer.getMediaInfo().getDurationUs() / 1000;
        return (int) duration;
    }

    @Override
    protected int queryBufferedPercent() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        return (int)this.mediaPlayer.getCurrentBufferedPercent();
    }

    public int getVideoWidth() {
        int width = 0;
        if (this.mediaPlayer != null) {
            // The videoWidth value held by the base class wins when it is positive; otherwise the
            // width of the first video stream is used.
            if (this.videoWidth > 0) return this.videoWidth;
            if (this.mediaPlayer.getMediaInfo() != null) {
                MediaStreamInfo[] videoStreams = this.mediaPlayer.getMediaInfo().getStreams(MediaType.VIDEO);
                if (videoStreams != null && videoStreams.length > 0) {
                    VideoStreamInfo videoStreamInfo = (VideoStreamInfo) this.mediaPlayer.getMediaInfo().getStreams(MediaType.VIDEO)[0];
                    if (videoStreamInfo != null) {
                        width = videoStreamInfo.getWidth();
                    }
                }
            }
        }
        return width;
    }

    public int getVideoHeight() {
        int height = 0;
        if (this.mediaPlayer != null) {
            // As in getVideoWidth, a positive videoHeight from the base class takes precedence
            // over the first video stream.
            if (this.videoHeight > 0) return this.videoHeight;
            if (this.mediaPlayer.getMediaInfo() != null) {
                MediaStreamInfo[] videoStreams = this.mediaPlayer.getMediaInfo().getStreams(MediaType.VIDEO);
                if (videoStreams != null && videoStreams.length > 0) {
                    VideoStreamInfo videoStreamInfo = (VideoStreamInfo) this.mediaPlayer.getMediaInfo().getStreams(MediaType.VIDEO)[0];
                    if (videoStreamInfo != null) {
                        height = videoStreamInfo.getHeight();
                    }
                }
            }
        }
        return height;
    }

    @Override
    protected long queryPlayPosition() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        // Returns the player's buffer speed cast to long, and 0 when there is no player.
        return (long)this.mediaPlayer.getBufferSpeed();
    }

    public void updateNetworkBuffers() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo3(this.appContext);
        // Skipped when there is no active network or no player yet.
        if (info != null && mediaPlayer != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // 如果当前是Wi-Fi网络
                this.mediaPlayer.setFirstPlaybackBufferDurationUs(100 * 1000);
                this.mediaPlayer.setMaxBufferDurationUs(300 * 1000 * 1000);
                this.mediaPlayer.setRebufferPlaybackBufferDurationUs(30 * 1000 * 1000);
            } else {
                // 如果当前是其他网络，比如Mobile网络
                this.mediaPlayer.setFirstPlaybackBufferDurationUs(100 * 1000);
                this.mediaPlayer.setMaxBufferDurationUs(30 * 1000 * 1000);
                this.mediaPlayer.setRebufferPlaybackBufferDurationUs(5 * 1000 * 1000);
            }
        }
    }

    @Override
    public boolean isLive() {
        // Unlike a bare dimension check, this also requires media info to be present, so it stays
        // false before the stream is parsed.
        return this.mediaPlayer != null && this.mediaPlayer.getMediaInfo() != null && getVideoHeight() == 0 && getVideoWidth() == 0;
    }

    @Override
    protected boolean queryBuffering() {
        // Returns the media info's live-stream flag, and false until media info exists.
        return this.mediaPlayer != null && this.mediaPlayer.getMediaInfo() != null && this.mediaPlayer.getMediaInfo().isLiveStream();
    }

    @Override
    protected void doPause() {
        ensurePlayer(this.appContext).pause();
        // ensurePlayer returns the same instance on both calls; notifyPlayStart is sent only when
        // the pause leaves the status at Completed.
        if(ensurePlayer(this.appContext).getPlaybackStatus() == PlaybackStatus.Completed) {
            notifyPlayStart();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    protected boolean doPrepare() {
        if (null != this.mediaUrl) {
            LogEx.info(this.logTag, "exo prepareAsyncImpl: ");
            prepared = true;
            // The source is built from the URL and the current httpParams, which may be null if
            // only setDataSourceUrl was called.
            MediaSource mediaSource = MediaSourceFactory.createMediaSource(mediaUrl, httpParams, 0L);
            prepareToken = ensurePlayer(this.appContext).prepare(mediaSource);
            return true;
        }else {
            LogEx.info(this.logTag, "exo prepareAsyncImpl, mediaSource is null: ");
            return false;
        }
    }
}
