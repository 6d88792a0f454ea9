/*
 * Records voice, then runs two jobs on the finished file at once, an encode into translatePath and
 * a speech-to-text translation, and reports the combined outcome to an IVoiceTranslateListener.
 * Each job's callback sets a finished flag and a success flag; whichever finishes second deletes
 * the recording, stops the timer and posts the result through a main-looper Handler. A 15-second
 * CountDownTimer races the jobs: if it fires first it sets timedOut and reports failure itself,
 * and later completions are dropped. Static helpers play audio through MediaPlayer or an
 * AudioTrack path chosen by a stored preference, and synthesize text to audio.
 */
package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.euterpelib.audiorecord.IAudioRecordListener;
import com.galvonex.euterpelib.audiorecord.IAudioTransformListener;
import com.galvonex.euterpelib.audiorecord.audioplay.AudioPlay;
import com.galvonex.euterpelib.audiorecord.audiorecoder.AudioRecoder;
import com.galvonex.euterpelib.iflytek.AudioTranslateText;
import com.galvonex.euterpelib.iflytek.SynthesizerAudio;
import com.galvonex.euterpelib.iflytek.TranslateAudio;
import com.galvonex.euterpelib.loadingdlg.TranslateLoadingDlg;
import com.galvonex.euterpelib.utils.EuterpePrefs;
import com.galvonex.euterpelib.utils.FileUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.File;

public class VoiceManager implements AudioTranslateText.Result {
    /**
     * Process-wide host hooks set by initEuterpe; while null, recordings are deleted after use
     * because saveRecordFile treats a missing host as non-debug.
     */
    public static IEuterpe euterpe;
    AudioRecoder recoder = null;
    String fileName = "";
    String filePath = "";
    private String translatePath = "";
    private boolean skipPlayback = false;
    private IVoiceTranslateListener translateListener = null;
    private int recordMode = 0;

    private String translatedText = "";

    private TranslateAudio translator = null;
    private Context context = null;
    private TranslateLoadingDlg loadingDialog = null;

    private boolean recordingActive = false;

    /**
     * Message codes dispatched by handler; they only need to be distinct from each other.
     */
    private static int msgShowLoading = 1;
    private static int msgDismissLoading = 2;
    private static int msgTranslateFinished = 3;
    private static int msgStartTimer = 4;
    private static int msgStopTimer = 5;

    private CountDownTimer timeoutTimer = null;

    /**
     * Per-recording state, reset in onRecordFinished, written by the encode and translate
     * callbacks and read by the timer and handler to decide which side finishes the run and what
     * gets reported.
     */
    private boolean transformFinished = false;
    private boolean translateFinished = false;
    private boolean timedOut = false;
    private boolean translateSuccess = false;
    private boolean transformSuccess = false;
    private long translateDuration = 0;

    public VoiceManager(Context context) {
        this.context = context;
        initRecorder();
    }

