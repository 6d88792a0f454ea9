/*
 * Returns the current document URL of the view behind an IWebControl, for either of the two
 * supported WebView types. A null control, a null view or a view of any other type gives null.
 */
package com.galvonex.web.helper;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;

/** 从 {@link IWebControl} 读取当前文档 URL，兼容系统 WebView 与 OPPO WebView。 */
public final class WebDocumentUrlUtils {

    private WebDocumentUrlUtils() {
    }

    @Nullable
    public static String getUrl2(@Nullable IWebControl<?> webControl) {
        if (webControl == null) {
            return null;
        }
        if (webControl.getWebView() == null) {
            return null;
        }
        IWebViewOwner owner = webControl.getWebView();
        Object native_ = owner;
        // The owner object itself is type-tested, so it must be a WebView subclass, not a wrapper
        // holding one.
        if (native_ instanceof WebView) {
            return ((WebView) native_).getUrl();
        } else if (native_ instanceof com.heytap.browser.export.webview.WebView) {
            return ((com.heytap.browser.export.webview.WebView) native_).getUrl();
        }
        return null;
    }
}
