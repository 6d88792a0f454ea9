/*
 * Single entry point for HTTP calls: a lazily created singleton holding one Network, built with
 * shared OAuth and Accept-Language holders, plus a delivery that posts results on the main looper.
 * Requests run blocking through executeSync, on the HTTP scheduler via executeAsync or observe, or
 * queued with enqueue. The enqueue callbacks parse the raw response, deliver it on the main thread
 * and optionally log it. setToken and setLanguage change the holder objects the network was built
 * with.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.NetWorkManager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.networksdk.utils.NetStatusUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Locale;

import okhttp3.Call;

public final class NetManager {

    /**
     * Created on the first getInstance call; that method is synchronized, so only one instance is
     * built.
     */
    private static NetManager instance = null;

    //公共网络请求参数配置信息注入
    private HttpOAuthConsumer oauthConsumer = new HttpOAuthConsumer();
    //语言注入
    private AcceptLanguagBean acceptLanguageBean = new AcceptLanguagBean();
    //网络执行的顶层接口
    final Network network = new OkHttpNetwork(oauthConsumer, HttpUtil.getUserAgent(), acceptLanguageBean);
    //解析 与 转发 操作
    private ResponseDelivery responseDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));

    /**
     * Field initializers run here, building the network around the shared oauthConsumer and
     * acceptLanguageBean and a delivery bound to the main looper.
     */
    private NetManager() {
    }

    /**
     * Static accessor the enqueue callbacks use to reach this manager's main-thread delivery.
     */
    static ResponseDelivery getResponseDelivery(NetManager manager) {
        return manager.responseDelivery;
    }

    /**
     * Package-level bridge to the private logRequest, used by the enqueue callbacks.
     */
    static void logResult(PureJSONRequest request, boolean IsSuccess, NetworkException error, boolean needData, Response response) {
        logRequest(request, IsSuccess, error, needData, response);
    }

    /**
     * 获得网络管理单例实现 Http api 方法
     */
    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }

        return instance;
    }

    /**
     * Emits at most one response from executeSync and then completes. A null response completes
     * with no item, and any exception executeSync does not catch propagates out.
     */
    private <T> void emitResponse(final Request<T> request, ObservableEmitter<Response<T>> emitter) throws Exception {
        Response<T> response = executeSync(request);

        if (response != null) {
            emitter.onNext(response);
        }

        emitter.onComplete();
    }

    /**
     * 带有response的统一记录错误日志接口 只有在必要的核心业务接口使用即可
     * 日志内容简单概述见 {@link #logRequest(PureJSONRequest, boolean, NetworkException, boolean, Response)}
     */
    public static void logResponse(PureJSONRequest request, Response response) {
        logResponseDetail(request, response, false);
    }

    /**
     * 带有response的统一记录错误日志接口 只有在必要的核心业务接口使用即可
     * 日志内容详述见 {@link #logRequest(PureJSONRequest, boolean, NetworkException, boolean, Response)}
     */
    public static void logResponseDetail(PureJSONRequest request, Response response, boolean needData) {
        // A null response is ignored and nothing is logged; otherwise success and error are taken
        // from the response itself.
        if (response != null) {
            logRequest(request, response.isSuccess(), response.getError(), needData, response);
        }
    }

    /**
     * 记录网络请求日志
     *
     * @param request  需要记录日志的请求
     * @param result   请求结果  true：成功  false : 失败
     * @param error    请求失败时的错误信息
     * @param needData 是否记录服务端返回的数据信息 true：记录  false：不记录
     */
    private static void logRequest(PureJSONRequest request, boolean result, @Nullable NetworkException error,
                                   boolean needData, @Nullable Response response) {
        // Exceptions raised while building or writing the log are swallowed, so logging does not
        // fail the caller.
        try {
            String url = request.getUrl();
            String requestJson = request.getPureJSON();
            //请求信息概述
            String cutSize = String.format(Locale.US, "request url = %s, request args = %s", url, requestJson);
            if (result) {
                //如果请求成功 需要根据needDate选择是否打印服务端返回的结果集
                String fSuccess = "HttpRequest success, " + cutSize;
                String msg;
                // Response data is appended only when needData is set and a response exists; a
                // null result prints as the word null.
                if (needData && response != null) {
                    String value = "null";
                    if (response.getResult() != null) {
                        value = response.getResult().toString();
                    }
                    msg = fSuccess + ", response = " + value;
                } else {
                    msg = fSuccess;
                }
                YZJLog.logToChannel("yzj-im", msg);
            } else if (error != null) {
                //请求失败只需打印 statusCode、ErrorMessage、exception
                String fFail = "HttpRequest fail, " + cutSize + ", errorcode = " + error.getErrorCode() + ", errorMessage = " + error.getErrorMessage() + ", exception string = " + error.toString();
                // Failure lines carry the error code, the message and the exception's toString.
                YZJLog.logToChannel("yzj-im", fFail);
            } else {
                // Reached when result is false but no exception was passed, so the failure is
                // still recorded.
                String exceptionMissingLog = "HttpRequest fail, " + cutSize + ", exception is null";
                YZJLog.logToChannel("yzj-im", exceptionMissingLog);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * 取消 requestId（enqueue 的返回值）对应的请求
     */
    public void cancelRequest(String requestId) {
        // requestId is the string that enqueue returned; the network does the cancelling itself.
        network.cancelRequest(requestId);
    }

    /**
     * 返回 OkHttp 原生请求数据实体
     */
    public Call newCall(Request request) {
        return network.newCall(request);
    }

    /**
     * 同步方式调用
     * 返回网络请求结果，或者错误信息
     *
     * @param <T> 某json 数据
     */
    @Deprecated
    public <T> Response<T> executeSync(Request<T> request) {
        // Performs the whole exchange before returning, so it blocks the calling thread.
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            return response;
        } catch (NetworkException e) {
            YZJLog.errorWithException("im-network", e);
            return Response.error(e);
        }
    }

    @Deprecated
    public <T> NetworkResponse performRequest(Request<T> request) {
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            return networkResponse;
        } catch (NetworkException e) {
            // Unlike executeSync, a failure here yields null, so callers must null-check the
            // result.
            YZJLog.errorWithException("im-network", e);
            return null;
        }
    }

    /**
     * rxjava异步
     */
    @Deprecated
    public <T> RxTask<Response<T>> executeAsync(final Request<T> request) {

        // Wraps emitResponse, so the task yields at most one response built by executeSync and
        // then completes.
        return RxTask.<Response<T>>ofHttp()
                .fromObservable((ObservableEmitter<Response<T>> emitter) -> emitResponse(request, emitter));
    }

    /**
     * 设置网络请求的 UA
     *
     * @param userAgent UA
     */
    public void setUserAgent(String userAgent) {
        if (network != null) {
            network.setUserAgent(userAgent);
        }
    }

    /**
     * Observable实现
     */
    @Deprecated
    public <T> Observable<Response<T>> observe(final Request<T> request) {
        // Same single-response contract as executeAsync, with the blocking work moved onto the
        // OCDSchedulers HTTP scheduler once subscribed.
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> emitter) throws Exception {
                Response<T> response = executeSync(request);

                if (response != null) {
                    emitter.onNext(response);
                }

                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getHttpScheduler());
    }

    /**
     * 异步方式调用，不记录请求响应日志
     * 见 {@link #enqueueWithCallback(boolean, Request)}
     */
    public String enqueue(final Request request) {
        return enqueueWithCallback(false, request);
    }

    /**
     * 异步方式调用，结果通过 {@link ResponseDelivery} 在主线程回调
     *
     * @param logEnabled 为 true 时记录 {@link PureJSONRequest} 的请求日志
     */
    public String enqueueWithCallback(final boolean logEnabled, final Request request) {
        // Parsing happens inside this callback before posting, so only the delivery step moves to
        // the main thread.
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(NetworkResponse response) {
                Response successResp = request.parseNetworkResponse(response);
                getResponseDelivery(NetManager.this).postResponse(request, successResp);
                // Logs with needData false and no response, so only the summary is written. An
                // HTTP success whose parse fails is logged as a failure with the parse error.
                if (logEnabled) { //日志记录是否开启
                    if (request instanceof PureJSONRequest) {
                        NetManager.logResult((PureJSONRequest) request, successResp.isSuccess(), successResp.getError(), false, null);
                    }

                }
            }

            @Override
            public void onFail(final NetworkException exception) {
                // The exception is wrapped and delivered on the main thread before the optional
                // logging and the network status ping.
                getResponseDelivery(NetManager.this).postError(request, exception);
                if (logEnabled) {
                    if (request instanceof PureJSONRequest) {
                        NetManager.logResult((PureJSONRequest) request, false, exception, false, null);
                    }
                }
                //失败时触发网络状态检测
                NetStatusUtils.pingWithPolicy(AndroidUtils.getAppContext(), true);
            }
        };
        // The returned id is the value cancelRequest accepts.
        return network.enqueue(request, callback);
    }

    /**
     * 设置多语言
     *
     * @param lang
     */
    public void setLanguage(String lang) {
        acceptLanguageBean.setLanguage(lang);
    }

    /**
     * 设置token 信息
     *
     * @param token  the token
     * @param secret the secret
     */
    public void setToken(String token, String secret) {
        oauthConsumer.setTokenWithSecret(token, secret);
        // The token is also passed to the NetWorkManager singleton, while the secret goes only to
        // oauthConsumer.
        NetWorkManager.getInstance().setToken(token);
    }
}
