/*
 * Responds to taps in a bottom dialog on an app detail screen. Index 0 shares that screen's portal
 * through the account utility, using a string resource as the text. Index 1 opens a QR code share
 * screen that carries the portal. Any other index does nothing.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.activity.AppShareQRCodeActivity;

class AppDetailActivity$7 implements DialogBottom.DialogBottomItemListener {
    /**
     * Both branches use this field as the context and as the portal source, but it is not set in
     * this class.
     */
    AppDetailActivity activity;

    @Override
    public void onItemSelected(int index)
    {
        switch (index)
        {
            case 0:
                AccountUtil.shareAppAndNotify(activity, AppDetailActivity.getPortal(activity),
                        AndroidUtils.getStringRes(R.string.app_detail_9), null);
                break;
            case 1:
                Intent intent = new Intent();
                intent.setClass(activity, AppShareQRCodeActivity.class);
                intent.putExtra("extra_portal_model", AppDetailActivity.getPortal(activity));
                activity.startActivity(intent);
                break;
        }
    }
}
