/*
 * Plays a file as raw 16 kHz mono 16-bit PCM by streaming it into an AudioTrack on an AsyncTask
 * worker thread. setup stores the path, stream type and completion listener, and start cancels any
 * running task before launching a new one for that path. The worker reads the file in chunks the
 * size of the track's minimum buffer and writes them until the file runs out or the task is
 * cancelled. It then frees the track and stream and fires the completion listener. stop and
 * cancelTask both interrupt the current task and drop it, so isPlaying then reports false.
 */
package com.galvonex.euterpelib.audiorecord.audioplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * 音频播放
 */
public class AudioTrackPlay extends AudioPlayBase implements IAudioPlay {
    private PlayTask playTask = null;//任务

    /*播放文件信息*/
    private String path = null;//路径(文件真实路径)
    private int streamType = AudioManager.STREAM_MUSIC;//媒体音乐

    private OnAudioListener audioListener = null;//回调
    private MediaPlayer.OnCompletionListener completionListener = null;

    public void setup(String path, int streamType, MediaPlayer.OnCompletionListener
            completionListener, OnAudioListener audioListener) {
        this.path = path;
        this.streamType = streamType;
        this.completionListener = completionListener;
        this.audioListener = audioListener;
    }

    public boolean isPlaying() {
        // AsyncTask status stays RUNNING until onPostExecute or onCancelled has run, so this
        // covers the whole read-write loop plus its cleanup.
        return playTask != null && playTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /*开始播放*/
    public void start() {
        //先取消上一个任务
        cancelTask();
        LogUtil.log("audiotrack 语音参数：FilePath: " + path);
        //开始异步任务
        playTask = new PlayTask();
        // The path is passed as the task argument, so a later setup does not change the file of a
        // task already running, while streamType and completionListener are read from the fields
        // when the worker uses them.
        playTask.execute(path);
    }


    /*停播录音*/
    public void stop() {
        if (playTask != null && !playTask.isCancelled()) {
            // cancel(true) interrupts the worker thread, and the loop also checks isCancelled on
            // every pass; AsyncTask then calls onCancelled instead of onPostExecute.
            playTask.cancel(true);
        }
        playTask = null;
    }

    /*停播录音*/
    public void cancelTask() {
        //先取消上一个任务
        if (playTask != null && !playTask.isCancelled()) {
            playTask.cancel(true);
        }
        playTask = null;
    }

    /**
     * 任务
     */
    private class PlayTask extends AsyncTask<String, Integer, Void> {
        AudioTrack audioTrack = null;
        DataInputStream inputStream = null;

        /**
         * 初始化加载
         **/
        @Override
        protected void onPreExecute() {
            LogUtil.log("audiotrack 开始播放语音(AudioTrack)");
        }

        /**
         * 重要计算
         **/
        @Override
        protected Void doInBackground(String... paths) {
            if (paths == null) {
                LogUtil.log("audiorack 播放异常：播放目录为空（必须要有文件路径）");
                return null;
            }

            String path = paths[0];
            if (TextUtils.isEmpty(path)) {
                LogUtil.log("audiorack 播放异常：播放目录为空（必须要以文件路径方式传入）");
                return null;
            }

            // The rate, mono layout and 16-bit encoding must match the AudioTrack below; at these
            // settings one second of audio is 16000 × 2 = 32000 bytes of file data.
            int intSize = AudioTrack.getMinBufferSize(16000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            byte[] buffer = new byte[intSize];

            audioTrack = null;
            inputStream = null;

            try {
                //缓存文件，PCM格式的数据才能播放
                inputStream = new DataInputStream(
                        new BufferedInputStream(
                                new FileInputStream(path)
                        ));

                //实例化AudioTrack
                audioTrack = new AudioTrack(
                        streamType,//streamType
                        16000,//sampleRateInHz
                        AudioFormat.CHANNEL_OUT_MONO,//channelConfig
                        AudioFormat.ENCODING_PCM_16BIT,//audioFormat
                        intSize,//bufferSizeInBytes
                        AudioTrack.MODE_STREAM//mode
                );

                //开始播放
                audioTrack.play();

                //播放
                while (true) {
                    if (isCancelled()) {
                        break;
                    }

                    // An available() of zero is taken as the end of the file and ends the loop
                    // normally.
                    if (inputStream.available() <= 0) {
                        break;//播放完毕
                    }

                    int i = inputStream.read(buffer);
                    // A read count is written to the track only if it differs from all three
                    // AudioTrack error constants.
                    if (i != AudioTrack.ERROR_INVALID_OPERATION &&
                            i != AudioTrack.ERROR_BAD_VALUE &&
                            i != AudioTrack.ERROR) {
                        audioTrack.write(buffer, 0, i);
                    }
                }
            } catch (Exception e) {
                LogUtil.log("audiotrack 播放异常：error：" + e.toString());
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (audioTrack != null) {
                        audioTrack.release();//释放
                        audioTrack.stop();//停止
                        audioTrack = null;
                    }
                } catch (IllegalStateException e) {
                }
                IoUtil.closeQuietly(inputStream);
                // This runs from finally, so the listener fires on the worker thread with a null
                // player after a normal end, a cancellation or an exception.
                if (completionListener != null) {
                    completionListener.onCompletion(null);//回调
                }
            }
            return null;
        }

        /**
         * 更新UI
         **/
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * 计算结果显示
         **/
        @Override
        protected void onPostExecute(Void result) {
            LogUtil.log("audiotrack 结束播放语音 onPostExecute");
        }

        /**
         * 结束播放
         **/
        @Override
        protected void onCancelled() {
            // Runs on the main thread after doInBackground returns for a cancelled task; the null
            // check skips a track that the finally block already released.
            try {
                if (audioTrack != null) {
                    audioTrack.release();//释放
                    audioTrack.stop();//停止
                    audioTrack = null;
                }
            } catch (IllegalStateException e) {
            }
            IoUtil.closeQuietly(inputStream);
            LogUtil.log("audiotrack 结束播放语音 onCancelled");
        }
    }

    /**
     * 录音接口
     */
    public interface OnAudioListener {
    }
}
