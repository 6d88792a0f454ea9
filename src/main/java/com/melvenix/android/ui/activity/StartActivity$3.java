/*
 * Opens the host's privacy agreement when a highlighted span is clicked.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;

class StartActivity$3 implements HightLightTaskClickSpan.HightLightTaskClickListener {
    boolean lbsMode;
    StartActivity host;

    @Override
    public void onClick(String url) {
        //协议点击
        host.showPrivacyAgreement(lbsMode);
    }
}
