/*
 * Couples recording with streaming recognition for one voice message. startVoice creates an
 * AudioBean named by nanoTime, a fresh TTVoiceRecognizeManager and a listener, then runs the
 * blocking recording on a worker executor. The listener starts recognition when capture begins and
 * streams each chunk to it. On a successful stop, it ends the audio stream and encodes the file.
 * Encoding and recognition finish independently, and whichever finishes second posts the AudioBean
 * to a main-looper handler, which calls the bean's IVoiceListener; failed or untranslated stops
 * post nothing.
 */
package com.oppo.speech.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oppo.speech.bean.AudioBean;
import com.oppo.speech.recognize.TTVoiceRecognizeManager;
import com.oppo.speech.recognize.TTVoiceRecognizeResultCallback;
import com.alnedex.im.router.speech.IVoiceListener;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.euterpelib.audiorecord.IAudioTransformListener;
import com.galvonex.euterpelib.audiorecord.audiorecoder.AudioRecoder;
import com.galvonex.euterpelib.utils.EuterpePrefs;
import com.galvonex.euterpelib.utils.LogUtil;

public class TTVoiceManager {

    private TTAudioRecoder audioRecoder = null;
    /**
     * Volatile so that cancelRecognize reads the latest task written by startVoiceInternal. It
     * holds only that latest task; earlier tasks stay reachable through their own listeners.
     */
    private volatile TTVoiceRecognizeManager recognizeManager = null;

    public TTVoiceManager(Context context) {
        this.initRecorder();
    }

    private static class AudioRecordListener implements TTAudioRecoder.IAudioRecordListener {

        private AudioBean audioBean;
        /**
         * Rendezvous flags: each completion sets its own flag and sends the result only if the
         * other flag is already set.
         */
        private boolean transformFinished = false;
        private boolean recognizeFinished = false;
        private TTVoiceRecognizeManager recognizeManager;
        private Handler handler;

        public AudioRecordListener(AudioBean audioBean, TTVoiceRecognizeManager recognizeManager, Handler handler) {
            this.audioBean = audioBean;
            this.recognizeManager = recognizeManager;
            // Registering the result callback here ties this task's text and finish signal to this
            // listener's bean.
            this.recognizeManager.setResultCallback(new TTVoiceRecognizeResult());
            this.handler = handler;
        }


        @Override
        public void onRecordFinished(boolean isSuccess, String amrFilePath, String amrFileName) {
            LogUtil.logRecordDuration();
            LogUtil.log("mAudioRecordListener >> 录音结果: isSuccess:" + isSuccess + " filePath:" + amrFilePath + " fileName:" + amrFileName);
            // Signals end of audio to the socket before encoding starts.
            if (recognizeManager != null && isSuccess) {
                recognizeManager.finishAudio();
            }

            //开始翻译
            LogUtil.markTranslateStart();

            LogUtil.markConvertStart();
            if (isSuccess) {
                transformAudio(amrFilePath, amrFileName,
                        this.audioBean.getAmrFileName(), transformListener);
            } else {
                // Without encoding, transformFinished never becomes true, so no result is posted,
                // and releasing here stops recognition. Example: stopVoice(false) reaches this
                // branch with isSuccess false.
                releaseRecognizer();
            }
        }


        @Override
        public void onAudioData(byte[] audio) {
            if (recognizeManager != null) {
                recognizeManager.sendAudio(audio);
            }
        }


        public void transformAudio(String amrFilePath, String amrFileName,
                                   String renameAmrFile, IAudioTransformListener transformListener) {
            AudioRecoder.encode(amrFilePath, amrFileName, renameAmrFile, transformListener);
        }

        @Override
        public void start() {
            LogUtil.log("mAudioRecordListener >> 开始录音xxxx");

            if (recognizeManager != null) {
                recognizeManager.startRecognize();
            }
        }

        private IAudioTransformListener transformListener = new IAudioTransformListener() {
            @Override
            public void onTransformFinished(boolean isSuccess, String filePath, String fileName) {
                LogUtil.markConvertEnd();
                LogUtil.logConvertDuration();
                // The encoding isSuccess is only logged; the result is sent whether or not
                // encoding succeeded.
                LogUtil.log("转换结束: isSuccess:" + isSuccess + " filePath:" + filePath + " fileName:" + fileName);
                transformFinished = true;
                LogUtil.log("转换结束: mTranslateFinish:" + recognizeFinished);

                if (!recognizeFinished) {
                    return;
                }

                sendResult();

            }
        };

        private class TTVoiceRecognizeResult implements TTVoiceRecognizeResultCallback {

