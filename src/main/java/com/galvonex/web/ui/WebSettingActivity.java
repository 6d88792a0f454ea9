/*
 * Settings screen for the embedded web engine. Three checkboxes mirror and write persisted flags:
 * the WebConfigHelper log and core-display settings, and TeamPrefs remote WebView debugging. A
 * label states whether the ObSdk WebView applies to this user and device. A radio group stores the
 * chosen core as 0, 1 or 2 in WebConfigHelper, then sends a reloadMtpConfig data event through
 * ChannelManager.
 */
package com.galvonex.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.heytap.browser.export.extension.ObSdk;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.oppo.im.utils.DeviceUtil;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.galvonex.web.helper.WebConfigHelper;

import java.util.HashMap;
import java.util.Map;

public class WebSettingActivity extends SwipeBackActivity {

    /**
     * Launches the screen with a plain Intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.web_core);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_setting);
        initActionBar(this);
        CheckBox checkBox = findViewById(R.id.act_web_setting_cb_log);
        // Each box is checked from the stored value before its listener is attached, so restoring
        // the initial state does not write it back.
        checkBox.setChecked(WebConfigHelper.getInstance().isEnableLog());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebConfigHelper.getInstance().setEnableLog(isChecked);
            }
        });
        CheckBox checkShowCore = findViewById(R.id.act_web_setting_cb_show_core);
        checkShowCore.setChecked(WebConfigHelper.getInstance().isShowCore());
        checkShowCore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebConfigHelper.getInstance().setShowCore(isChecked);
            }
        });
        CheckBox webviewRemote = findViewById(R.id.act_web_setting_cb_remote_debug);
        webviewRemote.setChecked(TeamPrefs.isOpenWebViewRemoteDebug());
        webviewRemote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TeamPrefs.setOpenWebViewRemoteDebug(isChecked);
            }
        });
        TextView tvOppoEnable = findViewById(R.id.act_web_setting_oppo_enable);
        // The yes string is used only when UserPrefs.shouldUseSystemWebView, given the current
        // user's job number, an empty string and the device model, returns true and
        // ObSdk.canUseObWebview() also returns true; otherwise the no string is used.
        int oppoResId = UserPrefs.shouldUseSystemWebView(this, Me.get().jobNo, "", DeviceUtil.getModel()) && ObSdk.canUseObWebview() ? R.string.web_x5_enable_y : R.string.web_x5_enable_n;
        String oppoEnableText = AndroidUtils.getFormattedStringWithResIds(R.string.web_oppo_core_enable, oppoResId);
        // Colors only the final character red: for a 12-character string the range is 11 to 12.
        TextDecorator.decorate(tvOppoEnable, oppoEnableText).setTextColor(R.color.red, oppoEnableText.length() - 1, oppoEnableText.length()).build();
        //init with current setting
        RadioGroup coreRG = findViewById(R.id.act_web_setting_core_rg);
        int mCurCore = WebConfigHelper.getInstance().getWebCoreSetting();
        // Stored values map to buttons as 0 to auto, 1 to sys and 2 to the remaining button,
        // matching what the listener below saves; any other value leaves the group unchecked.
        switch (mCurCore) {
            case 0:
                RadioButton raAuto = findViewById(R.id.act_web_setting_core_auto);
                raAuto.setChecked(true);
                break;
            case 2:
                RadioButton raOppo = findViewById(R.id.act_web_setting_core_oppo);
                raOppo.setChecked(true);
                break;
            case 1:
                RadioButton raSys = findViewById(R.id.act_web_setting_core_sys);
                raSys.setChecked(true);
                break;
        }
        // Attached after the initial check, so restoring the selection neither saves nor sends an
        // event.
        coreRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.act_web_setting_core_auto:
                        WebConfigHelper.getInstance().setWebCoreSetting(0);
                        break;
                    case R.id.act_web_setting_core_oppo:
                        WebConfigHelper.getInstance().setWebCoreSetting(2);
                        break;
                    case R.id.act_web_setting_core_sys:
                        WebConfigHelper.getInstance().setWebCoreSetting(1);
                        break;
                }
                // Sent on every selection change, even for an id the switch does not match, always
                // with needReset false.
                Map<String, Object> arg = new HashMap<>();
                arg.put("needReset", false);
                ChannelManager.getInstance().sendDataEvent("reloadMtpConfig", arg);
            }
        });
    }
}
