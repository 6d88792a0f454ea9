package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.logsdk.YZJLog;
import com.ocrm.im.R;

/**
 * The app's one loading dialog: a {@link V9LoadingDialog} shown over the given page. Showing it
 * again replaces the one shown before. Calls from other threads are passed to the main thread.
 */
public final class LoadingDialog {
    private static final String TAG = "LoadingDialog";

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private V9LoadingDialog dialog;
    /**
     * A show that waits for its delay; dropped when the loading ends first.
     */
    private Runnable pendingShow;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void showLoading(Context context, String text) {
        showLoading(context, text, false, false);
    }

    public void showLoading(Context context, int textResId) {
        showLoading(context, context.getString(textResId), false, false);
    }

    public void showLoading(Context context, int textResId, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoading(context, context.getString(textResId), cancelable, canceledOnTouchOutside);
    }

    public void showLoading(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, text, cancelable, canceledOnTouchOutside, null, null);
    }

    /**
     * @param onDismissListener told when the dialog closes, for whatever reason
     */
    public void showLoading(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside,
                            DialogInterface.OnDismissListener onDismissListener) {
        show(context, text, cancelable, canceledOnTouchOutside, onDismissListener, null);
    }

    /**
     * @param onCancelListener told only when the user closes the dialog (back key or a touch
     *                         outside), not when the loading ends
     * @return the dialog shown, for updating its text; null when called off the main thread (the
     *         dialog is then made later) or when there is no page to show it on
     */
    public V9LoadingDialog showCancelableLoading(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside,
                                                 DialogInterface.OnCancelListener onCancelListener) {
        show(context, text, cancelable, canceledOnTouchOutside, null, onCancelListener);
        return Looper.myLooper() == Looper.getMainLooper() ? dialog : null;
    }

    /**
     * Shows the dialog only if the loading has not ended within delayMillis, so quick work shows
     * no dialog at all.
     */
    public void showLoadingDelayed(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside,
                                   long delayMillis) {
        runOnMain(() -> {
            cancelPendingShow();
            pendingShow = () -> {
                pendingShow = null;
                show(context, text, cancelable, canceledOnTouchOutside, null, null);
            };
            mainHandler.postDelayed(pendingShow, delayMillis);
        });
    }

    public void dismissLoading() {
        runOnMain(() -> {
            cancelPendingShow();
            if (dialog == null) {
                return;
            }
            V9LoadingDialog shown = dialog;
            dialog = null;
            try {
                if (shown.isShowing()) {
                    shown.dismiss();
                }
            } catch (Exception e) {
                // The page under it may already be gone.
                YZJLog.warn(TAG, "dismiss: " + e.getMessage());
            }
        });
    }

    /**
     * Ends the loading with a message: the dialog shows the message and its finish animation,
     * then closes by itself. Without a dialog on screen the message is shown as a toast.
     */
    public void dismissWithMessage(String message) {
        runOnMain(() -> {
            cancelPendingShow();
            V9LoadingDialog shown = dialog;
            dialog = null;
            if (shown != null && shown.isShowing()) {
                shown.setLoadingText(message);
            } else {
                ToastUtils.showShortToastText(AndroidUtils.getAppContext(), message);
            }
        });
    }

    public boolean isShowing() {
        V9LoadingDialog shown = dialog;
        return shown != null && shown.isShowing();
    }

    private void show(Context context, String text, boolean cancelable, boolean canceledOnTouchOutside,
                      DialogInterface.OnDismissListener onDismissListener,
                      DialogInterface.OnCancelListener onCancelListener) {
        runOnMain(() -> {
            cancelPendingShow();
            if (context == null || (context instanceof Activity
                    && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                return;
            }
            dismissCurrent();
            V9LoadingDialog created = new V9LoadingDialog(context, R.style.v9DialogStyle);
            created.setTextSilently(text == null ? "" : text);
            created.setCancelable(cancelable);
            created.setCanceledOnTouchOutside(canceledOnTouchOutside);
            created.setOnDismissListener(d -> {
                if (dialog == created) {
                    dialog = null;
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(d);
                }
            });
            if (onCancelListener != null) {
                created.setOnCancelListener(onCancelListener);
            }
            dialog = created;
            try {
                created.show();
            } catch (Exception e) {
                // A window token that is no longer valid: nothing to show on.
                dialog = null;
                YZJLog.warn(TAG, "show: " + e.getMessage());
            }
        });
    }

    private void dismissCurrent() {
        if (dialog != null) {
            V9LoadingDialog old = dialog;
            dialog = null;
            try {
                old.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    private void cancelPendingShow() {
        if (pendingShow != null) {
            mainHandler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
