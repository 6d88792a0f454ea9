package com.melvenix.android.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the WeChat helpers (sharing, pay, invoices): one registered {@link IWXAPI} per helper,
 * created on first use.
 */
public abstract class WXApi {

    /**
     * The WeChat open-platform app id. The distributed build keeps the placeholder that
     * {@link com.dornemex.eas.eclite.model.ShareConstants#isWXShareConfig()} checks as well.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    protected final Context context;
    private IWXAPI api;

    protected WXApi(Context context) {
        this.context = context;
    }

    protected IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }

    public boolean isWXAppInstalled() {
        return getApi().isWXAppInstalled();
    }
}
