package com.alnedex.breeno_meet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Dialogs the meeting plugin shows over the current activity.
 */
public class DialogUtil {

    /** Hears which button of a confirm dialog was pressed. */
    public interface IConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A two-button dialog; nothing is shown for a finishing activity. An empty title or button
     * text leaves that part out (an empty cancel text leaves only the confirm button).
     */
    public static void showConfirmDialog(Activity activity, String title, String content, String confirmText,
                                         String cancelText, final IConfirmDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? activity.getString(android.R.string.ok) : confirmText,
                        (dialog, which) -> {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        builder.show();
    }
}
