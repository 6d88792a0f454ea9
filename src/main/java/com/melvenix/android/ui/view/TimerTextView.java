/*
 * Shows a running time in a text view that ticks once a second on a java.util.Timer thread,
 * counting either up or down from a start value in seconds. Each tick changes durationSec, formats
 * it through the shared Calendar with the mm:ss pattern below one hour and the HH:mm:ss pattern
 * from one hour on, then posts the text to the Handler so that setText runs on the thread that
 * built the view. startTimer is ignored while a run is in progress, and stopTimer ends a run. A
 * countdown stops itself once it passes zero, and detaching the view from its window also stops
 * it.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTextView extends AppCompatTextView {

    /**
     * Null when no run is active; stopTimer drops it because a cancelled Timer cannot schedule
     * again, so startTimer builds a new one.
     */
    private Timer timer;
    private Calendar calendar;
    //秒不够时弥补0 mm:ss
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat hourFormat;
    private long durationSec;
    private String durationStr;
    private Handler handler;
    private boolean countDown;
    private String appendString;

    /**
     * Set by startTimer and cleared by stopTimer, so a second start call during a run changes
     * neither the mode nor the value.
     */
    private boolean running;

    public TimerTextView(Context context) {
        super(context);
        init();
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared setup for all three constructors; with the default patterns, 0 seconds shows 00:00.
     */
    protected void init() {
        handler = new Handler();
        timer = null;
        durationSec = 0;
        calendar = Calendar.getInstance();
        running = false;
        durationStr = "";
        appendString = "";
        setFormatStr("mm:ss", "HH:mm:ss");
    }

    public long getDurationSec() {
        return durationSec;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public void startCountUp(long startDurationSec) {
        startTimer(startDurationSec, false);
    }

    /**
     * The task runs at once with no delay, so the first value shown is already one step past the
     * start: startCountUp(0) first shows 00:01, and a countdown from 3 shows 00:02, 00:01 and
     * 00:00.
     */
    public void startTimer(long startDurationSec, boolean isCountdown) {
        if (running) {
            return;
        }
        running = true;
        countDown = isCountdown;
        durationSec = startDurationSec;
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countDown) {
                    durationSec--;
                } else {
                    ++durationSec;
                }

                // In a countdown from 3 the value reaches -1 on the fourth tick, and the run stops
                // before -1 is formatted, so 00:00 stays on screen.
                if (durationSec < 0) {
                    stopTimer();
                    return;
                }

                calendar.setTimeInMillis(durationSec * 1000);
                // The hour and minute are set from the seconds so the zone offset applied by
                // setTimeInMillis does not shift them; 3725 seconds shows 01:02:05.
                calendar.set(Calendar.HOUR_OF_DAY, (int) durationSec / 3600);
                calendar.set(Calendar.MINUTE, (int) (durationSec % 3600 / 60));

                // At 3599 the text is 59:59; at 3600 it switches to the hour pattern and shows
                // 01:00:00.
                if (durationSec / 3600 > 0) {//大于hh:mm
                    durationStr = hourFormat.format(calendar.getTime());
                } else {//只有mm:ss
                    durationStr = minuteFormat.format(calendar.getTime());
                }

                // setText must run on the UI thread, and this task runs on the Timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A hidden view keeps counting; its text catches up on the first tick
                        // after it becomes visible.
                        if (TimerTextView.this.getVisibility() == VISIBLE) {
                            TimerTextView.this.setText(durationStr + appendString);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * durationSec is kept, so getDurationSec still returns the last value after the run is
     * stopped.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    /**
     * 追加后缀文字
     */
    public void setApendString(String appendString) {
        // Takes effect on the next tick; the text already shown does not change.
        this.appendString = appendString;
    }

    /**
     * 设置时间显示格式.
     */
    public void setFormatStr(String mmStr, String hhStr) {
        // The patterns are read on every tick, so a change shows on the next tick;
        // SimpleDateFormat throws IllegalArgumentException for an invalid pattern.
        hourFormat = new SimpleDateFormat(hhStr);
        minuteFormat = new SimpleDateFormat(mmStr);
    }

}
