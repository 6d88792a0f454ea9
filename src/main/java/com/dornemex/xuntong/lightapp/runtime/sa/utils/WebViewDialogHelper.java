/*
 * Shows alert, confirm and prompt dialogs on the activity of the given web context and reports
 * each outcome to a Result callback. Each show method first checks that an activity exists and is
 * not finishing, then builds the dialog. It cancels any dialog still showing, shows the new one
 * and keeps it in the single dialog field that dismiss() also cancels. The OK and Cancel buttons
 * set handled and then call onResult directly. Cancel, back-key and dismiss events go through
 * reportOnce, so the dismiss that follows a button press or a cancel adds no second callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.IWebContext;

/**
 * WebView中常用对话框
 */
public class WebViewDialogHelper {
    /**
     * Holds only the most recently shown dialog; the next show call or dismiss() cancels it.
     */
    private AlertDialog dialog;

    /**
     * Supplies the activity; if it is null, every show method returns without showing anything or
     * calling back.
     */
    private IWebContext webContext;

    /**
     * 对话框回调
     */
    public abstract static class Result {
        /**
         * 回调
         *
         * @param confirmed alert类型对话框忽略此参数
         * @param message   alert类型对话框忽略此参数
         */
        public abstract void onResult(boolean confirmed, String message);

        /**
         * Set by the button listeners before they call onResult, and by reportOnce; it is never
         * reset, so reusing a Result for a later dialog silences that dialog's cancel, key and
         * dismiss reports.
         */
        boolean handled = false;

        /** Calls onResult unless a listener has already reported, and marks the result reported. */
        void reportOnce(boolean confirmed, String message) {
            if (handled) {
                return;
            }
            handled = true;
            onResult(confirmed, message);
        }
    }

    public WebViewDialogHelper(IWebContext webContext) {
        this.webContext = webContext;
    }

    /**
     * Calling cancel() rather than dismiss() lets alert and confirm report (false, null) through
     * their cancel listener; the prompt has no cancel listener and reports through its dismiss
     * listener.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * 显示Alert对话框
     *
     * @param message       对话框内容
     * @param resultHandler 对话框回调
     */
    public void showAlert(String message, final Result resultHandler) {
        // Without a usable activity the method returns and resultHandler is never called.
        if (webContext == null || webContext.getActivity() == null
                || webContext.getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new HookAlertDialog.Builder(
                webContext.getActivity());
        builder.setMessage(message);
        builder.setTitle("Alert");
        builder.setCancelable(true);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // Marking handled first matters: closing the dialog after the click fires
                // onDismiss, whose reportOnce then does nothing.
                resultHandler.handled = true;
                resultHandler.onResult(true, null);
            }
        };
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        // A cancel is followed by a dismiss; reportOnce keeps the pair to one callback.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultHandler.reportOnce(false, null);
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                //点击返回键时取消对话框
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning false leaves the back key to the dialog, which cancels it; the
                    // cancel and dismiss listeners that follow find handled set. Every other key
                    // returns true and is consumed.
                    resultHandler.reportOnce(true, null);
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Reports (false, null) for a close that no earlier listener has reported.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (resultHandler != null) {
                    resultHandler.reportOnce(false, null);
                }
            }
        });
        // The dialog being replaced is cancelled before the new one is shown, so its own handler
        // gets its report first.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // Re-checks the activity right before showing, now also rejecting a destroyed one.
        if ((webContext.getActivity() != null && webContext.getActivity().isDestroyed()) || webContext.getActivity().isFinishing()) {
            return;
        }
        dialog = builder.show();
        // Buttons exist only after show(), so their colour is set here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * 显示Confirm对话框
     *
     * @param message       对话框内容
     * @param resultHandler 对话框回调
     */
    public void showConfirm(String message, final Result resultHandler) {
        if (webContext == null || webContext.getActivity() == null
                || webContext.getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new HookAlertDialog.Builder(
                webContext.getActivity());
        builder.setMessage(message);
        builder.setTitle("Confirm");
        builder.setCancelable(true);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // As in showAlert, handled is set before onResult so the following dismiss stays
                // silent.
                resultHandler.handled = true;
                resultHandler.onResult(true, null);
            }
        };
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        resultHandler.handled = true;
                        resultHandler.onResult(false, null);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultHandler.reportOnce(false, null);
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                //点击返回键时取消对话框
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Here back reports a refusal, (false, null), before the dialog cancels
                    // itself.
                    resultHandler.reportOnce(false, null);
                    return false;
                } else {
                    return true;
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (resultHandler != null) {
                    resultHandler.reportOnce(false, null);
                }
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if ((webContext.getActivity() != null && webContext.getActivity().isDestroyed()) || webContext.getActivity().isFinishing()) {
            return;
        }
        dialog = builder.show();
    }

    /**
     * 显示Prompt对话框
     *
     * @param message       对话框内容
     * @param defaultValue  对话框输入框中的默认值
     * @param resultHandler 对话框回调
     */
    public void showPrompt(String message, String defaultValue,
                           final Result resultHandler) {
        if (webContext == null || webContext.getActivity() == null
                || webContext.getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new HookAlertDialog.Builder(
                webContext.getActivity());
        builder.setMessage(message);
        // Input field shown under the message; a null defaultValue leaves it empty.
        final EditText editText = new EditText(webContext.getActivity());
        if (defaultValue != null) {
            editText.setText(defaultValue);
        }
        builder.setView(editText);
        builder.setCancelable(true);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // The text is read at click time, so the caller gets it as last edited; an
                // untouched empty field gives an empty string.
                String str = editText.getText().toString();
                resultHandler.handled = true;
                resultHandler.onResult(true, str);
            }
        };
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        resultHandler.handled = true;
                        resultHandler.onResult(false, null);
                    }
                });
        // With no cancel or key listener here, back or dismiss() reaches the caller only through
        // this listener, as (false, null).
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (resultHandler != null) {
                    resultHandler.reportOnce(false, null);
                }
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if ((webContext.getActivity() != null && webContext.getActivity().isDestroyed()) || webContext.getActivity().isFinishing()) {
            return;
        }
        dialog = builder.show();
    }
}
