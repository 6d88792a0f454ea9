package com.melvenix.android.util;

import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class WXInvoice extends WXApi {


    public WXInvoice(Context context) {
        super(context);
    }

    public void checkWxInvoiceInstalled(final String appid, final String signType, final String cardSign,
                                        final String nonceStr, final String timestamp) {
        // This only checks installation. When isWXAppInstalled() is false it shows a toast and
        // returns; the other arguments are not read.
        if (!isWXAppInstalled()) {
            ToastUtils.showShortToastText(AndroidUtils.getAppContext(), FlutterMultiLangModel.getFormattedText("toast_err_wx_invoice_no_installed", null));
            return;
        }
    }
}
