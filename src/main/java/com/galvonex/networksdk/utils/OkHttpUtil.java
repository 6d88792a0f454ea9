/*
 * Turns the SDK's own request objects into OkHttp requests and hands out two lazily built, shared
 * OkHttp clients that run on one common dispatcher. buildRequest picks a body encoding from the
 * method code and the request subtype, then merges the headers. The default client uses httpDns,
 * which sends hosts with certain suffixes to an HTTP DNS endpoint queried through the network
 * client. That client forces a ten-minute cache on its responses. cachingDns adds an in-memory
 * answer cache on top of that lookup and of the MSDK resolver.
 */
package com.galvonex.networksdk.utils;

import android.net.Uri;
import android.util.Pair;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvenix.android.util.AndroidUtils;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.R;
import com.galvonex.networksdk.network.LoggingInterceptor;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.request.AbstractCleanMultipartRequest;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.UploadRequest;
import com.galvonex.utils.PatternUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OkHttpUtil {
    /**
     * Built on the first getDefaultClient call and then reused, so later changes to
     * eventListenerFactory do not reach it.
     */
    private static OkHttpClient defaultClient;
    /**
     * Built on the first getNetworkClient call; lookupDnsPod sends its DNS queries through it.
     */
    private static OkHttpClient networkClient;
    /**
     * Shared by both clients, so their concurrent-call limits and thread pool are pooled together.
     */
    private static Dispatcher dispatcher;
    /**
     * Read only while a client is first being built; clients that already exist keep whatever
     * factory was set at that moment.
     */
    private static volatile EventListener.Factory eventListenerFactory;

    /**
     * Resolver for the default client: IPv4 literals and most hosts go to the system resolver, and
     * only the two listed suffixes take the HTTP DNS path.
     */
    public static Dns httpDns = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            if (PatternUtils.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b", hostname)) {
                return Dns.SYSTEM.lookup(hostname);
            }
            // The suffix test is case-insensitive; api.CORP-ONE.example and api.corp-one.example
            // both match.
            if (hostname.toLowerCase().endsWith("corp-one.example") || hostname.toLowerCase().endsWith("corp-two.example")) {
                return lookupDnsPod(hostname);
            } else {
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    };

    /**
     * Resolver that reuses recent answers held in dnsCache; the cache rules are in
     * lookupCachedDns.
     */
    public static Dns cachingDns = hostname -> lookupCachedDns(hostname);

    /**
     * Five minutes in milliseconds (300000); lookupCachedDns refreshes an entry after 75% of it.
     */
    private static long cacheTtl = 5 * 60 * 1000;
    /**
     * Keyed by the hostname exactly as passed in, so hosts that differ only in letter case get
     * separate entries.
     */
    private static final Map<String, CachedEntry> dnsCache = new HashMap<>();

    /**
     * One cached answer with the time it was stored, in System.currentTimeMillis units.
     */
    private static class CachedEntry {
        List<InetAddress> addresses;
        long timestamp;

        CachedEntry(List<InetAddress> addresses, long timestamp) {
            this.addresses = addresses;
            this.timestamp = timestamp;
        }
    }

    /**
     * Sets the URL and the base headers first, then chooses the body by method code (0 to 3) and
     * subtype, then merges the request's own headers. It throws FileNotFoundException when a
     * multipart file path does not exist, and IllegalArgumentException for any other method code.
     */
    public static Request buildRequest(com.galvonex.networksdk.request.Request<?> request, String userAgent, String acceptLang) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        String requestId = request.requestId();
        // The language is always appended, so a null acceptLang yields "UA;lang:null;".
        if (userAgent != null && request.needUseAgentInHeader()) {
            builder.addHeader("User-Agent", userAgent + ";lang:" + acceptLang + ";");
        }
        if (acceptLang != null && request.needAcceptLanguageInHeader()) {
            builder.addHeader("Accept-Language", acceptLang);
        }
        // The same id is also set as the request tag below, so interceptors and cancellation can
        // find the call by it.
        builder.addHeader("X-Request-Id", requestId);
        // 0: GET, parameters go into the query string
        if (request.getMethod() == 0) {
            // The builder is built once here only to obtain the parsed HttpUrl, so query
            // parameters can be added to any query already in the URL.
            HttpUrl url = builder.build().url();
            HttpUrl.Builder httpUrlBuilder = url.newBuilder();
            Map<String, String> params = request.getParams();
            for (String paramKey : params.keySet()) {
                if (paramKey != null) {
                    httpUrlBuilder.addQueryParameter(paramKey, params.get(paramKey));
                }
            }
            builder.url(httpUrlBuilder.build());
        } else if (request.getMethod() == 1) { // POST
            // The order of these checks matters: a PureJSONRequest always sends its raw JSON, even
            // if it is also another subtype, and the form body is used only when no other branch
            // matches.
            if (request instanceof PureJSONRequest) {
                PureJSONRequest pJRequest = (PureJSONRequest) request;
                String json = pJRequest.getPureJSON();
                builder.post(RequestBody.create(MediaType.parse(pJRequest.getMediaType()), json));
            } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest<?>) request).isJsonPost()) {
                AbstractCleanRequest<?> abstractCleanRequest = (AbstractCleanRequest<?>) request;
                String json = abstractCleanRequest.getJsonData();
                builder.post(RequestBody.create(MediaType.parse(abstractCleanRequest.getContentType()), json));
            } else if (request instanceof MultipartRequest) {
                MultipartRequest multiPartRequest = (MultipartRequest) request;
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                Map<String, String> params = multiPartRequest.getParams();
                for (String paramKey : params.keySet()) {
                    String paramValue = params.get(paramKey);
                    if (paramValue != null) {
                        multipartBuilder.addFormDataPart(paramKey, paramValue);
                    }
                }
                Map<String, List<String>> filePathMap = multiPartRequest.getFilePaths();
                MediaType mediaType = MediaType.parse(multiPartRequest.getMediaType());
                if (filePathMap != null && !filePathMap.isEmpty()) {
                    for (String paramKey : filePathMap.keySet()) {
                        // Parts after the first under one key get a numeric suffix: paths [a, b,
                        // c] under "file" become parts "file", "file1" and "file2".
                        int index = 0;
                        for (String filePath : filePathMap.get(paramKey)) {
                            if (filePath != null && !filePath.isEmpty()) {
                                File file = new File(filePath);
                                String partKey = paramKey;
                                // An UploadRequest keeps the same part name for every file, so the
                                // server receives repeated "file" fields instead.
                                if (!(multiPartRequest instanceof UploadRequest) && index > 0) {
                                    partKey = paramKey + String.valueOf(index);
                                }
                                // The index is incremented before the existence check, but a
                                // missing file throws and aborts the whole build, so no gap is
                                // left in the numbering.
                                index++;
                                if (!file.exists()) {
                                    throw new FileNotFoundException("File[" + filePath + "] Not Found");
                                }
                                multipartBuilder.addFormDataPart(partKey, file.getName(), RequestBody.create(mediaType, file));
                            }
                        }
                    }
                }

                Map<String, List<Pair<Uri, String>>> fileUriMap = multiPartRequest.getFileUris();
                if (fileUriMap != null && !fileUriMap.isEmpty()) {
                    for (String paramKey : fileUriMap.keySet()) {
                        int index = 0;
                        for (Pair<Uri, String> uriStringPair : fileUriMap.get(paramKey)) {
                            // A URI whose body cannot be produced is skipped without using up an
                            // index, so the next part takes that name.
                            RequestBody requestBody = multiPartRequest.getRequestBody(uriStringPair.first);
                            if (requestBody != null) {
                                String partKey = paramKey;
                                if (!(multiPartRequest instanceof UploadRequest) && index > 0) {
                                    partKey = paramKey + index;
                                }
                                index++;
                                multipartBuilder.addFormDataPart(partKey, uriStringPair.second, requestBody);
                            }
                        }
                    }
                }
                RequestBody requestBody = multipartBuilder.build();
                // The wrapper reports upload progress while OkHttp writes the multipart body.
                if (multiPartRequest.getProgressListener() != null) {
                    builder.post(new ProgressRequestBody(requestBody, multiPartRequest.getProgressListener()));
                } else {
                    builder.post(requestBody);
                }
            } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest<?>) request).isOctetStreamPost()) {
                // Unlike the MultipartRequest branch, this one numbers repeated keys in every case
                // through addFilePaths and ignores file URIs.
                AbstractCleanMultipartRequest<?> abstractCleanMultipartRequest = (AbstractCleanMultipartRequest<?>) request;
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                Map<String, String> params = abstractCleanMultipartRequest.getParams();
                for (String paramKey : params.keySet()) {
                    String paramValue = params.get(paramKey);
                    if (paramValue != null) {
                        multipartBuilder.addFormDataPart(paramKey, paramValue);
                    }
                }
                Map<String, List<String>> filePathMap = abstractCleanMultipartRequest.getFilePaths();
                MediaType mediaType = MediaType.parse(abstractCleanMultipartRequest.getContentType());
                addFilePaths(multipartBuilder, mediaType, filePathMap);
                RequestBody requestBody = multipartBuilder.build();
                if (abstractCleanMultipartRequest.getProgressListener() != null) {
                    builder.post(new ProgressRequestBody(requestBody, abstractCleanMultipartRequest.getProgressListener()));
                } else {
                    builder.post(requestBody);
                }
            } else {
                // A plain url-encoded form; entries with null values are dropped, while GET keeps
                // them in the query.
                FormBody.Builder formBuilder = new FormBody.Builder();
                Map<String, String> params = request.getParams();
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        formBuilder.add(key, value);
                    }
                }
                builder.post(formBuilder.build());
            }

        } else if (request.getMethod() == 2) { // PUT
            if (request instanceof PureJSONRequest) {
                PureJSONRequest pJRequest = (PureJSONRequest) request;
                String json = pJRequest.getPureJSON();
                builder.put(RequestBody.create(MediaType.parse(pJRequest.getMediaType()), json));
            } else {
                // OkHttp rejects a PUT without a body, so an empty body with no content type is
                // sent.
                builder.put(RequestBody.create(null, new byte[0]));
            }
        } else if (request.getMethod() == 3) { // DELETE
            if (request instanceof PureJSONRequest) {
                PureJSONRequest pJRequest = (PureJSONRequest) request;
                String json = pJRequest.getPureJSON();
                builder.delete(RequestBody.create(MediaType.parse(pJRequest.getMediaType()), json));
            } else {
                builder.delete();
            }
        } else {
            // The message joins two localized strings around the method code, for example code 5.
            throw new IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_temporary) + request.getMethod() + AndroidUtils.getStringRes(R.string.method_request));
        }
        Map<String, String> headers = request.getHeaders();
        // A caller-supplied User-Agent is appended rather than replacing the built one: "App/1",
        // language "en" and header "Web" give "App/1;lang:en;Web".
        if (headers != null && headers.containsKey("User-Agent") && userAgent != null && request.needUseAgentInHeader()) {
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", userAgent + ";lang:" + acceptLang + ";" + headers.get("User-Agent"));
            // This removes the key from the request's own header map, so the loop below does not
            // add a second User-Agent.
            headers.remove("User-Agent");
        }
        for (String headerKey : headers.keySet()) {
            builder.addHeader(headerKey, headers.get(headerKey));
        }
        // The tag is the request id, so a caller can match or cancel calls by it.
        builder.tag(requestId);
        return builder.build();
    }

    public static synchronized OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (eventListenerFactory != null) {
                builder.eventListenerFactory(eventListenerFactory);
            }
            // Keeps up to 5 idle connections, each for at most 1 minute.
            builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES));
            builder.addInterceptor(new LoggingInterceptor());
            if (NetWorkManager.getInstance().isDebug()) {
                builder.addNetworkInterceptor(new StethoInterceptor());
            }
            // Disk cache of 62914560 bytes (60 MiB) in the HTTP cache directory.
            builder.cache(new Cache(StorageUtils.getHttpCacheDir(), 62914560));
            builder.dispatcher(getDispatcher());
            builder.dns(httpDns);
            defaultClient = builder.build();
        }
        return defaultClient;
    }

    public static synchronized Dispatcher getDispatcher() {
        if (null == dispatcher) {
            // Calls run on the app's shared HTTP executor instead of OkHttp's own thread pool.
            dispatcher = new Dispatcher(OCDThreadUtils.INSTANCE.getHttpExecutorService());
        }
        return dispatcher;
    }

    public static EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    public static synchronized OkHttpClient getNetworkClient() {
        if (networkClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (eventListenerFactory != null) {
                builder.eventListenerFactory(eventListenerFactory);
            }
            builder.dispatcher(getDispatcher());
            if (NetWorkManager.getInstance().isDebug()) {
                builder.addNetworkInterceptor(new StethoInterceptor());
            }
            // The network interceptor overwrites Cache-Control on every response with max-age=600,
            // so the 1 MiB cache serves repeat GETs, such as DNS queries for the same host, for up
            // to 10 minutes.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().header("Cache-Control", "max-age=600").build();
                }
            }).cache(new Cache(StorageUtils.getNetworkCacheDir(), 1024 * 1024));
            networkClient = builder.build();
        }
        return networkClient;
    }

    /*
     * 添加文件
     */
    private static void addFilePaths(MultipartBody.Builder builder, MediaType mediaType, Map<String, List<String>> filePathMap) throws FileNotFoundException {
        // Names parts as the MultipartRequest branch does for non-upload requests: "key", "key1",
        // "key2". Null or empty paths are skipped without using up an index, and a missing file
        // throws.
        if (filePathMap != null && !filePathMap.isEmpty()) {
            for (String paramKey : filePathMap.keySet()) {
                int index = 0;
                for (String filePath : filePathMap.get(paramKey)) {
                    if (filePath == null || filePath.isEmpty()) {
                        continue;
                    }
                    File file = new File(filePath);
                    String partKey = paramKey;
                    if (index > 0) {
                        partKey = paramKey + String.valueOf(index);
                    }
                    index++;
                    if (!file.exists()) {
                        throw new FileNotFoundException("File[" + filePath + "] Not Found");
                    }
                    builder.addFormDataPart(partKey, file.getName(), RequestBody.create(mediaType, file));
                }
            }
        }
    }

    /**
     * Asks an HTTP DNS endpoint for hosts with the listed suffixes and uses only the first address
     * it returns. Any other host, a reply that is not an IPv4 address, or an IOException falls
     * back to the system resolver, so failure is reported only by the system resolver throwing
     * UnknownHostException.
     */
    private static List<InetAddress> lookupDnsPod(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        if (PatternUtils.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b", hostname)) {
            return Dns.SYSTEM.lookup(hostname);
        }
        if (hostname.toLowerCase().endsWith("corp-one.example") || hostname.toLowerCase().endsWith("corp-two.example")) {
            try {
                // The hostname is placed in the query unescaped, as passed in.
                String httpDnsUrl = "http://119.29.29.29/d?dn=" + hostname;
                Request request = new Request.Builder().url(httpDnsUrl).get().build();
                // Going through the network client means a repeat query within 600 seconds can be
                // answered from its cache instead of the network.
                Response response = FirebasePerfOkHttpClient.execute(getNetworkClient().newCall(request));
                String destIp = response.body().string();
                YZJLog.debug("OkHttpUtil", "HTTP_DNS success! (" + hostname + "->" + destIp + ")");
                String ip = destIp.split(";")[0];
                // A reply with no usable IPv4 address at the front, such as an empty body, falls
                // back to the system resolver.
                if (PatternUtils.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b", ip)) {
                    return Arrays.asList(InetAddress.getAllByName(ip));
                } else {
                    return Dns.SYSTEM.lookup(hostname);
                }
            } catch (IOException e) {
                return Dns.SYSTEM.lookup(hostname);
            }
        } else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    /**
     * Queries the MSDK resolver and turns its ';'-separated reply into addresses; the result can
     * be empty but not null. When both proxy system properties are set, the system resolver is
     * used instead.
     */
    private static List<InetAddress> lookupMsdkDns(String hostName) throws UnknownHostException {
        final String proxHost = System.getProperty("http.proxyHost");
        final String proxPort = System.getProperty("http.proxyPort");
        // Both the proxy host and the proxy port must be set for this bypass; either one alone
        // still goes to the resolver.
        if ((proxHost != null) && (proxPort != null)) {
            return Dns.SYSTEM.lookup(hostName);
        }

        MSDKDnsResolver msdkDns = MSDKDnsResolver.getInstance();
        String ips = msdkDns.getAddrByName(hostName);
        // split drops trailing empty strings, so a reply of "0" or ";" leaves nothing usable and
        // the method returns an empty list.
        String[] ipArray = ips.split(";");
        YZJLog.debug("OkHttpUtil", "DNS lookup ips:" + ips + ",hostname:" + hostName);
        if (ipArray.length == 0) {
            return Collections.emptyList();
        }
        List<InetAddress> result = new ArrayList<>(ipArray.length);
        for (String ip : ipArray) {
            // Entries equal to "0" are skipped, and an entry that fails to parse is logged and
            // dropped rather than failing the whole lookup.
            if (!"0".equals(ip)) {
                try {
                    InetAddress address = InetAddress.getByName(ip);
                    result.add(address);
                } catch (UnknownHostException e) {
                    YZJLog.error("OkHttpUtil", "DNS lookup UnknownHostException:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Returns the cached answer while it is fresh. Otherwise it tries the MSDK resolver for the qa
     * suffix, falls back to lookupDnsPod when that gives nothing, and stores any non-empty result
     * with the current time.
     */
    private static List lookupCachedDns(String hostname) throws UnknownHostException {
        long now = System.currentTimeMillis();
        Map<String, CachedEntry> map = dnsCache;
        CachedEntry entry = map.get(hostname);
        // Entries count as stale after 0.75 × 300000 = 225000 ms, so a host cached at t=0 is
        // looked up again from 3 min 45 s onward.
        if (entry == null || now - entry.timestamp >= cacheTtl * 0.75) {
            List<InetAddress> httpDnsAnalysis = null;
            // Only the qa suffix uses the MSDK resolver; every other host goes straight to
            // lookupDnsPod.
            if (hostname.toLowerCase().endsWith("qa-host.example")) {
                httpDnsAnalysis = lookupMsdkDns(hostname);
            }
            YZJLog.debug("OkHttpUtil", "DNS lookup httpDnsAnalysis:" + httpDnsAnalysis + ",hostname:" + hostname);
            if (httpDnsAnalysis == null || httpDnsAnalysis.size() <= 0) {
                httpDnsAnalysis = lookupDnsPod(hostname);
            }
            // Empty results are not cached, so the next call for that host looks it up again.
            if (httpDnsAnalysis.size() > 0) {
                map.put(hostname, new CachedEntry(httpDnsAnalysis, now));
            }
            return httpDnsAnalysis;

        } else {
            YZJLog.debug("OkHttpUtil", "DNS CachedEntry:" + entry.addresses + ",hostname:" + hostname);
            return entry.addresses;
        }
    }
}
