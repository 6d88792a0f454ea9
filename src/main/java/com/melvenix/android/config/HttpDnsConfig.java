/*
 * One process-wide instance reads the gateway's HTTP DNS settings afresh on every getHttpDnsData
 * call. Through init4 it asks the resolver for each configured domain off the main thread and logs
 * each answer.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.valdetec.flutter_inappwebview_android.utils.HttpDnsData;
import com.valdetec.flutter_inappwebview_android.utils.HttpDnsDictionary;

/**
 * HTTP DNS of the mobile gateway for web pages: the gateway's settings (HttpDnsDictionary) and
 * the resolver, warmed up for the gateway's domains by init4.
 */
public class HttpDnsConfig {
    private static final String TAG = "HttpDnsConfig";
    private static volatile HttpDnsConfig instance;

    private final Context context;

    private HttpDnsConfig(Context context) {
        // Holds the application context when there is one, so the singleton does not keep the
        // caller's activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static HttpDnsConfig getInstance2(Context context) {
        if (instance == null) {
            synchronized (HttpDnsConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsConfig(context);
                }
            }
        }
        return instance;
    }

    public HttpDnsData getHttpDnsData() {
        return HttpDnsDictionary.getInstance(context).getHttpDnsData();
    }

    /** Resolves each gateway domain (comma separated) once, on a background thread. */
    public void init4(Context context) {
        HttpDnsData data = getHttpDnsData();
        final String domains = data != null ? data.getDomain() : null;
        // With no settings or an empty domain string, no thread is started.
        if (TextUtils.isEmpty(domains)) {
            return;
        }
        new Thread(() -> {
            // Example: " a.com, ,b.com" splits into three parts. Trimming gives a.com and b.com,
            // and the blank middle part is skipped.
            for (String domain : domains.split(",")) {
                String host = domain.trim();
                if (!host.isEmpty()) {
                    String ips = MSDKDnsResolver.getInstance().getAddrByName(host);
                    YZJLog.debug(TAG, "init4 " + host + " -> " + ips);
                }
            }
        }, "http-dns-init").start();
    }
}
