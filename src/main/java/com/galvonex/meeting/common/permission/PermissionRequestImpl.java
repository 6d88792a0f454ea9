package com.galvonex.meeting.common.permission;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.meeting.common.R;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.List;

/**
 * Requests runtime permissions through the activity's checkPermission with request code 123 and
 * reports the outcome to an OnPermissionListener. On denial it shows a non-cancelable dialog with
 * the text set by setMessage2. Confirming the dialog marks a recheck as pending and opens the app
 * settings screen. A later onResumePermission call rechecks once and then either grants or shows
 * the dialog again. The listener must be set before requestPermissions, because every result path
 * calls it.
 */
public class PermissionRequestImpl implements IPermissionRequest {

    private boolean pending = false;
    private MelveNixFragmentActivity activity;
    private OnPermissionListener listener;
    private String message;
    private String[] permissions;

    public PermissionRequestImpl(MelveNixFragmentActivity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String... permissions) {
        // The permissions are stored so that onResumePermission can recheck the same set after a
        // return from settings.
        this.permissions = permissions;
        activity.checkPermission(123, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                listener.onGranted();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // A failure with a null or empty denied list is treated as granted, so only named
                // denials lead to the rationale dialog.
                if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                    showRationaleDialog();
                } else {
                    listener.onGranted();
                }
            }
        }, permissions);
    }

    public void onResumePermission() {
        // pending is cleared before the check, so a resume that did not follow the settings button
        // does nothing. Showing the dialog again lets a new confirm set it once more.
        if (pending) {
            pending = false;
            if (PermissionUtil.hasPermissions(activity, permissions)) {
                listener.onGranted();
            } else {
                showRationaleDialog();
            }
        }
    }

    public void setListener(OnPermissionListener listener) {
        this.listener = listener;
    }

    public void setMessage2(String message) {
        this.message = message;
    }


    /**
     * setCancelable(false) means the dialog closes only through its two buttons, so each denial
     * ends in either onCancel or a trip to settings.
     */
    private void showRationaleDialog() {
        AlertDialog alertDialog = new HookAlertDialog.Builder(activity).setCancelable(false)
                .setTitle(R.string.common_util_permission_request_title)
                .setMessage(message)
                .setNegativeButton(R.string.common_util_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).setPositiveButton(R.string.common_util_permission_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before leaving for settings so that the owner's next
                        // onResumePermission call performs the recheck.
                        pending = true;
                        PermissionUtil.openAppSettings(activity);
                    }
                }).create();
        alertDialog.show();
        // The buttons are looked up after show(); if either one is missing, neither button is
        // recolored.
        if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.common_util_fc5));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.common_util_fc2));
        }
    }
}
