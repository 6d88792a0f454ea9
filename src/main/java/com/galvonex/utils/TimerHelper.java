/*
 * Counts time up or down on a java.util.Timer thread and reports start, ticks and finish to one
 * callback on the main thread through a main-looper Handler. Each startTimer call first runs
 * stop(), which cancels and drops the old Timer and clears posted messages, then schedules a task
 * on a fresh Timer every interval. Posted runnables compare the Timer they captured with the
 * current one, so work queued by an earlier run is ignored after a restart or stop.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private Handler handler;
    private Timer timer;
    private boolean running;
    private long remainingMillis; //Millisecond of countdown
    private OnRecordCallback callback;
    private long interval = 1000;
    //Format.Format = false is int time 59, format = true 00:59
    private boolean useFormat = true;

    public TimerHelper() {
        timer = new Timer();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Formats remainingMillis. For example, 3,725,000 ms is 3725 s, hour 1, so "H:mm:ss" is
     * used. Without formatting the result is whole seconds, "3725".
     */
    private String formatTime() {
        // Whole seconds, truncated; without hours, 59,000 ms gives "00:59" and 600,000 ms gives
        // "10:00".
        long time = remainingMillis / 1000;
        if (useFormat) {
            long hour = time / 60 / 60;
            if (hour > 0) {
                return String.format(Locale.CHINA, "%d:%02d:%02d", hour, time / 60 % 60, time % 60);
            } else {
                return String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
            }
        } else {
            return String.valueOf(time);
        }

    }

    public interface OnRecordCallback {

        void onStart(long millis, String time);

        void onTick(long millis, String time);

        void onFinish();

    }

    public static class DefaultRecordCallback implements OnRecordCallback {
        @Override
        public void onStart(long millis, String time) {

        }

        @Override
        public void onTick(long millis, String time) {

        }

        @Override
        public void onFinish() {

        }
    }

    public TimerHelper setCallback(OnRecordCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Counts up from startMillis, so it never finishes on its own and only stop() ends it.
     */
    public void start(long startMillis) {
        startTimer(startMillis, false, false);
    }

    public void startTimer(long startMillis, boolean isDown, boolean useFormat) {
        // The useFormat argument must be false or IllegalStateException is thrown before any state
        // changes; display formatting follows the useFormat field instead.
        if (useFormat) {
            throw new IllegalStateException("what...");
        }
        stop();
        running = true;
        // Negative starts are clamped to 0; counting down from 0 finishes on the first tick, one
        // interval later.
        remainingMillis = startMillis < 0 ? 0 : startMillis;
        if (timer == null) {
            timer = new Timer();
        }
        final Timer current = timer;
        if (callback != null) {
            callback.onStart(remainingMillis, formatTime());
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isDown) {
                    remainingMillis -= interval;
                } else {
                    remainingMillis += interval;
                }

                // From a start of 0 or more, only a countdown can reach this branch.
                if (remainingMillis <= 0) {
                    // stop() runs on the main thread before onFinish, and only for this run.
                    cancel();
                    // TimerTask.cancel() stops further runs of this task only; the Timer itself is
                    // cancelled by stop() on the main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (timer != current) {
                                return;
                            }
                            stop();
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (timer == current && callback != null) {
                                callback.onTick(remainingMillis, formatTime());
                            }
                        }
                    });
                }
            }
        }, interval, interval);
    }

    /**
     * Can be called when nothing runs; removing every Handler message also drops ticks and finish
     * notifications not yet delivered, so a manual stop gets no onFinish.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

}
