/*
 * Chrome client used when the web context supplies a video view parent. Before the base
 * WebChromeClient gets them, the shared adapter is offered fullscreen custom-view show and hide
 * events. If the adapter returns true, it has handled the event and the base behavior is skipped.
 */
package com.galvonex.web.sys;

import android.view.View;
import android.webkit.WebChromeClient;

import com.galvonex.web.chrome.LightAppWebViewChromeClientAdapter;
import com.galvonex.web.ui.IWebContext;

public class SingleSysLightAppWebViewChromeClient extends SysLightAppWebViewChromeClient {

    public SingleSysLightAppWebViewChromeClient(IWebContext webContext) {
        super(webContext);
    }

    @Override
    public void onHideCustomView() {
        if (adapter.hideCustomView()) {
            return;
        }
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The platform callback is wrapped in the adapter's listener type, so the adapter can
        // report the view as hidden without holding a WebChromeClient type.
        if (adapter.onShowCustomView(view, new MyCustomViewListener(callback))) {
            return;
        }
        super.onShowCustomView(view, callback);
    }

    /**
     * Static nested class, so it keeps only the platform callback and holds no reference to the
     * enclosing client.
     */
    private static class MyCustomViewListener implements LightAppWebViewChromeClientAdapter.OnCustomViewListener {

        private WebChromeClient.CustomViewCallback viewCallback;

        public MyCustomViewListener(WebChromeClient.CustomViewCallback callback) {
            viewCallback = callback;
        }

        @Override
        public void onCustomViewHidden() {
            viewCallback.onCustomViewHidden();
        }
    }
}
