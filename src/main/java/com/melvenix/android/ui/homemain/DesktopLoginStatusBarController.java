/*
 * Shows a status line saying the user is logged in on a desktop client and opens a settings screen
 * when it is tapped. bind finds the view, hides it, wires the click, registers a local broadcast
 * receiver and runs a first refresh; unbind removes the receiver. refreshStatus chains two
 * requests. The first checks whether any desktop login exists. Only if that list is non-empty does
 * the second read the "mobilePush" status that sets mute and the text.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DesktopLoginStatusBarController {

    private Activity activity;
    private TextView statusView;
    /**
     * Toggled through setEnabled; while false, refreshStatus does nothing, including refreshes
     * triggered by broadcasts.
     */
    private boolean enabled = true;
    /**
     * Inverse of the mobilePush flag from the last successful status request; passed as isMute
     * when the settings screen is opened.
     */
    private boolean mute = false;
    /**
     * Selects between the two mute-dependent texts and one fixed text.
     */
    private boolean alternateText;

    public DesktopLoginStatusBarController(Activity _activity, boolean _alternateText) {
        this.activity = _activity;
        this.alternateText = _alternateText;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which is passed on and stored as the update time in the
            // same way as a real timestamp.
            long serverTime = intent.getLongExtra("serverTs", 0);
            refreshStatus(serverTime);
        }
    };

    /**
     * 刷新桌面登录状态
     */
    public void refreshStatus(Long serverTime) {
        if (!enabled) {
            return;
        }
        // Does nothing until bind has found the view, or at all if the layout lacks it.
        if (this.statusView == null) {
            return;
        }
        if (activity.getPackageName().equals("")) {
            statusView.setVisibility(View.GONE);
            return;
        }
        NetManager.getInstance().enqueue(new HasDesktopLoginRequest(new Response.Listener<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> resultModels) {
                // A null list and an empty list both count as zero logins and take the hide
                // branch.
                if ((resultModels == null ? 0 : resultModels.size()) > 0) {
                    // Builds the JSON body {"name":"mobilePush"}; Locale.US keeps the formatting
                    // independent of the device locale.
                    String params = String.format(Locale.US, "{\"name\":\"%s\"}", "mobilePush");
                    NetManager.getInstance().enqueue(new EcliteUserGetStatusRequest(params, new Response.Listener<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject result) {
                            // optBoolean returns false when the key is missing, so a missing flag
                            // is treated as muted.
                            boolean receiveIMEnable = result.optBoolean("mobilePush");
                            mute = !receiveIMEnable;
                            if (!activity.getPackageName().equals("")) {
                                statusView.setVisibility(View.VISIBLE);
                            }
                            if (alternateText) {
                                statusView.setText(FlutterMultiLangModel.getFormattedText(
                                        mute ? "gardavex_desktop_logged_in_mute"
                                                : "gardavex_desktop_logged_in", null));
                            } else {
                                statusView.setText(FlutterMultiLangModel.getFormattedText("gardavex_desktop_logged_in_3", null));
                            }
                            // The time is stored only when the refresh carried a server timestamp,
                            // as from the broadcast; refreshes from bind or onActivityResult pass
                            // null and store nothing.
                            if (serverTime != null) {
                                UserPrefsCompat.setDesktopLoginStateUpdateTime(serverTime);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                        }
                    }));
                } else {
                    statusView.setVisibility(View.GONE);
                    if (serverTime != null) {
                        UserPrefsCompat.setDesktopLoginStateUpdateTime(serverTime);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same request code as the settings screen started from the click handler in bind, so
        // returning from that screen refreshes the status.
        if (requestCode == 65283) {
            refreshStatus(null);
        }
    }

    public void bind() {
        statusView = activity.findViewById(R.id.tv_desktop_login_status);
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View o) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("isMute", mute);
                    FlutterPersonalSettingActivity.Companion.start(params, 65283, "desktopLogin", activity);
                }
            });
            // The receiver is registered only when the view was found; unbind wraps unregistering
            // in a try/catch that ignores failures.
            LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(receiver, new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE"));
            refreshStatus(null);
        }
    }

    public void unbind() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 启用/禁用 展示
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
