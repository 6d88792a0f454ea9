/*
 * Sends blocking HTTP calls through one shared OkHttp client that signs each request with OAuth
 * and logs it. request builds the URL from a base address chosen by type plus the requester's
 * path. doRequest then encodes parameters as query, form, JSON or multipart data according to
 * method and mode, and adds locale, id, nonce, token and extra headers. It executes the call and
 * reports failures, or decodes the body, through the Response object. setHost fills the base
 * addresses and setOAuthToken the signing credentials; both are read on later calls, so they must
 * be set before requests are made.
 */
package com.dornemex.eas.eclite.support.net;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.oauth.signpost.okhttp.SigningInterceptor;
import com.ocrm.im.R;
import com.tencent.bugly.network.BuglyListenerFactory;
import com.galvonex.ProductFlavors;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.HttpOAuthConsumer;
import com.galvonex.networksdk.network.LoggingInterceptor;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.networksdk.utils.OkHttpUtil;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.utils.ReplaceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@Deprecated
public class HttpRemoter {
    private static MediaType jsonMediaType = MediaType.parse("application/json");
    private static MediaType octetStreamMediaType = MediaType.parse("application/octet-stream");
    private static String url3gol;
    private static String domain3gol = "";
    private static String domainXuntong = "";
    private static String domainBase = "";
    private static String baseUrl;
    private static String urlAppservice3gol;
    private static String urlXuntong;
    /**
     * The same instance is handed to the SigningInterceptor, so a token set later through
     * setOAuthToken signs all subsequent requests without rebuilding the client.
     */
    private static HttpOAuthConsumer oauthConsumer = new HttpOAuthConsumer();
    private static final Random random = new SecureRandom();
    /**
     * Declared after oauthConsumer and random, so both exist when this initializer runs. The
     * assignment stores whatever getHttpClient returns, so even a client it declined to cache ends
     * up in this field.
     */
    private static OkHttpClient httpClient = getHttpClient();

    private HttpRemoter() {
    }

