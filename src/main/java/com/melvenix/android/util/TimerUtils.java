/*
 * Runs one countdown at a time and reports whole seconds left, then completion, to a listener.
 * Start requests are posted to a handler bound to the constructing thread. On that thread the old
 * timer is cancelled before the new one is created and started.
 */
package com.melvenix.android.util;

import android.os.CountDownTimer;
import android.os.Handler;

public class TimerUtils {

    public interface TimerListener {

        void onTick2(long secondsRemaining);

        void onFinish2();
    }

    private CountDownTimer countDownTimer = null;

    private Handler handler = null;

    public TimerUtils() {
        // The no-argument Handler uses the looper of the thread calling the constructor, so that
        // thread must have one.
        handler = new Handler();
    }

    public void cancelTimer(){
        if (this.countDownTimer != null){
            this.countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    public void startTimer(final long millisInFuture, final TimerListener timerListener){
        handler.post(new Runnable() {

            @Override
            public void run() {
                cancelTimer();
                // Ticks arrive about every 1000 ms until millisInFuture runs out.
                countDownTimer = new CountDownTimer(millisInFuture,1000L){

                    @Override
                    public void onFinish() {
                        if (null != timerListener){
                            timerListener.onFinish2();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (null != timerListener){
                            // Integer division truncates, so 4999 ms left is reported as 4.
                            timerListener.onTick2(millisUntilFinished / 1000);
                        }
                    }
                };

                countDownTimer.start();
            }
        });
    }
}
