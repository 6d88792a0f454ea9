/*
 * Plays an encoded audio file with a MediaPlayer that is prepared asynchronously and started from
 * its prepared callback. setup stores the file, stream type, listeners and context. start stops
 * any current playback, reuses or recreates the player, gives it the file's descriptor and calls
 * prepareAsync. For the voice-call stream it turns the speakerphone off and switches to in-call
 * mode, and completion, errors, stop and release set the mode back to normal. Failures reach the
 * OnErrorListener as 401 when the data source cannot be set, 402 when the player reports an error,
 * and 403 on an IllegalArgumentException.
 */
package com.galvonex.euterpelib.audiorecord.audioplay;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 音频播放
 *
 */
public class MediaPlayerPlay extends AudioPlayBase implements IAudioPlay {
    /*播放文件信息*/
    private MediaPlayer mediaPlayer = null;//实例
    private AudioManager audioManager = null;//喇叭
    private int streamType = AudioManager.STREAM_MUSIC;//媒体音乐
    private File file = null;

    private OnErrorListener errorListener = null;//回调
    private MediaPlayer.OnCompletionListener completionListener = null;
    private Context context = null;

    public void setup(File file, int streamType,
                      MediaPlayer.OnCompletionListener completionListener,
                      MediaPlayerPlay.OnErrorListener errorListener, Context context) {
        this.file = file;
        this.streamType = streamType;
        this.completionListener = completionListener;
        this.errorListener = errorListener;
        this.context = context;
    }

    public boolean isPlaying() {
        try {
            // isPlaying on a released player throws IllegalStateException, which is caught here
            // and treated as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            LogUtil.log("播放异常：判断是否播放中 error " + e.toString());
        }
        return false;
    }

    /*开始播放*/
    public void start() {
        LogUtil.log("开始播放语音(MediaPlayer)");

        //判断播放前要先停掉上一个播放
        stopPlayback();


        if (file == null) {
            LogUtil.log("播放文件：error 没有可播放的文件。");
            return;
        }

        // A file that is empty or missing, so its length is 0, is only logged, and no error code
        // is sent.
        if (file.length() > 0) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();//创建MediaPlayer
            } else {
                // reset on a player that stopPlayback or completion has already released throws
                // IllegalStateException, so a new player replaces it.
                try {
                    mediaPlayer.reset();//重播(重置初始化)
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();//创建MediaPlayer
                }
            }

            if (context != null) {
                audioManager = (AudioManager)
                        context.getSystemService(Context.AUDIO_SERVICE);
            }
            // Only the voice-call stream changes routing: the speakerphone is turned off and the
            // mode set to MODE_IN_CALL.
            if (streamType == AudioManager.STREAM_VOICE_CALL && audioManager != null) {
                audioManager.setSpeakerphoneOn(false);//使用耳机
                audioManager.setMode(AudioManager.MODE_IN_CALL);//模式
            }

            //播放
            FileInputStream fileInputStream = null;
            try {
                //文件已录制好才能播放
                mediaPlayer.setAudioStreamType(streamType);
                // The internal listener is registered in place of the caller's, so the player and
                // audio mode are cleaned up after the caller is notified.
                mediaPlayer.setOnCompletionListener(internalCompletionListener);//播放结束回调

                try {
                    fileInputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    LogUtil.log("播放文件：error 文件读取失败(2)。");
                    if (audioManager != null) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    return;
                }
                boolean isDataSource = false;
                try {
                    // Offset 0 and the full file length give the whole file to the player through
                    // the stream's descriptor.
                    mediaPlayer.setDataSource(fileInputStream.getFD(), 0, file.length());//传入文件流
                    isDataSource = true;
                } catch (IOException e) {
                    LogUtil.log("播放文件：setDataSource error：" + e.toString());
                }
                if (!isDataSource) {
                    if (errorListener != null) {
                        errorListener.onError3(401);
                    }
                    if (audioManager != null) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    return;
                }

                //播放错误回调
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.log("播放文件：error 播放失败回调：" + mp + " " + what + " " + extra);
                        if (errorListener != null) {
                            errorListener.onError3(402);
                        }
                        if (audioManager != null) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                        return false;
                    }
                });

                //异步准备--然后回调播放
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The field may have been set to null by release while preparation was
                        // pending, and then start is skipped.
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();//准备

            } catch (IllegalArgumentException e) {
                LogUtil.log("播放文件：error 播放失败：e:" + e.toString());
                if (errorListener != null) {
                    errorListener.onError3(403);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } finally {
                // The finally block closes the file stream on every exit from the try, including
                // the early returns above.
                IoUtil.closeQuietly(fileInputStream);
            }
        } else {
            LogUtil.log("播放文件：error 文件读取失败(1)。");
        }
    }

    /**
     * As a field initializer it exists before start registers it; it notifies the caller first,
     * then frees the player and restores the normal audio mode.
     */
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
            mediaPlayer.release();//回收资源
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    };

    /*停播录音*/
    public void release() {
        try {
            // Stop happens only while the player is playing. A player that has not
            // started yet is released as well.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            LogUtil.log("播放异常：release error " + e.toString());
        }
        // Clearing the field after release makes the next start create a new player and makes
        // isPlaying report false.
        mediaPlayer = null;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /*停播录音*/
    public void stopPlayback() {
        try {
            // Only a playing player is stopped and released, and the field keeps its reference, so
            // start's reset then hits a released player and falls back to a new one.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            LogUtil.log("播放异常：停止 error " + e.toString());
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 录音接口
     */
    public interface OnErrorListener {
        /**
         * 错误
         */
        boolean onError3(int codeType);
    }
}
