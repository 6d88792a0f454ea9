package com.melvenix.android.util;

import android.app.Activity;

import com.ocrm.im.R;

/**
 * The "signing out" loading dialog shown while the app signs the user out after the server
 * ended the session. Kept apart from {@link LoadingDialog}, so that pages ending their own
 * loading do not close it.
 */
public final class KickOutLoadingDialog {

    private static final KickOutLoadingDialog INSTANCE = new KickOutLoadingDialog();

    private V9LoadingDialog dialog;

    private KickOutLoadingDialog() {
    }

    public static KickOutLoadingDialog getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the dialog over the activity; must run on the main thread.
     */
    public void show(Activity activity, String text) {
        dismiss();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        V9LoadingDialog created = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        created.setTextSilently(text == null ? "" : text);
        created.setCancelable(false);
        created.setCanceledOnTouchOutside(false);
        dialog = created;
        created.show();
    }

    public void dismiss() {
        V9LoadingDialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            try {
                shown.dismiss();
            } catch (IllegalArgumentException e) {
                // Its window went away with the activity.
            }
        }
    }
}
