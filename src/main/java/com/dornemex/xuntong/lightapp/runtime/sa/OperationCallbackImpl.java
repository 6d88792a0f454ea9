package com.dornemex.xuntong.lightapp.runtime.sa;

import android.app.Activity;
import android.view.WindowManager;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IKeepScreenOn;

/**
 * Implementations of the page-host callbacks that the bridge operations look for.
 */
public class OperationCallbackImpl {

    /**
     * Keeps the activity's screen on (window flag) while the page asks for it.
     */
    public static class KeepScreenOnImpl implements IKeepScreenOn {

        private final Activity activity;

        public KeepScreenOnImpl(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setKeepScreenOn(final boolean keepScreenOn) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (keepScreenOn) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        }
    }
}
