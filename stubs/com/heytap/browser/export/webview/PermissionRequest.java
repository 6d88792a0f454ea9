/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

import android.net.Uri;

public class PermissionRequest {
    private final android.webkit.PermissionRequest request;

    PermissionRequest(android.webkit.PermissionRequest request) {
        this.request = request;
    }

    public Uri getOrigin() {
        return request.getOrigin();
    }

    public String[] getResources() {
        return request.getResources();
    }

    public void grant(String[] resources) {
        request.grant(resources);
    }

    public void deny() {
        request.deny();
    }
}
