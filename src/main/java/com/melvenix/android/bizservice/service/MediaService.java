/*
 * Tracks a microphone recording tick by tick. Each tick, run on the main looper, advances a
 * counter, reports a formatted time and a coarse volume level to a single callback, and stops the
 * recording once maxDuration seconds have passed. Stopping copies the raw output through
 * MessageUtils.copyDecoded into a new file, then reports that file's path or a failure. The static
 * getHandler and onTimerTick let MediaTimerTask post ticks onto the private handler.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.bizservice.IMediaService;
import com.dornemex.eas.eclite.message.MessageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaService implements IMediaService {
    private MediaRecorder recorder;
    private File outputFile;
    /**
     * stopRecording sets this to false first, so ticks already posted to the handler return
     * without touching the recorder.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    private TimerTask timerTask = null;
    private Timer timer = null;
    private long elapsedTicks = 0L;
    private Handler handler;
    private String fileName = null;
    /**
     * The limit is in whole seconds and is compared with elapsedTicks / 10.
     */
    private int maxDuration = 60;
    private ICallback callback = null;

    public MediaService() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    static Handler getHandler(MediaService that) {
        return that.handler;
    }

    static void onTimerTick(MediaService that) {
        that.updateProgress();
    }

    private void updateProgress() {
        if (!recording.get()) {
            return;
        }
        // one tick is a tenth of a second
        long ticks = ++elapsedTicks;
        // Example: 754 ticks gives timeCost 75, seconds 4 and minutes 1, then timeCost becomes 15.
        // The text is therefore 01:15:4, and the callback receives 15 and 4.
        int timeCost = (int) (ticks / 10);
        int seconds = (int) (ticks % 10);
        int minutes = timeCost / 60;
        timeCost = timeCost % 60;
        try {
            String time = String.format(Locale.US, "%1$02d:%2$02d:%3$d",
                    minutes, timeCost, seconds);
            if (callback != null) {
                callback.onTimeUpdate(time, timeCost, seconds);
            }
            int vol = 0;
            int[] volTab = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4,
                    4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6};
            int maxVol = 6;
            // The amplitude is clamped to 8192 and scaled onto the 31-entry table. An amplitude of
            // 4096 gives 4096 * 31 / 8192 = 15, which is level 3. An amplitude of 8192 or more
            // gives 31, which is pulled back to index 30, level 6.
            int ratio = recorder.getMaxAmplitude();
            if (ratio > 8192)
                ratio = 8192;
            ratio = ratio * volTab.length / 8192;
            if (ratio == volTab.length)
                ratio = volTab.length - 1;
            vol = volTab[ratio];
            if (callback != null) {
                callback.onVolumeChanged(vol, maxVol);
            }
            // With maxDuration at 60, this stops the recording on tick 600.
            if (ticks / 10 >= maxDuration)
                stopRecording();
        } catch (Exception ex) {
            // Any exception in the tick stops recording and reports the same format-error text,
            // whatever the actual cause.
            stopRecording();
            if (callback != null) {
                callback.onError("Format string error.");
            }
        }
    }

    public void stopRecording() {
        if (!recording.get()) {
            return;
        }
        recording.set(false);
        // Blocks the calling thread for 300 ms before resetting; when reached from updateProgress,
        // that thread is the main looper.
        SystemClock.sleep(300);

        recorder.reset();
        timerTask.cancel();
        timer.cancel();
        timer.purge();
        timerTask = null;
        timer = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // An empty fileName falls back to the current nanoTime as the name.
            String name = TextUtils.isEmpty(fileName) ? "" + System.nanoTime() : fileName;
            File outDecodedFile = new File(MessageUtils.filePath(name));

            fis = new FileInputStream(outputFile);
            fos = new FileOutputStream(outDecodedFile);
            MessageUtils.copyDecoded(fis, fos);
            if(callback != null) {
                callback.onRecordSaved(outDecodedFile.getAbsolutePath());
            }
        } catch (Exception ex) {
            if(callback != null) {
                callback.onRecordFailed();
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex2) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex2) {
                }
            }
        }
        // This only schedules deletion of the raw file at process exit, and it runs whether or not
        // the copy succeeded.
        outputFile.deleteOnExit();
    }
}