    /**
     * Returns the cached client or builds one. The new client is stored only when neither
     * early-return case below applies; otherwise each call builds a fresh client that is not
     * cached.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.eventListenerFactory(BuglyListenerFactory.getInstance());
            // Keeps up to 5 idle connections, each for at most one minute.
            builder.connectionPool(new ConnectionPool(5, 1L, TimeUnit.MINUTES));
            // Application interceptors run in the order added, so the logging interceptor sees the
            // request after it has been signed.
            builder.addInterceptor(new SigningInterceptor(oauthConsumer));
            builder.addInterceptor(new LoggingInterceptor());
            builder.dispatcher(OkHttpUtil.getDispatcher());
            builder.dns(OkHttpUtil.httpDns);
            //IM子进程初始化期间或设备标识为空时不缓存客户端
            if (EContactApplication.isImSubprocessInit()) {
                return builder.build();
            } else if (ProductFlavors.isCustomFlavor() && StringUtils.isEmpty(DeviceUtil.getImei())) {
                return builder.build();
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    public static void request(Request requester, Response responsor) {
        // For example, after setHost("H") a type-0 request with full path "/p" goes to H +
        // "/xuntong/p". If setHost was never called the base is null, and the concatenated string
        // starts with "null".
        doRequest(requester, responsor, getUrlByType(requester.getType()) + requester.getFullPath());
    }

    private static void doRequest(Request requester, Response responsor, String url) {
        // Every request carries the user agent with the language tag appended, plus an
        // Accept-Language header with the same tag.
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().addHeader("User-Agent", HttpUtil.getUserAgent() + ";lang:" + AppLanguageManager.getLanguageTag() + ";").addHeader("Accept-Language", AppLanguageManager.getLanguageTag()).url(url);
        String requestId = UUID.randomUUID().toString();
        // Each call to doRequest gets its own random id.
        requestBuilder.addHeader("X-Request-Id", requestId);
        // Only URLs containing the gateway host are logged at debug level.
        if (url.contains("api.gateway.example")) {
            YZJLog.debug("HttpRemoter", "doRequest: " + url);
        }

        byte[] bodyBytes = null;
        try {
            if ("GET".equals(requester.getHttpMethod())) {
                // GET parameters are appended only in mode 1; in any other mode the URL is sent
                // unchanged. An unparsable URL makes HttpUrl.parse return null, and the resulting
                // exception is reported as a network error below.
                if (requester.getMode() == 1) {
                    HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

                    for (Pair pair : requester.getParams()) {
                        // Pairs with a null value are skipped here and in every other encoding
                        // below.
                        if (pair.value != null) {
                            urlBuilder.addQueryParameter(pair.name, pair.value);
                        }
                    }

                    // Types 9, 2 and 5 also carry openToken as a parameter, besides the header
                    // that is added after the body is built.
                    if (requester.getType() == 9 || requester.getType() == 2 || requester.getType() == 5) {
                        urlBuilder.addQueryParameter("openToken", AppSPConfigModule.getInstance().getOpenToken());
                    }

                    HttpUrl urlModified = urlBuilder.build();
                    requestBuilder.url(urlModified);
                }
            } else if ("POST".equals(requester.getHttpMethod())) {
                // Special mode takes precedence over getMode(). A non-empty string body is sent as
                // is, and in that case the openToken put into the JSON body is not sent.
                if (requester.isSpecialMode()) {
                    JSONObject body = requester.getJsonBody();
                    if (requester.getType() == 9 || requester.getType() == 2 || requester.getType() == 5) {
                        body.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
                    }

                    String stringBody = requester.getStringBody();
                    if (stringBody != null && !stringBody.isEmpty()) {
                        requestBuilder.post(RequestBody.create(jsonMediaType, stringBody));
                    } else {
                        requestBuilder.post(RequestBody.create(jsonMediaType, body.toString()));
                    }
                } else if (requester.getMode() == 1) {
                    // Mode 1 becomes a URL-encoded form.
                    FormBody.Builder postBuilder = new FormBody.Builder();

                    for (Pair pair : requester.getParams()) {
                        if (pair.value != null) {
                            postBuilder.add(pair.name, pair.value);
                        }
                    }

                    if (requester.getType() == 9 || requester.getType() == 2 || requester.getType() == 5) {
                        postBuilder.add("openToken", AppSPConfigModule.getInstance().getOpenToken());
                    }

                    requestBuilder.post(postBuilder.build());
                } else if (requester.getMode() == 3) {
                    // Mode 3 becomes multipart form data.
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.setType(MultipartBody.FORM);

                    for (Pair pair : requester.getParams()) {
                        if (pair.value != null) {
                            multipartBuilder.addFormDataPart(pair.name, pair.value);
                        }
                    }

                    if (requester.getType() == 9 || requester.getType() == 2 || requester.getType() == 5) {
                        multipartBuilder.addFormDataPart("openToken", AppSPConfigModule.getInstance().getOpenToken());
                    }

                    // The header map is read here as part name to local file path. Empty paths are
                    // skipped, and a path that does not exist throws FileNotFoundException, which
                    // ends the request with the network-error message.
                    HashMap<String, String> headerMap = requester.getHeaderMap();
                    if (headerMap != null && !headerMap.isEmpty()) {
                        for (String partKey : headerMap.keySet()) {
                            String partValue = headerMap.get(partKey);
                            if (!TextUtils.isEmpty(partValue)) {
                                File file = new File(partValue);
                                if (!file.exists()) {
                                    throw new FileNotFoundException("File[" + partValue + "] Not Found");
                                }
                                RequestBody fileBody = RequestBody.create(octetStreamMediaType, file);
                                multipartBuilder.addFormDataPart(partKey, file.getName(), fileBody);
                            }
                        }
                    }

                    RequestBody multipartBody = multipartBuilder.build();
                    // With a progress listener, the whole multipart body is wrapped in a
                    // ProgressRequestBody.
                    if (requester.getProgressListener() != null) {
                        multipartBody = new ProgressRequestBody(multipartBody, requester.getProgressListener());
                    }

                    requestBuilder.post(multipartBody);
                }
            }

            // The token header is added for every request type whenever a token is stored.
            if (!TextUtils.isEmpty(AppSPConfigModule.getInstance().getOpenToken())) {
                requestBuilder.addHeader("openToken", AppSPConfigModule.getInstance().getOpenToken());
            }

            // A fresh decimal long from SecureRandom for each request; it may be negative.
            requestBuilder.addHeader("yzj_nonce", nextNonce());
            Pair[] extraParams = requester.getExtraParams();
            if (extraParams != null) {
                for (Pair pair : extraParams) {
                    if (pair.value != null) {
                        // addHeader appends, so an extra pair whose name matches an existing
                        // header sends both values.
                        requestBuilder.addHeader(pair.name, pair.value);
                    }
                }
            }

            okhttp3.Request httpRequest = requestBuilder.build();

            // Executes synchronously on the calling thread, so callers must stay off the Android
            // main thread. It uses the field directly, not getHttpClient().
            okhttp3.Response httpResponse = FirebasePerfOkHttpClient.execute(httpClient.newCall(httpRequest));
            responsor.setHeaders(httpResponse.headers());
            // The body is read fully and closed before the status check, so error responses
            // release their connection too.
            bodyBytes = httpResponse.body().bytes();
            httpResponse.body().close();
            // A non-2xx status records the headers, the server-error message and the status code,
            // and it skips decoding and the success broadcast.
            if (!httpResponse.isSuccessful()) {
                responsor.raiseException(AndroidUtils.getStringRes(R.string.request_server_error));
                YZJLog.error("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + httpResponse.code() + " : " + httpResponse.message());
                responsor.setExceptionStatusCode(httpResponse.code());
                return;
            }
        } catch (Exception e) {
            // After a timeout, all pooled connections are evicted so the next call opens fresh
            // ones.
            if (e instanceof SocketTimeoutException) {
                httpClient.connectionPool().evictAll();
            }
            YZJLog.error("HttpRemoter", "HTTP请求异常：" + e);
            // Every exception, including file and JSON errors, reaches the caller as the
            // no-network message.
            responsor.raiseException(AndroidUtils.getAppContext().getString(R.string.request_no_network));
            return;
        }

        // 发送请求成功的广播
        final String requestSuccess = "com.dornemex.network.connect.success";
        // Sent explicitly to the receiver class, and only after a 2xx response.
        Intent intent = new Intent(requestSuccess).setClassName(AndroidUtils.getAppContext(), "com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver");
        AndroidUtils.getAppContext().sendBroadcast(intent);
        String tag = responsor.getClass().getSimpleName();
        if (bodyBytes != null) {
            try {
                // A decode failure is reported as a format error; the success log below is written
                // only when decoding completes.
                responsor.decode(bodyBytes);
            } catch (Exception decodeException) {
                responsor.raiseException(AndroidUtils.getStringRes(R.string.server_response_return_message_format));
                YZJLog.infoWithThrowable("HttpRemoter", tag +
                        "消息解析异常：" + decodeException, decodeException);
                return;
            }
        }

        YZJLog.infoWithTag("HttpRemoter", tag + "消息已解析成功！");
    }

    private static String nextNonce() {
        // Long.toString of a random 64-bit value: up to 19 digits, plus a minus sign when
        // negative.
        return Long.toString(random.nextLong());
    }

    // 按类型返回请求地址，配置了自定义域名时替换默认域名
    public static String getUrlByType(int urlType) {
        switch (urlType) {
            case 0:
                return com.melvenix.android.util.StringUtils.isEmpty(domainXuntong) ? urlXuntong : ReplaceUtils.replaceLiteral(urlXuntong, "www.portal.example", domainXuntong);
            case 2:
                return com.melvenix.android.util.StringUtils.isEmpty(domain3gol) ? url3gol : ReplaceUtils.replaceLiteral(url3gol, "www.portal.example", domain3gol);
            case 3:
            case 5:
                return com.melvenix.android.util.StringUtils.isEmpty(domainBase) ? baseUrl : ReplaceUtils.replaceLiteral(baseUrl, "www.portal.example", domainBase);
            case 4:
            default:
                return com.melvenix.android.util.StringUtils.isEmpty(domainXuntong) ? urlXuntong : ReplaceUtils.replaceLiteral(urlXuntong, "www.portal.example", domainXuntong);
            case 6:
                // Types 6 and 7 return endpoints from the configuration modules, with no domain
                // replacement.
                return MelvenixConfiguration.openEndpoint;
            case 7:
                return ShellContextParamsModule.getInstance().getOpenEndpointBackup();
            case 8:
                return "https://www.portal.example";
            // Like types 0, 2 and 3/5, this replaces the host only when a domain is configured.
            case 9:
                return com.melvenix.android.util.StringUtils.isEmpty(domain3gol) ? urlAppservice3gol : ReplaceUtils.replaceLiteral(urlAppservice3gol, "www.portal.example", domain3gol);
        }
    }

    public static void setOAuthToken(String accessToken, String accessSecret) {
        // The token pair goes into the consumer used by the signing interceptor, so it applies
        // from the next request on.
        oauthConsumer.setTokenWithSecret(accessToken, accessSecret);
    }

    public static void setHost(String host) {
        // All three derived bases share this host, while types 3 and 5 use the host itself. For
        // example, host "H" gives H + "/xuntong", H + "/3gol" and H + "/appservice/3gol".
        baseUrl = host;
        urlXuntong = baseUrl + "/xuntong";
        url3gol = baseUrl + "/3gol";
        urlAppservice3gol = baseUrl + "/appservice/3gol";
    }
}
