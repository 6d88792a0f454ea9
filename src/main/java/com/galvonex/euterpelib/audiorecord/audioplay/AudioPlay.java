/*
 * Routes playback of one audio file through a single shared instance to one of two engines:
 * MediaPlayerPlay for encoded files or AudioTrackPlay for raw PCM streaming. Callers set the path,
 * stream type, context and listeners through chained setters, then call startMediaPlayer or
 * startAudioTrack. The start call records playMode, and isPlaying, stop and release act only on
 * the engine that mode selects. Errors from the MediaPlayer engine come back through onError3,
 * which releases that player before passing the code on.
 */
package com.galvonex.euterpelib.audiorecord.audioplay;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galvonex.euterpelib.utils.FileUtil;

import java.io.File;

/**
 * 音频播放
 *
 */
public class AudioPlay implements
        MediaPlayerPlay.OnErrorListener,
        AudioTrackPlay.OnAudioListener {
    /**
     * Marked volatile so the double-checked lock in getInstance does not let another thread see a
     * partly built instance.
     */
    private static volatile AudioPlay instance = null;

    /*播放文件信息*/
    private int playMode = 1;//播放引擎：1 MediaPlayer(默认) 2 AudioTrack
    private int streamType = AudioManager.STREAM_MUSIC;
    private File file = null;
    private String path = "";

    private MediaPlayer.OnCompletionListener completionListener = null;
    private MediaPlayerPlay mediaPlayerPlay = null;
    private AudioTrackPlay audioTrackPlay = null;
    private OnAudioPlayListener audioPlayListener = null;
    private Context context = null;

    private AudioPlay() {
        mediaPlayerPlay = new MediaPlayerPlay();
        audioTrackPlay = new AudioTrackPlay();
    }

    public static AudioPlay getInstance() {
        if (instance == null) {
            synchronized (AudioPlay.class) {
                if (instance == null) {
                    instance = new AudioPlay();
                }
            }
        }
        return instance;
    }

    /*异常时回调*/
    @Override
    public boolean onError3(int codeType) {
        // The player is released before the caller's listener runs, so the listener sees it
        // already freed; the codes that arrive here are 401, 402 or 403 from
        // MediaPlayerPlay.start.
        mediaPlayerPlay.release();
        if (audioPlayListener != null) {
            audioPlayListener.onError(codeType);
        }
        return false;
    }

    /*判断是否播放中*/
    public boolean isPlaying() {
        if (playMode == 1) {
            return mediaPlayerPlay.isPlaying();
        } else if (playMode == 2) {
            return audioTrackPlay.isPlaying();
        }
        return false;
    }

    /*用AudioTrack播放*/
    public void startAudioTrack() {
        playMode = 2;
        audioTrackPlay.setup(path, streamType, completionListener, this);
        audioTrackPlay.start();
    }

    /*用MediaPlayer播放*/
    public void startMediaPlayer() {
        playMode = 1;
        // The file is looked up again from path whenever none is cached or path is non-empty, so a
        // cached file is reused only when path is empty.
        if (file == null) {
            file = FileUtil.getExistingFile(path);
        } else if (!TextUtils.isEmpty(path)) {
            file = FileUtil.getExistingFile(path);
        }

        mediaPlayerPlay.setup(file, streamType, completionListener,
                this, context);
        mediaPlayerPlay.start();
    }


    /*停播录音*/
    public void stop() {
        if (playMode == 1) {
            mediaPlayerPlay.release();
        } else if (playMode == 2) {
            audioTrackPlay.stop();
        }
    }

    /**
     * Each setter returns the shared instance so calls can be chained, e.g.
     * setPath(p).setStreamType(s).startMediaPlayer().
     */
    public AudioPlay setContext(Context context) {
        this.context = context;
        return getInstance();
    }

    public AudioPlay setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        return getInstance();
    }

    public AudioPlay setAudioPlayListener(OnAudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
        return getInstance();
    }


    public AudioPlay setPath(String path) {
        this.path = path;
        return getInstance();
    }

    public AudioPlay setStreamType(int streamType) {
        this.streamType = streamType;
        return getInstance();
    }

    /**
     * Unlike stop, the MediaPlayer branch here stops and frees the player only if it is currently
     * playing.
     */
    public void release() {
        if (playMode == 1) {
            mediaPlayerPlay.stopPlayback();
        } else if (playMode == 2) {
            audioTrackPlay.cancelTask();
        }
    }

    /**
     * 播放回调接口
     */
    public interface OnAudioPlayListener {
        /**
         * 错误
         */
        boolean onError(int errorCode);
    }
}
