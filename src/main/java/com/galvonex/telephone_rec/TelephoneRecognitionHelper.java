/*
 * Holds call-recognition setup for one activity: requesting the call-log and overlay permissions,
 * checking whether recognition can run, and prompting on a particular ROM. startPhoneStateListener
 * is static and registers one TelephoneStateListener for the whole process, kept in a static
 * field. Permission results come back through OnPermissionListener. dismissWindow passes activity
 * results to the SystemAlertHelper that runs the overlay request.
 */
package com.galvonex.telephone_rec;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DistinguishRom;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.callback.SystemAlertCallback;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

/**
 * 类 名：拨号识别功能帮助类
 * <p>
 * 功能说明：整合拨号全套功能，提供判断该功能是否开启、请求相应权限的方法
 */
public class TelephoneRecognitionHelper {
    private static final String TAG = "TelephoneRecognitionHelper";
    /**
     * Shared by all instances; non-null means a listener is already registered with
     * TelephonyManager.
     */
    private static TelephoneStateListener stateListener;

    private SystemAlertHelper alertHelper;

    private MelveNixFragmentActivity activity;

    public TelephoneRecognitionHelper(MelveNixFragmentActivity activity) {
        this.activity = activity;
        this.alertHelper = new SystemAlertHelper();
    }

    public static void startPhoneStateListener(Context context) {
        try {
            YZJLog.debug(TAG, "accept: " + Thread.currentThread().getName());
            TelephonyManager manager;
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The null check keeps repeat calls from registering twice. stateListener is set
            // only after listen() succeeds, so a later call retries if listen throws, and the
            // exception is logged.
            if (manager != null && stateListener == null) {
                YZJLog.debug(TAG, "accept: !=null ");
                TelephoneStateListener listener = new TelephoneStateListener();
                manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                stateListener = listener;
            }
        } catch (Exception e) {
            YZJLog.debug(TAG, "startPhoneStateListener failed: " + e);
        }
    }

    public static void showMiuiPermissionDialog(FragmentActivity activity) {
        // Shown only on that ROM, and only until the dialog's "already set" button has set the
        // pref.
        if (DistinguishRom.isMiui() && !AppPrefs.isCallRecognitionPermissionSet()) {
            MiuiPermissionDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "miui");
        }
    }

    @Deprecated
    public static void startRecognition() {
    }

    /**
     * Below Android P no permission is requested and onSuccess fires at once. From P on,
     * READ_CALL_LOG is requested with code 123, and only after it is granted is overlay permission
     * requested.
     */
    public void requestCallPermission(final OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            listener.onSuccess();
            return;
        }
        activity.checkPermission(123, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                alertHelper.requestOverlayPermission(activity, new SystemAlertCallback.DefaultAlertPermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean hasPermission, boolean onlyJump) {
                        super.onPermissionResult(hasPermission, onlyJump);
                        listener.onSuccess();
                    }

                    @Override
                    public void onPermissionDenied() {
                        super.onPermissionDenied();
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // The caller hears of the failure first, then the user sees an explanation dialog
                // whose button does nothing extra.
                listener.onFail();
                PermissionUtil.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, AndroidUtils.getStringRes(R.string.telephone_tip_permission_log));
            }
        }, new String[]{Manifest.permission.READ_CALL_LOG});
    }

    /**
     * All three must hold: the user pref, READ_CALL_LOG (treated as granted below P) and overlay
     * permission. Example: on Android 9 with the pref on and overlay granted but the call log
     * denied, this returns false.
     */
    public boolean isRecognitionEnabled() {
        boolean callLogEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            callLogEnabled = PermissionUtil.hasPermissions(activity, Manifest.permission.READ_CALL_LOG);
        }
        return UserPrefs.isEnablePhoneReceiver() && callLogEnabled && SystemAlertHelper.canDrawOverlays(activity);
    }

    public void dismissWindow(int requestCode) {
        // Lets alertHelper finish the overlay request it started in requestCallPermission, keyed
        // by the activity result code.
        alertHelper.onActivityResult(requestCode);
    }

    public interface OnPermissionListener {
        void onSuccess();

        void onFail();
    }
}
