/*
 * Sends SDK requests over OkHttp through one of five clients built once in the constructor. Short,
 * medium and long clients differ only in timeouts, an isolated short client has its own
 * dispatcher, and a clean client has a persistent cookie jar and only logging. Every entry point
 * first calls selectClient, then converts the SDK request with OkHttpUtil.buildRequest using the
 * current user agent and accept language. It then runs the request synchronously (performRequest)
 * or asynchronously (enqueue), or hands back an unexecuted Call (newCall). Failures become
 * NetworkException subclasses through WrapperException and are recorded by logConnectInfo, and
 * cancelRequest matches a request id against call tags on every client's dispatcher.
 */
package com.galvonex.networksdk.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.oauth.signpost.okhttp.SigningInterceptor;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.ShortConnectLogInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.cookie.CookieJarImpl;
import com.galvonex.networksdk.cookie.store.PersistentCookieStore;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.utils.OkHttpUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * An HTTP stack abstraction that holds okHttpClients with different time limits.
 * 根据传递过来的不同的request，选择调用不通的客户端。默认使用短客户端。
 */
public class OkHttpNetwork implements Network {
    private static final String TAG = "OkHttpNetwork";
    private OkHttpClient shortClient;
    /**
     * 在SHORT超时限制上，开辟一个独立的dispatcher，有一些特定的network方法需要进行独立隔离
     */
    private OkHttpClient isolatedShortClient;
    private OkHttpClient longClient;
    private OkHttpClient mediumClient;
    /**
     * Used for AbstractCleanRequest instances. It skips the clock and signing interceptors and is
     * the only client given a cookie jar.
     */
    private OkHttpClient cleanClient;
    private String userAgent;
    private HttpOAuthConsumer oAuthConsumer;
    private AcceptLanguagBean acceptLanguageBean;

    public OkHttpNetwork(HttpOAuthConsumer oAuthConsumer, String userAgent, AcceptLanguagBean acceptLanguageBean) {
        this.oAuthConsumer = oAuthConsumer;
        // The jar is handed only to cleanClient below; the other clients keep OkHttp's default of
        // storing and sending no cookies.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore());
        // Each createInterceptors call builds new interceptor instances, so no interceptor object
        // is shared between clients; all three timeouts come from the same TimeMaster constant.
        shortClient = buildClient(createInterceptors(), null, Request.TimeMaster.SHORT.getValue(), Request.TimeMaster.SHORT.getValue(), Request.TimeMaster.SHORT.getValue());
        Dispatcher dispatcher = new Dispatcher(OCDThreadUtils.INSTANCE.getHybridHttpExecutorService());
        // newBuilder copies shortClient's timeouts, interceptors and connection pool and replaces
        // only the dispatcher. Calls on this client therefore queue on the hybrid executor apart
        // from shortClient's queue, while a timeout eviction on either client empties the pool
        // they share.
        isolatedShortClient = shortClient.newBuilder().dispatcher(dispatcher).build();

        mediumClient = buildClient(createInterceptors(), null, Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue());
        longClient = buildClient(createInterceptors(), null, Request.TimeMaster.LONG.getValue(), Request.TimeMaster.LONG.getValue(), Request.TimeMaster.LONG.getValue());
        // The clean client always uses MEDIUM timeouts whatever TimeMaster its request carries,
        // because selectClient picks it before looking at the time master.
        cleanClient = buildClient(createCleanInterceptors(), cookieJar, Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue());
        this.userAgent = userAgent;
        this.acceptLanguageBean = acceptLanguageBean;
    }

