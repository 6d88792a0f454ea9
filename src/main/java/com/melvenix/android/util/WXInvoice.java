/*
 * Invoice selection through the WeChat SDK. Both methods first check that the app is installed and
 * show a toast if it isn't; chooseInvoice then sends a card-package request through the inherited
 * API.
 */
package com.melvenix.android.util;

import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

public class WXInvoice extends WXApi {


    public WXInvoice(Context context) {
        super(context);
    }

    public void checkWxInvoiceInstalled(final String appid, final String signType, final String cardSign,
                                        final String nonceStr, final String timestamp) {
        // Only reports a missing app; when it is installed, the method returns with no further
        // action.
        if (!isWXAppInstalled()) {
            ToastUtils.showShortToastText(AndroidUtils.getAppContext(), FlutterMultiLangModel.getFormattedText("toast_err_wx_invoice_no_installed", null));
            return;
        }
    }

    /**
     * Opens WeChat's invoice picker with the signature the server gave. WeChat answers through
     * its entry activity; the picked cards come back as a JSON array (multi-select is allowed).
     */
    public void chooseInvoice(String appId, String cardSign, String timestamp, String cardType, String nonceStr) {
        if (!isWXAppInstalled()) {
            ToastUtils.showShortToastText(AndroidUtils.getAppContext(), FlutterMultiLangModel.getFormattedText("toast_err_wx_invoice_no_installed", null));
            return;
        }
        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        req.appId = appId;
        req.cardSign = cardSign;
        req.timeStamp = timestamp;
        req.cardType = cardType;
        req.nonceStr = nonceStr;
        // The request declares SHA1, so cardSign is read as a SHA1 signature; canMultiSelect is
        // passed as the string "1".
        req.signType = "SHA1";
        req.canMultiSelect = "1";
        getApi().sendReq(req);
    }
}
