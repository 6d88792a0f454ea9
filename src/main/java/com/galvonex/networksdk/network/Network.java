package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import okhttp3.Call;

/**
 * Transport behind NetManager. NetManager's instance is an OkHttpNetwork sharing its OAuth
 * consumer and language bean.
 */
public interface Network {
    /**
     * 同步方式处理某一种请求
     */
    @Deprecated
    NetworkResponse performRequest(Request<?> request) throws NetworkException;

    /**
     * 返回 OkHttp 原生数据实体
     */
    Call newCall(Request<?> request);

    /**
     * 取消 requestId 对应的请求（排队中或正在执行的）
     *
     * @param requestId the id that enqueue returned
     */
    void cancelRequest(String requestId);

    /**
     * 异步方式执行，结果通过回调返回
     *
     * @param request  加入队列的请求
     * @param callback 结果回调
     */
    String enqueue(Request<?> request, NetCallback callback);

    /**
     * 设置 UA 信息
     *
     * @param userAgent the UA user agent
     */
    void setUserAgent(String userAgent);
}
