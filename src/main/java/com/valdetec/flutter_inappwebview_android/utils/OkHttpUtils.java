/*
 * Builds one shared OkHttpClient with restricted TLS, a 60 MiB disk cache under the app cache
 * directory, two logging interceptors and a custom DNS. Name resolution first asks MSDKDnsResolver
 * for a semicolon-separated IP list and turns it into addresses. When none parse, it falls back to
 * the system resolver. Both paths report their timing through SensorUtil. The directory helpers
 * resolve and create the cache folder that the constructor hands to the client. getInstance must
 * run before getClient, and only the first call's context is used.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdetec.flutter_inappwebview_android.Util;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {


    private static final String LOG_TAG = "OkHttpUtils";
    private final OkHttpClient builder;
    private static final String DIR_CACHE = "cache";
    private static final String DIR_OKHTTP = "okhttp";
    private static OkHttpUtils mInstance;
    private static final int MAX_RETRY = 3;
    int maxIdleConnections = 30;
    long keepAliveDuration = 5;

    public static Dns TENCENT_HTTP_DNS = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            long startTimeStamp = System.currentTimeMillis();
            SensorUtil.recordLog("http_dns_time", hostname, MSDKDnsResolver.getInstance().getAddrByName(hostname),
                    System.currentTimeMillis() - startTimeStamp, "");
            List<InetAddress> dnsLookup = httpDnsAnalysis(hostname);
            Util.log(LOG_TAG, "DNS lookup httpDnsAnalysis:" + dnsLookup + ",hostname:" + hostname);
            // The system lookup is not wrapped in a try, so its UnknownHostException propagates to
            // OkHttp.
            if(dnsLookup.size() <= 0){
                startTimeStamp = System.currentTimeMillis();
                dnsLookup = Dns.SYSTEM.lookup(hostname);
                long spendTime = System.currentTimeMillis() - startTimeStamp;
                SensorUtil.recordLog("local_dns_time", hostname, dnsLookup.toString(), spendTime, "");
                Util.log(LOG_TAG, "DNS lookup local dns analysis:" + dnsLookup + ",hostname:" + hostname);
            }
            return dnsLookup;

        }
    };

    /**
     * Instance field initializers run before this body, so the pool gets 30 idle connections kept
     * alive for 5 minutes.
     */
    private OkHttpUtils(Context context) {
        ConnectionPool pool = new ConnectionPool(maxIdleConnections,keepAliveDuration, TimeUnit.MINUTES);
        // Only TLS 1.2 and 1.3 with the two ECDHE AES-128-GCM suites are offered, so a server that
        // supports neither fails the handshake.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(message -> Util.log(LOG_TAG, "logInterceptor: " + message));
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Redirects are returned to the caller instead of being followed. ResponseInterceptor runs
        // once per call at application level, while the header logger runs for each network
        // request. The cache limit is 1024 * 1024 * 60 = 62,914,560 bytes.
        builder = new OkHttpClient.Builder()
                .followRedirects(false)
                .connectionSpecs(Collections.singletonList(spec))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectionPool(pool)
                .addInterceptor(new ResponseInterceptor())
                .addNetworkInterceptor(logInterceptor)
                .retryOnConnectionFailure(true)
                .dns(TENCENT_HTTP_DNS)
                .hostnameVerifier((hostname, session) ->  HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                .cache(new Cache(getOKHttpCacheDirectory(context), 1024 * 1024 * 60))
                .dispatcher(new Dispatcher())
                .build();
    }

    private static void checkFileDirCreated(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        return getDirectory(context, DIR_CACHE, preferExternal);
    }

    /**
     * When the internal lookup returns null, this falls back to a fixed path under
     * /data/data/<package>/.
     */
    public static File getDirectory(Context context, String dirName, boolean preferExternal) {
        File appDir = getInternalDirectory(context, dirName, preferExternal);
        if (appDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/" + dirName + "/";
            Log.w(LOG_TAG, "Can't define system " + dirName + " directory! " + cacheDirPath + " will be used.");
            appDir = new File(cacheDirPath);
        }
        return appDir;
    }

    public static OkHttpUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The name "cache" maps straight to the context's cache dir and ignores preferExternal. Other
     * names go under the files dir through mkDirs.
     */
    public static File getInternalDirectory(Context context, String dirName, boolean preferExternal) {
        return TextUtils.equals(DIR_CACHE, dirName) ? context.getCacheDir() : mkDirs(preferExternal, new File(context.getFilesDir(), dirName));
    }

    public OkHttpClient getClient() {
        return builder;
    }

    /**
     * preferExternal is true but has no effect here, because "cache" resolves to getCacheDir().
     * The okhttp subfolder is created if it is missing.
     */
    public static File getOKHttpCacheDirectory(Context mContext) {

        File okHttpCache = new File(getCacheDirectory(mContext, true), DIR_OKHTTP);
        checkFileDirCreated(okHttpCache);
        return okHttpCache;
    }

    /**
     * An existing dir is returned as is. A missing one gives null when preferExternal is false.
     * When it is true, the dir is created and returned, or null comes back if mkdirs fails.
     */
    private static File mkDirs(boolean preferExternal, File appDir) {
        return !appDir.exists() && (!preferExternal || !appDir.mkdirs()) ? null : appDir;
    }

    /**
     * Example: three entries whose middle one is "0" give at most two addresses, because entries
     * equal to "0" are skipped. IP literals parse without a lookup. An entry that fails to parse
     * is logged and left out, so the list can be empty.
     */
    private static List<InetAddress> httpDnsAnalysis(String hostName) throws UnknownHostException {
        String ips = MSDKDnsResolver.getInstance().getAddrByName(hostName);
        String[] split = ips.split(";");
        Util.log(LOG_TAG, "DNS lookup ips:" + ips + ",hostname:" + hostName);
        if (split.length == 0) {
            return Collections.emptyList();
        }
        List<InetAddress> addresses = new ArrayList(split.length);
        for (String ip : split) {
            if(!"0".equals(ip)){
                try {
                    InetAddress address = InetAddress.getByName(ip);
                    addresses.add(address);
                } catch (UnknownHostException e) {
                    Util.log(LOG_TAG, "DNS lookup UnknownHostException:" + e.getMessage());
                }
            }
        }
        return addresses;
    }

}
