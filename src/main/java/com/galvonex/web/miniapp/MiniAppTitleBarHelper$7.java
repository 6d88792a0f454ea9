/*
 * Acts on a list by its size: three items reload the helper's WebView with the bundled minibridge
 * page, and four items start a MiniAppActivity for the fixed "common" app and URL. Other sizes do
 * nothing.
 */
package com.galvonex.web.miniapp;

import io.reactivex.functions.Consumer;

import java.util.List;

class MiniAppTitleBarHelper$7 implements Consumer<List<Object>> {
    MiniAppTitleBarHelper  helper;

    @Override
    public void accept(List<Object> objects) throws Exception {
        // The list's contents are never read; only its size picks the action.
        if (objects.size() == 3) {
            MiniAppTitleBarHelper.getWebControl(helper).getWebView().loadUrl("file:///android_asset/js/miniapp/minibridge.html");
        } else if (objects.size() == 4) {
            MiniAppActivity.start(MiniAppTitleBarHelper.getActivity(helper), new MiniAppParams.Builder().setAppId("common").setTitle("qing.test").setUrl("miniapp://common/js/qing/test_qing.html"));
        }

    }
}
