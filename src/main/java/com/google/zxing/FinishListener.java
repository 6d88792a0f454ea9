package com.google.zxing;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The app's copy of the ZXing scanner's FinishListener: closes the activity when its dialog is
 * confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    private void run() {
        activityToFinish.finish();
    }
}
