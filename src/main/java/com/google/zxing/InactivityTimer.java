package com.google.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The app's copy of the ZXing scanner's InactivityTimer: closes the scanning activity after five
 * minutes without a scan.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        finisher = () -> {
            Activity target = activityRef.get();
            if (target != null && !target.isFinishing()) {
                target.finish();
            }
        };
        onActivity();
    }

    /** Marks activity (a scan): the countdown starts again. */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }
}