    /**
     * Application interceptors run in the order added, so LoggingInterceptor sees the request as
     * passed on by ClockInterceptor and then SigningInterceptor with the shared OAuth consumer.
     */
    private List<Interceptor> createInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ClockInterceptor());
        interceptors.add(new SigningInterceptor(oAuthConsumer));
        interceptors.add(new LoggingInterceptor());
        return interceptors;
    }

    private List<Interceptor> createCleanInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new LoggingInterceptor());
        return interceptors;
    }

    /**
     * Builds one client. A null or empty interceptor list adds no application interceptors, and a
     * null cookie jar keeps the OkHttp default. All timeouts are in seconds.
     */
    private OkHttpClient buildClient(List<Interceptor> interceptors, CookieJar cookieJar, int connectTimeOutSecond, int readTimeOutSecond, int writeTimeOutSecond) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (null != OkHttpUtil.getEventListenerFactory()) {
            builder.eventListenerFactory(OkHttpUtil.getEventListenerFactory());
        }
        // Each client built here gets its own pool of up to 5 idle connections, each kept alive
        // for 1 minute, so evictAll in the failure paths clears only the selected client's pool
        // (plus the isolated client's, which shares shortClient's).
        builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES));  //客户端连接池,设置K-A 连接保持多久
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        // Stetho is added as a network interceptor, so it sees each request as sent, after the
        // application interceptors. The flag is read only when a client is built, so changing it
        // later does not affect existing clients.
        if (NetWorkManager.getInstance().isStethoEnabled()) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        // The dispatcher comes from OkHttpUtil; only isolatedShortClient replaces it afterwards.
        builder.dispatcher(OkHttpUtil.getDispatcher());

        builder.dns(OkHttpUtil.httpDns);
        builder.connectTimeout(connectTimeOutSecond, TimeUnit.SECONDS);
        builder.readTimeout(readTimeOutSecond, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeOutSecond, TimeUnit.SECONDS);
        if (null != cookieJar) {
            builder.cookieJar(cookieJar);
        }
        return builder.build();
    }

    /**
     * Executes on the caller's thread and returns the parsed response without closing its body, so
     * the caller owns the body. Any failure, including one from building the request, is rethrown
     * as the NetworkException subclass chosen by WrapperException.
     */
    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetworkException {
        OkHttpClient client = selectClient(request);
        okhttp3.Request okHttpRequest = null;
        long startTime = 0;
        try {
            okHttpRequest = OkHttpUtil.buildRequest(request, userAgent, acceptLanguageBean.getAcceptLanguage());
            // Timing starts only after the request is built. If building throws, okHttpRequest
            // stays null and logConnectInfo returns without logging.
            startTime = SystemClock.elapsedRealtime();
            Call call = client.newCall(okHttpRequest);
            return parseResponse(FirebasePerfOkHttpClient.execute(call));
        } catch (Exception e) {
            // After a socket timeout all pooled connections of this client are dropped, so the
            // next request on it opens a fresh connection rather than reusing a pooled one.
            if (e instanceof SocketTimeoutException) {
                client.connectionPool().evictAll();
            }
            logConnectInfo(okHttpRequest, new WrapperException(e).toNetworkException().getErrorCode(), (int) (SystemClock.elapsedRealtime() - startTime), "performRequest");
            throw new WrapperException(e).toNetworkException();
        }
    }

    /**
     * 更新 UA
     */
    @Override
    public void setUserAgent(String userAgent) {
        // The new value is read the next time a request is built; calls already built keep the old
        // header.
        this.userAgent = userAgent;
    }

    /**
     * 根据传进的requestId取消当前的 请求, 取消正在调用或者即将调用的request
     * 1、取消queuedCalls
     * 2、取消runningCalls
     */
    @Override
    public void cancelRequest(String requestId) {
        // Empty ids and the "-1" that enqueue returns on a build failure return at once. Any other
        // id is compared with the tag of every queued and running call on all five clients, and
        // each match is cancelled, which makes that call end in a failure.
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        if ("-1".equals(requestId)) { //请求参数有误
            return;
        }

        YZJLog.logToChannel(TAG, "effective cancelRequest---> requestId = " + requestId);

        // queuedCalls and runningCalls return snapshot lists, so cancelling inside these loops
        // does not disturb iteration.
        for (Call call : shortClient.dispatcher().queuedCalls()) {
            if (requestId.equals(call.request().tag())) {
                YZJLog.logToChannel(TAG, "cancelRequest hit queuedCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }
        for (Call call : shortClient.dispatcher().runningCalls()) {
            if (requestId.equals(call.request().tag())) {
                YZJLog.logToChannel(TAG, "cancelRequest hit runningCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }
        for (Call call : isolatedShortClient.dispatcher().queuedCalls()) {
            if (requestId.equals(call.request().tag())) {
                YZJLog.logToChannel(TAG, "cancelRequest hit isolated queuedCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }
        for (Call call : isolatedShortClient.dispatcher().runningCalls()) {
            if (requestId.equals(call.request().tag())) {
                YZJLog.logToChannel(TAG, "cancelRequest hit isolated runningCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }
        for (Call call : cleanClient.dispatcher().queuedCalls()) {
            if (requestId.equals(call.request().tag())) {
                YZJLog.logToChannel(TAG, "cancelRequest hit queuedCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }
        for (Call call : cleanClient.dispatcher().runningCalls()) {
            if (requestId.equals(call.request().tag())) {
                YZJLog.logToChannel(TAG, "cancelRequest hit runningCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }

        // Matches on the long and medium clients are cancelled without a log line.
        for (Call call : longClient.dispatcher().queuedCalls()) {
            if (requestId.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : longClient.dispatcher().runningCalls()) {
            if (requestId.equals(call.request().tag())) {
                call.cancel();
            }
        }


        for (Call call : mediumClient.dispatcher().queuedCalls()) {
            if (requestId.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mediumClient.dispatcher().runningCalls()) {
            if (requestId.equals(call.request().tag())) {
                call.cancel();
            }
        }

    }

    /**
     * Returns an unexecuted call on the selected client, or null when building the request throws
     * (the error is only logged), so callers must check for null before executing or enqueueing.
     */
    @Override
    public Call newCall(Request<?> request) {
        OkHttpClient client = selectClient(request);
        Call call = null;
        try {
            call = client.newCall(OkHttpUtil.buildRequest(request, userAgent, acceptLanguageBean.getAcceptLanguage()));
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        return call;
    }

    /**
     * Queues the request on the selected client's dispatcher and returns the request id that
     * cancelRequest matches. Callbacks arrive on the dispatcher's thread. If building or
     * enqueueing throws, callback.onFail runs on the caller's thread and "-1" is returned instead.
     */
    @Override
    public String enqueue(Request<?> request, final NetCallback callback) {
        final OkHttpClient client = selectClient(request);
        try {
            final okhttp3.Request okRequest = OkHttpUtil.buildRequest(request, userAgent, acceptLanguageBean.getAcceptLanguage());
            // Captured before enqueueing, so the time logged on failure includes any wait in the
            // dispatcher queue.
            final long startTime = SystemClock.elapsedRealtime();
            FirebasePerfOkHttpClient.enqueue(client.newCall(okRequest), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e instanceof SocketTimeoutException) {
                        client.connectionPool().evictAll();
                    }
                    // Guarded so that an error while writing the log cannot keep callback.onFail
                    // from running.
                    try {
                        YZJLog.errorWithThrowable(getTag(), "Send request failure:" + okRequest.url(), e);
                    } catch (Exception ignored) {
                    }
                    NetworkException exception = new WrapperException(e).toNetworkException();
                    logConnectInfo(okRequest, exception.getErrorCode(), (int) (SystemClock.elapsedRealtime() - startTime), "sendRequest");
                    callback.onFail(exception);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    YZJLog.infoWithTag(getTag(), "Send request success:" + call.request().url());
                    NetworkResponse networkResponse;
                    // A parse failure is reported through onFail instead of propagating to OkHttp,
                    // and the early return keeps onSuccess from also running.
                    try {
                        networkResponse = parseResponse(response);
                    } catch (Exception e) {
                        callback.onFail(new WrapperException(e).toNetworkException());
                        return;
                    }
                    callback.onSuccess(networkResponse);
                }
            });
            return request.requestId();
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "Send request error:" + request.getUrl(), e);
            NetworkException ne = new NetworkException(e);
            callback.onFail(ne);
        }
        return "-1"; //请求参数有误
    }

    /**
     * Copies headers into a map and passes the body on unread. For a header name that appears more
     * than once, response.header returns the last value, so two Set-Cookie headers keep only the
     * second.
     */
    protected NetworkResponse parseResponse(okhttp3.Response response) throws IOException {
        Map<String, String> headerMap = new HashMap<>();
        for (String name : response.headers().names()) {
            headerMap.put(name, response.header(name));
        }
        return new NetworkResponse(response.code(), response.body(), headerMap);
    }

    /**
     * Produces the same request the call paths build, with the current user agent and accept
     * language, and throws like them if conversion fails.
     */
    protected okhttp3.Request buildOkHttpRequest(Request<?> request) throws Exception {
        return OkHttpUtil.buildRequest(request, userAgent, acceptLanguageBean.getAcceptLanguage());
    }

    /**
     * The checks run in a fixed order. A clean request always gets cleanClient, and an
     * isolated-policy request gets isolatedShortClient with SHORT timeouts even if its TimeMaster
     * is LONG. Only the remaining requests are split by TimeMaster, and any other value, including
     * null, falls back to shortClient.
     */
    protected OkHttpClient selectClient(Request<?> request) {
        OkHttpClient client = null;
        if (request instanceof AbstractCleanRequest) {
            client = cleanClient;
        } else if (request.getDispatchPolicy() == Request.DispatchPolicy.USER_INITIATED_ISOLATED) {
            client = isolatedShortClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.LONG) {
            client = longClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.MEDIUM) {
            client = mediumClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.SHORT) {
            client = shortClient;
        } else {
            client = shortClient;
        }
        return client;
    }

    /**
     * Builds a short-connection log record for a failed call with the URL, a request id from the
     * tag, the error code, class and method names, body size and elapsed milliseconds. Nothing is
     * logged when the request was never built.
     */
    protected void logConnectInfo(final okhttp3.Request okRequest, int code, int timeCost, String functionName) {
        ShortConnectLogInfo connectLogInfo = new ShortConnectLogInfo();
        connectLogInfo.setConnectType("7");
        if (okRequest == null || okRequest.url() == null) {
            return;
        }
        connectLogInfo.setUrl(okRequest.url().toString());//直接连接地址
        // A tag whose text is empty or contains "Request" is logged as "-1", the same marker
        // enqueue returns for an unbuilt request.
        String tags = okRequest.tag().toString();
        if (TextUtils.isEmpty(tags) || tags.contains("Request")) {
            tags = "-1";
        }
        connectLogInfo.setRequestId(tags);//请求标识
        connectLogInfo.setStatusCode(TextUtils.isEmpty(String.valueOf(code)) ? "0" : String.valueOf(code));//连接状态码
        connectLogInfo.setClassName(getClass().getSimpleName());//类名
        connectLogInfo.setFunctionName(functionName);//函数名
        // A request without a body throws here and is logged with size "0"; a body of unknown
        // length reports -1.
        try {
            connectLogInfo.setRequestSize(String.valueOf(okRequest.body().contentLength()));//请求包大小
        } catch (Exception e) {
            connectLogInfo.setRequestSize("0");//请求包大小
        }
        connectLogInfo.setTimeCost(String.valueOf(timeCost));//耗时
        connectLogInfo.setTraffic("-1");//耗流量
        YZJLog.logShortConnect("", connectLogInfo);

    }

    /**
     * Returns this class's log tag, used by the callbacks inside enqueue.
     */
    static String getTag() {
        return TAG;
    }

}
