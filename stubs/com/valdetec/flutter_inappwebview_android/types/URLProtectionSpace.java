/* Stand-in for the flutter_inappwebview plugin's URLProtectionSpace (the server side of an auth challenge); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import androidx.annotation.Nullable;

public class URLProtectionSpace {
    private final String host;
    @Nullable
    private final String url;
    private final String protocol;
    @Nullable
    private final String realm;
    private final int port;
    @Nullable
    private final SslCertificate sslCertificate;
    @Nullable
    private final SslError sslError;

    public URLProtectionSpace(String host, @Nullable String url, String protocol, @Nullable String realm, int port,
                              @Nullable SslCertificate sslCertificate, @Nullable SslError sslError) {
        this.host = host;
        this.url = url;
        this.protocol = protocol;
        this.realm = realm;
        this.port = port;
        this.sslCertificate = sslCertificate;
        this.sslError = sslError;
    }
}
