/*
 * Lets the user pick which channel the HTTP DNS lookup uses: HTTPS, DES or AES. On open it reads
 * the stored channel from AppPrefs and checks the matching radio button. Each later selection is
 * written straight back to AppPrefs.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;

public class HttpDnsSettingActivity extends SwipeBackActivity {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.set_http_dns_type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_http_dns_setting);
        initActionBar(this);

        RadioGroup rgCore = (RadioGroup) findViewById(R.id.act_web_setting_core_rg);
        String core = AppPrefs.getHttpDnsChannel();
        // A missing or empty stored channel is treated as "DES", so the DES button is checked on a
        // first visit.
        if (TextUtils.isEmpty(core)) {
            core = "DES";
        }
        // Any stored value other than the three handled strings leaves every button unchecked.
        switch (core) {
            case "HTTPS":
                RadioButton rbOppoCore = (RadioButton) findViewById(R.id.act_web_setting_core_oppo);
                rbOppoCore.setChecked(true);
                break;
            case "DES":
                RadioButton rbSysCore = (RadioButton) findViewById(R.id.act_web_setting_core_sys);
                rbSysCore.setChecked(true);
                break;
            case "AES":
                RadioButton rbAutoCore = (RadioButton) findViewById(R.id.act_web_setting_core_auto);
                rbAutoCore.setChecked(true);
                break;
        }

        // The listener is attached only after the initial button is checked, so that programmatic
        // setChecked call does not write the channel back to prefs.
        rgCore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.act_web_setting_core_oppo:
                        //选择HTTPS内核
                        AppPrefs.setHttpDnsChannel("HTTPS");
                        break;
                    case R.id.act_web_setting_core_sys:
                        //选择DES内核
                        AppPrefs.setHttpDnsChannel( "DES");
                        break;
                    case R.id.act_web_setting_core_auto:
                        //选择AES内核
                        AppPrefs.setHttpDnsChannel("AES");
                        break;
                }
            }
        });
    }
}
