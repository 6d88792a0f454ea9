/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import com.heytap.heymedia.common.MediaSource;
import com.heytap.heymedia.player.mediainfo.MediaInfo;
import com.heytap.heymedia.player.mediainfo.MediaStreamInfo;
import com.heytap.heymedia.player.mediainfo.MediaType;
import com.heytap.heymedia.player.mediainfo.VideoStreamInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player of one media source at a time, on android.media.MediaPlayer. Times are in
 * microseconds; the buffering settings are kept (the platform player buffers by itself).
 */
public class HeymediaPlayer {
    private final Context context;
    private final List<MessageReceiver> receivers = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private PlaybackStatus status = PlaybackStatus.Idle;
    private MediaInfo mediaInfo;
    private MediaSource source;
    private int token;
    private int bufferedPercent;
    private long prepareStartMs;
    private long firstRenderMs;
    private int errorCode;
    private String errorExtra = "";
    private boolean looping;
    private float volume = 1f;
    private float speed = 1f;
    private Surface surface;
    private long firstBufferUs;
    private long maxBufferUs;
    private long rebufferUs;

    HeymediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addMessageReceiver(MessageReceiver receiver) {
        receivers.add(receiver);
    }

    private void setStatus(PlaybackStatus newStatus) {
        status = newStatus;
        for (MessageReceiver r : receivers) {
            r.onPlaybackStatusChanged(newStatus);
        }
    }

    /** Starts preparing the source; returns this preparation's number. */
    public int prepare(MediaSource mediaSource) {
        releasePlayer();
        source = mediaSource;
        errorCode = 0;
        errorExtra = "";
        firstRenderMs = 0;
        bufferedPercent = 0;
        mediaInfo = null;
        MediaPlayer p = new MediaPlayer();
        player = p;
        p.setLooping(looping);
        p.setVolume(volume, volume);
        if (surface != null) {
            p.setSurface(surface);
        }
        p.setOnPreparedListener(mp -> {
            List<MediaStreamInfo> streams = new ArrayList<>();
            if (mp.getVideoWidth() > 0) {
                streams.add(new VideoStreamInfo(mp.getVideoWidth(), mp.getVideoHeight()));
            }
            mediaInfo = new MediaInfo(mp.getDuration() * 1000L, streams);
            if (mediaSource.getStartPositionUs() > 0) {
                mp.seekTo((int) (mediaSource.getStartPositionUs() / 1000));
            }
            setStatus(PlaybackStatus.Paused);
        });
        p.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && firstRenderMs == 0) {
                firstRenderMs = SystemClock.elapsedRealtime() - prepareStartMs;
            }
            return false;
        });
        p.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        p.setOnCompletionListener(mp -> setStatus(PlaybackStatus.Completed));
        p.setOnErrorListener((mp, what, extra) -> {
            errorCode = what;
            errorExtra = String.valueOf(extra);
            for (MessageReceiver r : receivers) {
                r.onError(what, errorExtra);
            }
            setStatus(PlaybackStatus.Error);
            return true;
        });
        try {
            p.setDataSource(context, Uri.parse(mediaSource.getUrl()),
                mediaSource.getParams() == null ? null : mediaSource.getParams().getHeaders());
            prepareStartMs = SystemClock.elapsedRealtime();
            setStatus(PlaybackStatus.Preparing);
            p.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            errorCode = -1;
            errorExtra = String.valueOf(e.getMessage());
            setStatus(PlaybackStatus.Error);
        }
        return ++token;
    }

    public void play() {
        if (player != null && (status == PlaybackStatus.Paused || status == PlaybackStatus.Completed)) {
            player.start();
            applySpeed();
            setStatus(PlaybackStatus.Playing);
        }
    }

    public void pause() {
        if (player != null && status == PlaybackStatus.Playing) {
            player.pause();
            setStatus(PlaybackStatus.Paused);
        }
    }

    public void stop() {
        if (player != null && (status == PlaybackStatus.Playing || status == PlaybackStatus.Paused)) {
            player.pause();
            player.seekTo(0);
            setStatus(PlaybackStatus.Paused);
        }
    }

    public void seekTo(long positionUs) {
        if (player != null && status != PlaybackStatus.Preparing && status != PlaybackStatus.Idle) {
            player.seekTo((int) (positionUs / 1000));
        }
    }

    public void destroy() {
        releasePlayer();
        setStatus(PlaybackStatus.End);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Polled by the caller; the platform player updates itself. */
    public void update() {
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (player != null && status == PlaybackStatus.Playing) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** Whether video frames are drawn: without a surface only the sound plays. */
    public void setVideoEnabled(boolean enabled) {
        if (player != null) {
            player.setSurface(enabled ? surface : null);
        }
    }

    public void setRepeatMode(RepeatMode mode) {
        looping = mode == RepeatMode.kOne;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setFirstPlaybackBufferDurationUs(long us) {
        firstBufferUs = us;
    }

    public void setMaxBufferDurationUs(long us) {
        maxBufferUs = us;
    }

    public void setRebufferPlaybackBufferDurationUs(long us) {
        rebufferUs = us;
    }

    public PlaybackStatus getPlaybackStatus() {
        return status;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getCurrentTimestampUs() {
        return player == null || mediaInfo == null ? 0 : player.getCurrentPosition() * 1000L;
    }

    public long getCurrentBufferedTimestampUs() {
        return mediaInfo == null ? 0 : mediaInfo.getDurationUs() * bufferedPercent / 100;
    }

    public float getCurrentBufferedPercent() {
        return bufferedPercent;
    }

    /** Download speed: the platform player does not report it. */
    public double getBufferSpeed() {
        return 0;
    }

    public PlaybackResult getPlaybackResult() {
        return new PlaybackResult(source == null ? "" : source.getUrl(), firstRenderMs, "", errorCode, errorExtra);
    }
}
