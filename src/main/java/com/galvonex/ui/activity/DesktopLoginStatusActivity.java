/*
 * Shows the desktop login status: it loads the list of desktop sessions, can kick all of them out,
 * and toggles a mobilePush status on the server. onCreate registers a local broadcast receiver for
 * ACTION_DESKTOP_LOGIN_CHANGE, and onDestroy unregisters it. Each broadcast reloads the session
 * list and closes the screen once that list comes back empty. loginList is filled only by network
 * callbacks, so onClickExitDesktop does nothing until one has succeeded. The mute button's
 * selected state holds the inverse of the server's mobilePush flag and flips only after the server
 * accepts a change.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;
import com.galvonex.request.KickOutDesktopRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电脑端登录状态页
 */
public class DesktopLoginStatusActivity extends SwipeBackActivity {
    /**
     * Shared by all instances through setBgBitmap; onCreate sets it back to null.
     */
    private static Bitmap bgBitmap;
    private ImageView artView, mutePhoneView;
    private TextView exitDesktopsView;
    /**
     * Null until a HasDesktopLoginRequest succeeds; each later success replaces it as a whole.
     */
    private List<HasDesktopLoginRequest.ResultModel> loginList;

    /**
     * Broadcasts are ignored once the activity is finishing, so a late change event starts no
     * reload for a closing screen.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            reloadStatus(DesktopLoginStatusActivity.this);
        }
    };

    /**
     * Initial load. On failure the error is toasted and loginList keeps its previous value, which
     * may still be null.
     */
    private void loadLoginList() {
        NetManager.getInstance().enqueue(new HasDesktopLoginRequest(new Response.Listener<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> models) {
                loginList = models;
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(DesktopLoginStatusActivity.this, e.getErrorMessage());
            }
        }));
    }

    /**
     * Reload after a change broadcast. A null or empty result closes the screen because no desktop
     * session remains. A failure does nothing, so the screen stays open.
     */
    private void loadLoginListAndExitIfEmpty() {
        NetManager.getInstance().enqueue(new HasDesktopLoginRequest(new Response.Listener<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> models) {
                loginList = models;
                if (CollectionUtils.isEmpty(models)) {
                    finish();
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        }));
    }


    public static void setBgBitmap(Bitmap bgBitmap) {
        DesktopLoginStatusActivity.bgBitmap = bgBitmap;
    }

    public void onClickClose(View view) {
        finish();
    }

    public void onClickExitDesktop(View view) {
        // With no loaded list there are no ids to send, so a tap before the first successful load
        // is ignored.
        if (loginList == null) {
            return;
        }
        List<String> kickOutList = new ArrayList<>();
        for (HasDesktopLoginRequest.ResultModel item : loginList) {
            // Null entries and empty ids are dropped; for example, entries with ids "a", "" and
            // one null entry give kickOutList ["a"].
            if (item != null && !TextUtils.isEmpty(item.id)) {
                kickOutList.add(item.id);
            }
        }
        if (kickOutList.size() > 0) {
            // The button stays disabled and a loading dialog stays up while the request is
            // pending, so repeated taps cannot enqueue duplicate kick-out requests.
            exitDesktopsView.setEnabled(false);
            LoadingDialog.getInstance().showLoading(DesktopLoginStatusActivity.this,
                    FlutterMultiLangModel.getFormattedText("loading_wait",null),
                    true, true);
            NetManager.getInstance().enqueue(new KickOutDesktopRequest(kickOutList, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String data) {
                    LoadingDialog.getInstance().dismissLoading();
                    exitDesktopsView.setEnabled(true);
                    // Success closes the screen without waiting for a change broadcast.
                    finish();
                }

                @Override
                protected void onFail(NetworkException e) {
                    LoadingDialog.getInstance().dismissLoading();
                    exitDesktopsView.setEnabled(true);
                    Toast.makeText(DesktopLoginStatusActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }));
        } else {
            // No usable id means there is no session to end, so the screen simply closes.
            finish();
        }
    }

    public void onClickSendFile(View view) {
        DocFileUtil.openOperationGuide(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout, but the views are still looked up with findViewById
        // below.
        DataBindingUtil.setContentView(DesktopLoginStatusActivity.this, R.layout.activity_desktop_login_status);
        UIutils.applyStatusBarStyle(DesktopLoginStatusActivity.this);
        // 注册监听本地广播，状态消息变化
        IntentFilter intentFilter = new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE");
        // This registration is paired with the unregister call in onDestroy; without it the
        // receiver would keep referring to this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);

        artView = findViewById(R.id.iv_art);
        mutePhoneView = findViewById(R.id.iv_phone_mute);
        exitDesktopsView = findViewById(R.id.tv_exit_desktops);
        final View closeView = findViewById(R.id.tv_close);
        // The mask layer is shown only under the light theme.
        findViewById(R.id.mask_bg).setVisibility(SkinManager.INSTANCE.isLightTheme() ? View.VISIBLE : View.GONE);
        bgBitmap = null;

        // mobilePush is the status key for both the read request and the toggle request.
        String statusName = "mobilePush";
        // Produces {"name":"mobilePush"}; Locale.US keeps the formatting independent of the device
        // locale.
        String getStatusJson = String.format(Locale.US, "{\"name\":\"%s\"}", statusName);
        // The button stays disabled until the current status arrives, so a first tap cannot send a
        // value based on the initial selected state.
        mutePhoneView.setEnabled(false);
        NetManager.getInstance().enqueue(new EcliteUserGetStatusRequest(getStatusJson, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                mutePhoneView.setEnabled(true);
                // optBoolean yields false when the key is missing. Example: the server returns
                // true, so the button becomes unselected with the plain background and icon, and
                // the art shows notice-on.
                boolean oldStatusIsOn = data.optBoolean(statusName);
                boolean statusIsOn = !oldStatusIsOn;
                mutePhoneView.setSelected(statusIsOn); // 状态默认是开启的，按下去是关闭
                mutePhoneView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(statusIsOn ? R.drawable.selector_solid_circle_fc18 : R.drawable.selector_solid_circle_bg1));
                mutePhoneView.setImageResource(SkinManager.INSTANCE.resolveResourceId(statusIsOn ? R.drawable.selector_mute_phone_selected : R.drawable.selector_mute_phone));
                artView.setImageResource(SkinManager.INSTANCE.resolveResourceId(oldStatusIsOn ? R.drawable.message_notice_on : R.drawable.message_notice_off));
            }

            @Override
            protected void onFail(NetworkException e) {
                mutePhoneView.setEnabled(true);
            }
        }));

        mutePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is already the inverse of the server flag, so it is sent as
                // the new value: an unselected button (server true) sends false.
                final boolean statusIsOn = mutePhoneView.isSelected();
                final JSONObject statusJson = new JSONObject();
                try {
                    statusJson.put("name", statusName);
                    statusJson.put("value", statusIsOn);
                } catch (JSONException ignored) {
                }
                // The button is disabled during the request so a second tap cannot send a stale
                // value.
                mutePhoneView.setEnabled(false);
                NetManager.getInstance().enqueue(new EcliteUserSetStatusRequest(statusJson.toString(), new Response.Listener<JSONObject>() {
                            @Override
                            protected void onSuccess(JSONObject data) {
                                mutePhoneView.setEnabled(true);
                                // On success the art follows the value just sent, and selected
                                // becomes its inverse. For example, sending false shows notice-off
                                // and leaves the button selected with the highlighted background
                                // and icon.
                                artView.setImageResource(SkinManager.INSTANCE.resolveResourceId(statusIsOn ? R.drawable.message_notice_on : R.drawable.message_notice_off));
                                mutePhoneView.setSelected(!statusIsOn);
                                mutePhoneView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(statusIsOn ? R.drawable.selector_solid_circle_bg1 : R.drawable.selector_solid_circle_fc18));
                                mutePhoneView.setImageResource(SkinManager.INSTANCE.resolveResourceId(statusIsOn ? R.drawable.selector_mute_phone : R.drawable.selector_mute_phone_selected));
                            }

                            @Override
                            protected void onFail(NetworkException e) {
                                // On failure the views keep their old state, so the button still
                                // reflects the server's last known value.
                                mutePhoneView.setEnabled(true);
                                ToastUtils.showShortToastText(DesktopLoginStatusActivity.this, e.getErrorMessage());
                            }
                        }
                ));
            }
        });

        // Pushes the close button below the status bar by the top system inset; the cast needs
        // closeView's parent to be a LinearLayout.
        ViewCompat.setOnApplyWindowInsetsListener(closeView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ViewGroup.LayoutParams lParams = closeView.getLayoutParams();
                ((LinearLayout.LayoutParams) lParams).topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
        // The list loads after the receiver is registered, so a change broadcast arriving during
        // loading also triggers a reload.
        loadLoginList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * reloadStatus uses the load variant that closes the screen when the list comes back empty.
     */
    static void reloadStatus(DesktopLoginStatusActivity activity) {
        activity.loadLoginListAndExitIfEmpty();
    }

    static ImageView getArtView(DesktopLoginStatusActivity activity) {
        return activity.artView;
    }

    static ImageView getMutePhoneView(DesktopLoginStatusActivity activity) {
        return activity.mutePhoneView;
    }

    static TextView getExitDesktopsView(DesktopLoginStatusActivity activity) {
        return activity.exitDesktopsView;
    }

    /**
     * Replaces loginList directly; onClickExitDesktop reads its elements as ResultModel entries.
     */
    static void setLoginList(DesktopLoginStatusActivity activity, List list) {
        activity.loginList = list;
    }
}