    /**
     * Maps the two success flags to one report: both true passes the collected text, translatePath
     * and duration; only the encode succeeding gives empty text with translatePath and a timeout
     * toast; a failed encode gives empty text, an empty path and an encode-failure toast whatever
     * the translation did.
     */
    private void handleTranslateResult() {
        if (translateSuccess && transformSuccess) {
            if (translateListener != null) {
                translateListener.onTranslateText(translatedText);
                translateListener.onTranslateComplete(translatePath, true, translateDuration);
            }
        } else if (!translateSuccess && transformSuccess) {
            if (translateListener != null) {
                translateListener.onTranslateText("");
                translateListener.onTranslateComplete(translatePath, false, 0);
            }
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
            }
        } else if (translateSuccess && !transformSuccess) {
            if (translateListener != null) {
                translateListener.onTranslateText("");
                translateListener.onTranslateComplete("", false, 0);
            }
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (translateListener != null) {
                translateListener.onTranslateText("");
                translateListener.onTranslateComplete("", false, 0);
            }
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always reports failure with duration 0; the timer uses it with the encoded path or an empty
     * one.
     */
    private void notifyListener(String text, String path) {
        if (translateListener != null) {
            translateListener.onTranslateText(text);
            translateListener.onTranslateComplete(path, false, 0);
        }
    }

    private void cancelTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    // Deletes the recorded file unless running in debug mode
    private void saveRecordFile() {
        if (euterpe == null || !euterpe.isDebug()) {
            FileUtil.deleteFile(filePath, fileName);
        }
    }

    /**
     * Runs every UI step (dialog, timer, final report) on the main looper; the send helpers below
     * queue messages so the encode and translate callbacks never touch the dialog or timer
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgShowLoading) {
                // The null check stops a second show request from stacking another dialog; it
                // cannot be cancelled by touch or back while the jobs run.
                if (loadingDialog == null) {
                    loadingDialog = new TranslateLoadingDlg(context, R.style.dialog);
                    loadingDialog.show();
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                }
            } else if (msg.what == msgDismissLoading) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (msg.what == msgTranslateFinished) {
                // A timed-out run has already reported from the timer, so a late finish message is
                // ignored to avoid a second report.
                if (!timedOut) {
                    handleTranslateResult();
                }
            } else if (msg.what == msgStartTimer) {
                // 15000 ms with a 1000 ms tick: one countdown log line per second for 15 seconds,
                // then onFinish.
                startCountDown(15000, 1000);
            } else if (msg.what == msgStopTimer) {
                cancelTimer();
            }
        }
    };

    IAudioRecordListener recordListener = new IAudioRecordListener() {

        @Override
        public void onRecordFinished(boolean isSuccess, String filePath, String fileName) {
            LogUtil.logRecordDuration();
            LogUtil.log("录音结果: isSuccess:" + isSuccess + " filePath:" + filePath + " fileName:" + fileName);
            // With no recording in progress the file is only cleaned up (kept in debug mode) and
            // nothing is translated or reported.
            if (!recordingActive) {
                saveRecordFile();
                return;
            }
            // All per-run flags and the text are reset before either job starts; otherwise values
            // from the previous recording would decide who finishes and what is reported.
            transformFinished = false;
            translateFinished = false;
            transformSuccess = false;
            translateSuccess = false;
            timedOut = false;
            translatedText = "";
            // A failed recording skips both jobs and posts the finish message at once; with both
            // success flags false the handler reports empty text, an empty path and the
            // encode-failure toast.
            if (!isSuccess) {
                sendTranslateFinished();
                return;
            }
            // Start-timer is queued before the jobs begin, so on the single main queue it is
            // handled before any stop-timer message a job posts later.
            sendStartTimer();

            sendShowLoading();
            LogUtil.markTranslateStart();
            LogUtil.markConvertStart();
            if (recordMode == 4) {
                // Encode and translation run side by side and their callbacks can arrive in either
                // order, which is why each one checks the other's finished flag.
                transformAudio(filePath, fileName, translatePath, transformListener);
                translateRecord(filePath, fileName);
            }
        }
    };

    private IAudioTransformListener transformListener = new IAudioTransformListener() {

        @Override
        public void onTransformFinished(boolean isSuccess, String filePath, String fileName) {
            LogUtil.markConvertEnd();
            LogUtil.logConvertDuration();
            LogUtil.log("转换结束: isSuccess:" + isSuccess + " filePath:" + filePath + " fileName:" + fileName);

            transformFinished = true;
            transformSuccess = isSuccess;


            // Only the second callback to finish goes on; if translation is still running,
            // onTranslateFinished will do the cleanup.
            if (!translateFinished) {
                return;
            }

            if (!skipPlayback) {
                saveRecordFile();
            }

            // The timer is stopped even after a timeout, but the dialog and result are left alone
            // then because onFinish already handled both.
            sendStopTimer();

            if (timedOut) {
                return;
            }

            sendDismissLoading();
            sendTranslateFinished();
        }
    };

    private void sendTranslateFinished() {
        Message msg = new Message();
        msg.what = msgTranslateFinished;
        handler.sendMessage(msg);
    }

    private void sendDismissLoading() {
        Message msg = new Message();
        msg.what = msgDismissLoading;
        handler.sendMessage(msg);
    }

    private void sendShowLoading() {
        Message msg = new Message();
        msg.what = msgShowLoading;
        handler.sendMessage(msg);
    }

    private void sendStartTimer() {
        Message msg = new Message();
        msg.what = msgStartTimer;
        handler.sendMessage(msg);
    }

    private void sendStopTimer() {
        Message msg = new Message();
        msg.what = msgStopTimer;
        handler.sendMessage(msg);
    }

    /**
     * Started from the handler, so the timer's callbacks run on the main thread in turn with the
     * handler messages.
     */
    private void startCountDown(long millis, long interval) {
        LogUtil.log("开始倒计时 " + millis / 1000 + "s");
        timedOut = false;
        timeoutTimer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.log("还剩" + millisUntilFinished / 1000 +
                        "秒");
            }

            @Override
            public void onFinish() {
                LogUtil.log("倒计时完毕了");
                // Setting timedOut first makes any later completion return early instead of
                // reporting a second time.
                timedOut = true;

                // The encoded path is reported whenever the encode has finished, whether it
                // succeeded or not; the text is always empty here.
                if (transformFinished) {
                    notifyListener("", translatePath);
                } else {
                    notifyListener("", "");
                }
                sendDismissLoading();

                // Toasts follow the flags as they stand at the timeout: if neither job has
                // finished, both are false and the encode-failure toast shows; if both already
                // succeeded, no toast shows, though failure was still reported above.
                if (transformSuccess && !translateSuccess) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
                    }
                } else if (!transformSuccess && translateSuccess) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
                    }
                } else if (!transformSuccess && !translateSuccess) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.start();
    }

    /**
     * Copies the host's debug flag into LogUtil and initializes EuterpePrefs from the host's app
     * context; a null host is stored but leaves both untouched.
     */
    public static void initEuterpe(IEuterpe euterpe) {
        VoiceManager.euterpe = euterpe;
        if (VoiceManager.euterpe != null) {
            LogUtil.debugEnabled = VoiceManager.euterpe.isDebug();
            EuterpePrefs.init(VoiceManager.euterpe.getAppContext());
        }
    }

    public static boolean isPlaying() {
        return AudioPlay.getInstance().isPlaying();
    }

    public static void releaseAudio() {
        LogUtil.log("释放语音资源");
        AudioPlay.getInstance().stop();
        // After stopping, the player choice is set back to MediaPlayer, so a fallback to
        // AudioTrack lasts only until the next release.
        EuterpePrefs.setUseMediaPlay(true);
    }

    /**
     * The stored preference picks the player: true uses MediaPlayer, false plays the transformed
     * file through AudioTrack.
     */
    public static void playAudio(Context context, String audioDir, String audioName, int playStream, final MediaPlayer.OnCompletionListener listener) {
        boolean userMediaPlayer = EuterpePrefs.isUseMediaPlay();
        playAudioWithMode(context, audioDir, audioName, playStream, listener, userMediaPlayer);
    }

    public static void playAudioWithMode(Context context, String audioDir, String audioName, int playStream, final MediaPlayer.OnCompletionListener listener, boolean useMediaPlayer) {
        if (!useMediaPlayer) {
            playTransformedAudio(audioDir, audioName, listener);
        } else {
            playMediaPlayer(context, audioDir, audioName, playStream, listener);
        }
    }

    public static IEuterpe getEuterpe() {
        return euterpe;
    }

    public static void playAudioTrack(String path, String name, MediaPlayer.OnCompletionListener l) {
        AudioPlay.getInstance().setPath(path + File.separator + name)
                .setCompletionListener(l).startAudioTrack();
    }

    public static void playMediaPlayer(Context context, final String path, final String name, int streamType, final MediaPlayer.OnCompletionListener l) {
        AudioPlay.getInstance().setContext(context).setStreamType(streamType)
                .setPath(path + File.separator + name)
                .setCompletionListener(l)
                .setAudioPlayListener(new AudioPlay.OnAudioPlayListener() {
                    @Override
                    public boolean onError(int code) {
                        // Codes 401, 402 and 403 switch the stored preference to AudioTrack and
                        // replay this same file that way at once; every code returns false.
                        switch (code) {
                            case 401:
                            case 402:
                            case 403:
                                LogUtil.log("MediaPlayer 语音失败，转 AudioTrack 播放");
                                EuterpePrefs.setUseMediaPlay(false);
                                playTransformedAudio(path, name, l);
                                break;
                        }
                        return false;
                    }
                }).startMediaPlayer();
    }

    public static void pauseAudio() {
        LogUtil.log("暂停语音播放");
        AudioPlay.getInstance().release();
    }

    /**
     * Builds the transformed name by swapping the extension, ".amr" checked first, so "a.amr"
     * becomes "a.xtp"; a name with neither extension leaves it empty. An existing valid
     * transformed file is played directly, otherwise the source is decoded first and then played.
     */
    public static void playTransformedAudio(String audioDir, String audioName, final MediaPlayer.OnCompletionListener listener) {
        String trasnName = "";

        if (audioName.contains(".amr")) {
            trasnName = audioName.replace(".amr", ".xtp");
        } else if (audioName.contains(".xt")) {
            trasnName = audioName.replace(".xt", ".xtp");
        }
        if (FileUtil.isFileValid(audioDir, trasnName)) {
            playAudioTrack(audioDir, trasnName, listener);
            return;
        }


        AudioRecoder.decode(audioDir,
                audioName,
                trasnName,
                new IAudioTransformListener() {
                    @Override
                    public void onTransformFinished(boolean isSuccess, String filePath, String fileName) {
                        // A failed decode still calls onCompletion with null, so the caller is
                        // told playback has ended.
                        if (!isSuccess) {
                            listener.onCompletion(null);
                            return;
                        }
                        playAudioTrack(filePath, fileName, listener);
                    }
                });
    }

    /**
     * If the translator cannot start, translateFinished is set directly while translateSuccess
     * stays false, so the encode callback becomes the second finisher and the run ends as a
     * translation failure.
     */
    private void translateRecord(String filePath, String fileName) {
        boolean mToastInit = false;

        // An existing translator counts as a failed start
        if (translator == null) {
            translator = new TranslateAudio();
            mToastInit = translator.init(context, this);
            if (!mToastInit) {
                translator.release();
                translator = null;
            }
        }
        if (!mToastInit) {
            translateFinished = true;
            return;
        }
        translator.translate(filePath, fileName);

    }

    public void initRecorder() {
        recoder = new AudioRecoder();
    }

    @Override
    public void onTranslateFinished(boolean isSuccess) {
        translateFinished = true;
        translateSuccess = isSuccess;

        // 语音翻译完成后将 Text 传给用户, 错误处理在消息队列里
        LogUtil.markTranslateEnd();
        translateDuration = LogUtil.logTranslateDuration();
        LogUtil.log("翻译结束: isSuccess:" + isSuccess + " mFileName:" + fileName);


        if (translator != null) {
            translator.release();
            translator = null;
        }

        if (!transformFinished) {
            return;
        }

        if (!skipPlayback) {
            saveRecordFile();
        }

        sendStopTimer();

        if (timedOut) {
            return;
        }
        sendDismissLoading();
        sendTranslateFinished();
    }

    @Override
    public void onTranslateResult(String string) {
        LogUtil.log("翻译结果:" + string);
        if (!TextUtils.isEmpty(string)) {
            translatedText += string;
        }
    }

    /**
     * Synthesizes text into dstPath, then re-encodes each produced file to an .amr name made by
     * replacing ".xtp" in the given path, which is empty when the path lacks it. Success reports
     * that name through listener.onData with size 0, encode failure reports onProgress(-1), and
     * progress values pass straight through.
     */
    public void synthesizeAudio(String text, final String dstPath, String dstName, final SynthesizerAudio.OnSynthesizeListener listener) {
        new SynthesizerAudio()
                .startSynthesize(context, text, dstPath, dstName, new SynthesizerAudio.OnSynthesizeListener() {
                    @Override
                    public boolean onData(String path, int size) {
                        String amrName = "";
                        if (path.contains(".xtp")) {
                            amrName = path.replace(".xtp", ".amr");
                        }
                        final String targetName = amrName;

                        AudioRecoder.encode(dstPath,
                                path,
                                amrName,
                                new IAudioTransformListener() {
                                    @Override
                                    public void onTransformFinished(boolean isSuccess, String filePath, String fileName) {
                                        if (!isSuccess) {
                                            if (listener != null) {
                                                listener.onProgress(-1);
                                            }
                                            return;
                                        }
                                        if (listener != null) {
                                            listener.onData(targetName, 0);
                                        }
                                    }
                                });
                        return false;
                    }

                    @Override
                    public boolean onProgress(int progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        return false;
                    }
                });
    }

    /**
     * Encodes amrName in filePath into xtName; the result arrives on listener, which during
     * recording is transformListener.
     */
    public void transformAudio(String filePath, String amrName, String xtName, IAudioTransformListener listener) {
        AudioRecoder.encode(filePath, amrName, xtName, listener);
    }
}
