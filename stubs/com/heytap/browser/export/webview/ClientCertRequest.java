/* Stand-in for the HeyTap browser kernel (com.heytap.browser.export.webview): the kernel's WebView API, handed on to android.webkit.WebView. */
package com.heytap.browser.export.webview;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class ClientCertRequest {
    private final android.webkit.ClientCertRequest request;

    ClientCertRequest(android.webkit.ClientCertRequest request) {
        this.request = request;
    }

    public String[] getKeyTypes() {
        return request.getKeyTypes();
    }

    public Principal[] getPrincipals() {
        return request.getPrincipals();
    }

    public String getHost() {
        return request.getHost();
    }

    public int getPort() {
        return request.getPort();
    }

    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        request.proceed(privateKey, chain);
    }

    public void ignore() {
        request.ignore();
    }

    public void cancel() {
        request.cancel();
    }
}