            @Override
            public void onResult(String text) {
                // The manager calls this before onFinish, so the bean already holds the text when
                // the finish path sends it.
                audioBean.setTranslateResult(text);

            }

            @Override
            public void onFinish() {
                //翻译完成
                LogUtil.markTranslateEnd();
                audioBean.setTranslateTime(LogUtil.logTranslateDuration());
                recognizeFinished = true;
                LogUtil.log("翻译结束: mTransformFinish:" + transformFinished);

                if (!transformFinished) {
                    return;
                }

                sendResult();
            }
        }

        private void releaseRecognizer() {
            if (recognizeManager != null) {
                recognizeManager.release();
                recognizeManager = null;
            }
        }

        /**
         * Posts a message instead of calling the listener directly, so listener callbacks run on
         * the main looper. The recognizer is released afterwards because the session is complete.
         */
        private void sendResult() {
            Message message = new Message();
            message.what = translateMessageId;
            message.obj = this.audioBean;
            this.handler.sendMessage(message);
            releaseRecognizer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            if (what == translateMessageId) {
                Object obj = msg.obj;
                if (obj instanceof AudioBean) {
                    AudioBean audioBean = (AudioBean) obj;
                    if (audioBean.getListener() != null) {
                        // processVoiceText may rewrite the recognized text before it is reported,
                        // and success is passed as true in every case.
                        String voiceText = audioBean.getListener().processVoiceText(audioBean.getMsgId(), audioBean.getTranslateResult());
                        audioBean.getListener().onVoiceResult(audioBean.getAmrFileName(), true, audioBean.getTranslateTime(), audioBean.getMsgId(), voiceText);
                    }

                }
            }
        }
    };
    /**
     * Message code shared by sendResult and handleMessage; both must use the same value.
     */
    private static int translateMessageId = 3;

    private void startRecordInternal(String filePath,
                                     String fileName,
                                     TTAudioRecoder.IAudioRecordListener audioRecordListener) {
        if (audioRecoder != null) {
            audioRecoder.startRecording(filePath, fileName, audioRecordListener);
        }
    }

    private void startRecordOnWorker(String filePath,
                                     String fileName,
                                     TTAudioRecoder.IAudioRecordListener audioRecordListener) {
        // The recording loop blocks until it is stopped, so it runs on the executor and the caller
        // returns at once.
        OCDThreadUtils.INSTANCE.getSingleUserExecutorService().execute(
                () -> startRecordInternal(filePath, fileName, audioRecordListener));
    }

    private void stopRecordAndTranslate(Boolean stopAndTranslate) {
        LogUtil.log("stopAudioRecoderAndStartTranslate");
        if (audioRecoder != null) {
            audioRecoder.stopRecording(stopAndTranslate);
        }
    }

    /**
     * Reads the field once, so a concurrent startVoiceInternal replacing it cannot cause a null
     * dereference between the check and the call.
     */
    public void cancelRecognize() {
        TTVoiceRecognizeManager recognizeTask = recognizeManager;
        if (recognizeTask != null) {
            recognizeTask.forceFinish();
        }
    }

    public void initRecorder() {
        audioRecoder = new TTAudioRecoder();
    }

    public void startVoice(int speechRecognizerType, IVoiceListener voiceListener, String directory, String content) {
        boolean useStreamRecognize = !EuterpePrefs.isUseMediaPlay();
        startVoiceInternal(speechRecognizerType, voiceListener, directory, useStreamRecognize, content);
    }

    public void startVoiceInternal(int speechRecognizerType, IVoiceListener voiceListener, String directory, boolean useStreamRecognize, String content) {

        LogUtil.log("开始录音");
        String fileName = System.nanoTime() + "";
        // Both file names share the nanoTime stamp, so each call gets distinct names and the
        // recorded and encoded files pair up.
        AudioBean audioBean = new AudioBean(fileName + ".xtp", directory, fileName + ".amr", voiceListener, false, "", 0L, content);

        TTVoiceRecognizeManager recognizeTask = new TTVoiceRecognizeManager();
        recognizeManager = recognizeTask;
        TTAudioRecoder.IAudioRecordListener audioRecordListener = new AudioRecordListener(audioBean, recognizeTask, handler);
        startRecordOnWorker(audioBean.getFilePath(), audioBean.getFileName(), audioRecordListener);
    }

    /**
     * true keeps the recording for encoding and translation; false discards it and releases the
     * recognizer.
     */
    public void stopVoice(Boolean stopAndTranslate) {
        LogUtil.log("停止录音");
        stopRecordAndTranslate(stopAndTranslate);

    }



}
