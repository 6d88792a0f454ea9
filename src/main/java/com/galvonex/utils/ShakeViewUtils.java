/*
 * Debounces view clicks: each helper installs an AntiShakeClick wrapper that forwards to the
 * caller's listener only when enough time has passed since the last forwarded click, 200 ms by
 * default or a caller-given interval.
 */
package com.galvonex.utils;

import android.view.View;

import androidx.annotation.IdRes;

import com.alnedex.im.router.log.LogRouteManager;

public class ShakeViewUtils {

    public static void setAntiShakeClickById(View view, @IdRes int id, OnAntiShakeClickListener listener) {
        setAntiShakeClick(view.findViewById(id), listener);
    }

    public static void setAntiShakeClick(View view, OnAntiShakeClickListener listener) {
        view.setOnClickListener(new AntiShakeClick(listener));
    }

    public static void setAntiShakeClickWithInterval(View view, OnAntiShakeClickListener listener, long delayToShake) {
        view.setOnClickListener(new AntiShakeClick(listener, delayToShake));
    }

    private static class AntiShakeClick implements View.OnClickListener {

        public AntiShakeClick(OnAntiShakeClickListener listener) {
            this.listener = listener;
        }

        public AntiShakeClick(OnAntiShakeClickListener listener, long duration) {
            this.listener = listener;
            this.duration = duration;
        }

        private OnAntiShakeClickListener listener;
        private long lastClickTime;
        private long duration = 200L;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long delay = currentTime - lastClickTime;
            LogRouteManager.Companion.getLogService().debug("tat:", "diffTime:" + delay);
            // A click is dropped when it comes within duration ms of the last accepted one; with
            // 200 ms, clicks at 1000, 1150 and 1250 ms give gaps of 150 (dropped) and then 250
            // (accepted), because only accepted clicks move lastClickTime. A negative gap, from
            // the clock moving back, is accepted.
            if (delay <= duration && delay >= 0) {
            } else {
                lastClickTime = currentTime;
                listener.onClick();
            }
        }
    }

    public interface OnAntiShakeClickListener {
        void onClick();
    }

}
