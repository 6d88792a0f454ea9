/*
 * Debounces text typed into a field. Each edit is passed on at once through onChanged, while
 * onTrigger fires with the latest text only after no further edit arrives for delayMillis.
 * afterTextChanged stamps each edit with the current time and posts a delayed check, and that
 * check fires only if its stamp is still the newest.
 */
package com.galvonex.search.tools;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.galvonex.logsdk.YZJLog;

/**
 * Debounces text input: fires {@link TextTrigger#onTrigger} once typing pauses for the delay.
 */
public class InputDamming implements TextWatcher {

    private final String logTag = "InputDamming";

    /**
     * Zero means no input is pending; it is reset to zero once a trigger fires, so the next edit
     * is logged as a first input.
     */
    private volatile long lastInputTime = 0;
    private long delayMillis = 500L;
    /**
     * Checks are posted to the main looper, so onTrigger runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextTrigger trigger;

    public InputDamming() {
    }

    public InputDamming(long delayMillis, TextTrigger trigger) {
        this.delayMillis = delayMillis;
        this.trigger = trigger;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (trigger != null) {
            trigger.onChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        if (lastInputTime == 0) {
            YZJLog.warn(logTag, "首次触发输入");
            lastInputTime = System.currentTimeMillis();
            scheduleTrigger(text, lastInputTime);
        }
        else {
            YZJLog.warn(logTag, "TextChanged 间隔 = " + (System.currentTimeMillis() - lastInputTime));
            lastInputTime = System.currentTimeMillis();
            scheduleTrigger(text, lastInputTime);
        }
    }

    private void scheduleTrigger(final String text, final long scheduleLastInputTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a 500 ms delay, edits at 0 and 300 ms post checks that run at 500 and 800
                // ms. The first check sees a newer stamp and does nothing; the second fires with
                // the text from 300 ms.
                if (scheduleLastInputTime == lastInputTime) {
                    lastInputTime = 0;
                    YZJLog.warn(logTag, "终结输入触发");
                    if (trigger != null) {
                        trigger.onTrigger(text);
                    }
                }
            }
        }, delayMillis);
    }

    public void setTrigger(TextTrigger trigger) {
        this.trigger = trigger;
    }

    public interface TextTrigger {
        void onTrigger(String text);
        void onChanged(String text);
    }
}
