/*
 * Defines a show and dismiss contract for loading indicators, with a do-nothing implementation and
 * one backed by a loading dialog. The dialog version registers as a lifecycle observer only when
 * it is built with an AppCompatActivity. On that activity's destroy event it dismisses a showing
 * dialog and unregisters itself, while other activities get no automatic cleanup.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.galvonex.utils.dialog.DialogFactory;

public interface LoadingCallback {

    void show();

    void dismiss();

    class EmptyLoadingCallback implements LoadingCallback {

        @Override
        public void dismiss() {
        }

        @Override
        public void show() {
        }

    }

    class DefaultLoadingCallback implements LoadingCallback, LifecycleObserver {

        V9LoadingDialog dialog;
        Activity activity;

        public DefaultLoadingCallback(Activity activity) {
            this.activity = activity;
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity context = (AppCompatActivity) activity;
                context.getLifecycle().addObserver(this);
            }
        }

        @Override
        public void dismiss() {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                // Exceptions from dismissing are printed and swallowed, so dismiss never throws;
                // before the first show it does nothing.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void show() {
            // At most one dialog is ever created per callback, because the field is never cleared.
            // Nothing is created or shown while the activity is finishing.
            if (ActivityUtils.isActivityFinishing(activity)) return;
            if (dialog == null) {
                dialog = DialogFactory.createLoadingDialog(activity, "");
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back dismisses the dialog, and returning false leaves the key event
                        // unconsumed so its normal handling still runs.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                        }
                        return false;
                    }
                });
            }
            // Repeated show calls while the dialog is visible do nothing.
            if (!dialog.isShowing()) dialog.show();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            // Unlike dismiss, this checks isShowing first; failures are printed, not thrown.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removing the observer takes this callback out of the activity lifecycle's registry.
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
            }
        }

    }
}
