/*
 * Holds the outcome of a request as either a result or a NetworkException, and success means there
 * is no error. The nested Listener receives a result or an error together with the request tag,
 * and handledBefore lets subclasses suppress delivery.
 */
package com.galvonex.networksdk.network;

import androidx.annotation.Nullable;

import com.galvonex.networksdk.exception.NetworkException;

import java.io.Serializable;

/**
 * HTTP请求返回对象，接受泛型数据
 */
public class Response<T> implements Serializable {
    private T mResult;
    private final NetworkException mError;

    /**
     * The constructors are private, so the two states stay apart and only the factories below
     * create instances.
     */
    private Response(T result) {
        this.mResult = result;
        this.mError = null;
    }

    private Response(NetworkException error) {
        this.mResult = null;
        this.mError = error;
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response<T> success(T result) {
        return new Response<>(result);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(NetworkException error) {
        return new Response<T>(error);
    }

    /**
     * Returns NetworkException if present otherwise empty NetworkException
     */
    public NetworkException getError() {
        // Never returns null: a successful response yields a new, empty NetworkException on each
        // call.
        return mError == null ? new NetworkException() : mError;
    }

    /**
     * 获得回传结果
     */
    public T getResult() {
        return mResult;
    }

    /**
     * 判断返回结果是否异常
     */
    public boolean isSuccess() {
        return mError == null;
    }

    /**
     * Replaces the result without touching the error, so isSuccess is unchanged.
     */
    public void setResult(T result) {
        this.mResult = result;
    }

    /**
     * Callback for delivering parsed responses.
     */
    public static abstract class Listener<T> {

        private Object mRequestTag;

        protected abstract void onSuccess(T result);

        protected abstract void onFail(NetworkException netEx);

        /**
         * The tag is stored before handledBefore runs, so an override can read it through
         * getRequestTag to decide whether to skip onSuccess or onFail.
         */
        public void success(Object requestTag, T result) {
            this.mRequestTag = requestTag;
            if (!handledBefore()) {
                onSuccess(result);
            }
        }

        public void fail(Object requestTag, NetworkException netEx) {
            this.mRequestTag = requestTag;
            if (!handledBefore()) {
                onFail(netEx);
            }
        }

        @Nullable
        protected Object getRequestTag() {
            return mRequestTag;
        }

        /**
         * Returns false here, so every success and fail call is delivered unless a subclass
         * overrides this.
         */
        protected boolean handledBefore() {
            return false;
        }
    }
}
