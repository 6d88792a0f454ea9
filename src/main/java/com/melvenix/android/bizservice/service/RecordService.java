/*
 * Records microphone audio as AMR-WB into a file under the save directory and reports the result
 * to registered callbacks. Callers set the directory, call createOutputFile, then call start.
 * start builds a fresh MediaRecorder and a daemon Timer whose task posts each tick onto the
 * main-looper handler2. There, onTick stops the recording once maxDuration seconds have passed.
 * stop tears down the timer and recorder, then broadcasts either the stop details or an error when
 * no recorder exists.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IRecordService;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordService extends BaseService<IRecordService.ICallback, RecordService.UpdateType> implements IRecordService {
    /**
     * The field is read once outside the lock and again inside it, so getInstance creates at most
     * one shared instance.
     */
    private static volatile RecordService instance;
    private MediaRecorder recorder;
    private File outputFile;
    private int maxDuration = 60;
    private TimerTask timerTask = null;
    private Timer timer = null;
    private long elapsedTicks = 0L;
    /**
     * A public flag. start sets it true before setup, and a failed start or any stop sets it
     * false.
     */
    public boolean recording = false;
    /**
     * start sets this and stop subtracts it from stopTime, so both values must come from the same
     * millisecond clock. onTick passes System.currentTimeMillis.
     */
    private long startTime = 0L;
    private Handler handler2;
    private String saveDir;

    public static RecordService getInstance() {
        RecordService g = instance;
        if (g == null) {
            synchronized (RecordService.class) {
                g = instance;
                if (g == null) {
                    instance = g = new RecordService();
                }
            }
        }
        return g;
    }

    private void onTick() {
        // one tick is a tenth of a second
        int elapsedSeconds = (int) (++elapsedTicks / 10);
        try {
            // The tick is dropped when stop has already released the recorder.
            if (recorder == null) {
                return;
            }
            int ratio = recorder.getMaxAmplitude();
            if (ratio > 8192) {
                ratio = 8192;
            }
            ratio = ratio * 31 / 8192;

            if (elapsedSeconds >= maxDuration) {
                stop(true, System.currentTimeMillis());
            }

        } catch (Exception ex) {
            // Any exception during the tick ends the recording with rightNow set to false.
            stop(false, System.currentTimeMillis());
        }
    }

    public RecordService() {
        maxDuration = 60;
        timerTask = null;
        timer = null;
        elapsedTicks = 0L;
        recording = false;
        startTime = 0L;

        handler2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * This must run before start, which writes to outputFile. An empty fileName is replaced by the
     * current nanoTime. For example, the name voice gives voice.amr in the audio directory derived
     * from saveDir.
     */
    public File createOutputFile(String fileName) {


        String dir = YZJFileUtils.getDocAudioWebViewPath(saveDir);

        if (TextUtils.isEmpty(fileName)) {
            outputFile = new File(dir, System.nanoTime() + ".amr");
        } else {
            outputFile = new File(dir, fileName + ".amr");
        }
        return outputFile;
    }

    public static enum UpdateType {
        ON_ERROR, ON_RECORD_STOP, ON_SUCCESS
    }



    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * params are read by position and cast. ON_ERROR therefore needs (ErrorType, String, Boolean),
     * and ON_RECORD_STOP needs (String, Long, String, Long, Boolean, Integer).
     */
    @Override
    protected void dispatch(IRecordService.ICallback lsn, UpdateType r, Object... params) {
        switch (r) {
            case ON_ERROR:
                lsn.onRecordError((ErrorType) params[0], (String) params[1], (Boolean) params[2]);
                break;


            case ON_RECORD_STOP:
                lsn.onRecordFinish((String) params[0], (Long) params[1], (String) params[2], (Long) params[3], (Boolean) params[4], (Integer) params[5]);
                break;
        }
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * Values outside 1 to 3600 seconds are ignored, and the previous limit stays in place.
     */
    public void setMaxDuration(int maxDuration) {
        if (maxDuration > 0 && maxDuration <= 60 * 60) {
            this.maxDuration = maxDuration;
        }
    }

    synchronized public void start(long startTime) {

        this.startTime = startTime;
        elapsedTicks = 0L;
        recording = true;

        // Cancelling a leftover timer stops ticks from an earlier recording.
        if (timer != null) {
            timer.cancel();
        }

        // A previous recorder is reset, released and dropped before a new one is made.
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        try {
            recorder = new MediaRecorder();
        } catch (Exception ex) {
            // A creation failure is reported as RECORD_ERROR with a localized message, and the
            // third argument is true.
            recording = false;
            broadcast(UpdateType.ON_ERROR, ErrorType.RECORD_ERROR,
                    FlutterMultiLangModel.getFormattedText("cannot_start_media_dev_im", null), true);
            return;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This check runs on the timer thread and skips posting once the recorder is gone.
                if (getRecorder(RecordService.this) == null) {
                    return;
                }
                getHandler(RecordService.this).post(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick(RecordService.this);
                    }
                });
            }
        };

        // A daemon timer does not keep the JVM alive on its own.
        timer = new Timer(true);

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.prepare();
            recorder.start();
            // The first tick fires after 100 ms and then every 100 ms, which is why elapsedTicks /
            // 10 counts whole seconds.
            timer.schedule(timerTask, 100, 100);
        } catch (Exception ex) {
            // Any setup failure, including an outputFile that was never created, is reported as
            // PERMISSION_ERROR.
            recording = false;
            broadcast(UpdateType.ON_ERROR, ErrorType.PERMISSION_ERROR,
                    FlutterMultiLangModel.getFormattedText("record_setting_failed_im", null), true);
        }
    }

    synchronized public void stop(boolean rightNow, long stopTime) {
        recording = false;

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // Without a recorder, for example when stop is called twice, clients get OTHER_ERROR
        // carrying rightNow instead of a stop event.
        if (recorder == null) {
            broadcast(UpdateType.ON_ERROR, ErrorType.OTHER_ERROR,
                    FlutterMultiLangModel.getFormattedText("not_init_frist_use_record", null), rightNow);
            return;
        }

        recorder.reset();
        recorder.release();
        recorder = null;

        // The duration is in whole seconds by integer division, so a start of 1000 and a stop of
        // 13500 give 12. The length is the file size in bytes, or 0 if the file does not exist.
        broadcast(UpdateType.ON_RECORD_STOP, outputFile.getPath(), (stopTime - startTime) / 1000, "amr", outputFile.length(), rightNow, maxDuration);
    }


    static Handler getHandler(RecordService that) {
        return that.handler2;
    }

    static MediaRecorder getRecorder(RecordService that) {
        return that.recorder;
    }

    static void onTimerTick(RecordService that) {
        that.onTick();
    }
}
