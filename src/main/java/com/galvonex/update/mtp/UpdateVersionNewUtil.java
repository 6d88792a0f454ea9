/*
 * Shows the outcome of app update checks on one activity and relays each status to an optional
 * outer listener. The check entry points register this object with the UpdateVersionManager
 * singleton and start a check. The manager reports back through onUpdateStatus, which picks a
 * message dialog by status code and forwards the code. A Handler shows and hides the checking
 * dialog, and ON_DESTROY dismisses it and drops the references.
 */
package com.galvonex.update.mtp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.utils.dialog.DialogFactory;

import io.flutter.embedding.android.FlutterActivity;

public class UpdateVersionNewUtil implements UpdateListener, LifecycleObserver {

    private V9LoadingDialog loadingDialog;
    private UpdateListener updateListener;
    public Activity activity;

    private static final int MSG_SHOW_CHECK_LOADING_DIALOG = 17;
    private static final int MSG_DISMISS_LOADING_DIALOG = 18;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CHECK_LOADING_DIALOG:
                    String loadingTip = String.valueOf(msg.obj);
                    // Dismissing first keeps a repeated show message from leaving an earlier
                    // dialog on screen.
                    dismissLoading();
                    if (activity != null) {
                        loadingDialog = DialogFactory.createLoadingDialog(activity, loadingTip);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                case MSG_DISMISS_LOADING_DIALOG:
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only AppCompatActivity and FlutterActivity hosts are observed; other activities get no
     * automatic ON_DESTROY cleanup.
     */
    public UpdateVersionNewUtil(Activity activity) {
        this.activity = activity;
        ConfigurationWrapper.applyLocale(activity, activity.getResources().getConfiguration());
        if (this.activity instanceof AppCompatActivity) {
            ((AppCompatActivity) this.activity).getLifecycle().addObserver(this);
        } else if(this.activity instanceof FlutterActivity) {
            ((FlutterActivity) this.activity).getLifecycle().addObserver(this);
        }
    }


    /**
     * The reference is cleared only when the dialog was showing; one never shown or already closed
     * stays referenced until replaced.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static String getChannel() {
        return "release";
    }

    private void onConfirmClicked(View view) {
        if (updateListener != null) {
            updateListener.onUpdateStatus(1000);
        }
    }

    private void showMessageDialog(String message) {
        DialogFactory.createSimpleDialog(activity, null, message, FlutterMultiLangModel.getFormattedText("confirm", null), this::onConfirmClicked);
    }

    @Override
    public void onUpdateStatus(int checkResult) {
        // A finishing activity skips both the dialog and the forwarding to the outer listener.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        // Codes 1, 2, 3, 5, 7, 8 and 9 each show a message dialog chosen by text key, with 3 and 7
        // sharing one; 4 only posts the dismiss message; other codes show nothing but are still
        // forwarded.
        switch (checkResult) {
            case 5:
                showMessageDialog(FlutterMultiLangModel.getFormattedText("app_update_net_error", null));
                break;
            case 3:
            case 7:
                showMessageDialog(FlutterMultiLangModel.getFormattedText("app_update_no_new_ver", null));
                break;
            case 2:
                showMessageDialog(FlutterMultiLangModel.getFormattedText("app_update_error", null));
                break;
            case 4:
                handler.obtainMessage(MSG_DISMISS_LOADING_DIALOG).sendToTarget();
                break;
            case 1:
                showMessageDialog(FlutterMultiLangModel.getFormattedText("app_update_updating", null));
                break;
            case 9:
                showMessageDialog(FlutterMultiLangModel.getFormattedText("app_update_time_out", null));
                break;
            case 8:
                showMessageDialog(FlutterMultiLangModel.getFormattedText("app_update_none_wifi", null));
                break;
        }
        // Forwarding comes after any dialog is requested, so the outer listener sees every code
        // that passes the finishing check.
        if (updateListener != null)
            updateListener.onUpdateStatus(checkResult);
    }

    /**
     * Nulling activity and updateListener means later status callbacks reach no outer listener and
     * create no new loading dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        dismissLoading();
        if (this.activity instanceof AppCompatActivity) {
            ((AppCompatActivity) this.activity).getLifecycle().removeObserver(this);
        }
        updateListener = null;
        activity = null;
    }


    public void checkUpdate() {
        UpdateVersionManager.getInstance().setUpdateListener(this);
        // Registers before starting so the result reaches onUpdateStatus; all three flags are
        // passed as true.
        UpdateVersionManager.getInstance().checkUpdate(activity, true, true, true);
    }

    public void startUpdate(boolean showCheckResult, boolean isForce) {
        // This path does not register this object, so statuses go to whichever listener the
        // manager already holds.
        if (!showCheckResult) {
            UpdateVersionManager.getInstance().checkUpdate(activity, true, true, isForce);
        } else {
            // hasMessages is true only while the show message waits in the queue, so this blocks a
            // second call made before the first is handled, not one made during a running check.
            if (!handler.hasMessages(MSG_SHOW_CHECK_LOADING_DIALOG)) {
                String loadingTip = FlutterMultiLangModel.getFormattedText("download_update_check", null);
                handler.obtainMessage(MSG_SHOW_CHECK_LOADING_DIALOG, loadingTip)
                        .sendToTarget();
                UpdateVersionManager.getInstance().setUpdateListener(this);
                UpdateVersionManager.getInstance().checkUpdate(activity, false, false, isForce);
            }
        }
    }


    public void checkUpdateSilently(boolean showDioalog, boolean showdingForced, boolean autoDownload) {
        // showdingForced and autoDownload go to the throttled check; no listener is set here.
        UpdateVersionManager.getInstance().checkUpdateThrottled(activity, true, true, showdingForced, autoDownload);
    }


    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
