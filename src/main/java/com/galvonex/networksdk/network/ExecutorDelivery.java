/*
 * Hands request results back to the thread that owns the given Handler. Each result becomes a
 * runnable posted through that Handler, which delivers success or error to the request, finishes
 * it and optionally runs a follow-up callback. Errors are first wrapped with Response.error, so
 * both paths share one runnable.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import java.util.concurrent.Executor;

//通过传入的Handler回调结果的转发实现
public class ExecutorDelivery implements ResponseDelivery {
    //Handler线程任务执行者
    private final Executor executor;

    public ExecutorDelivery(final Handler handler) {
        // This executor only posts to the handler, so delivery runs later on the handler's thread,
        // not on the caller's thread.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        deliverWithCallback(request, response, null);
    }

    @Override
    public void postError(Request<?> request, NetworkException error) {
        Response<?> response = Response.error(error);
        executor.execute(new ResponseDeliveryRunnable(request, response, null));
    }

    //投递结果，并在投递后执行回调
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void deliverWithCallback(Request<?> request, Response<?> response, Runnable callback) {
        executor.execute(new ResponseDeliveryRunnable(request, response, callback));
    }

    // 将结果投递给请求的任务
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class ResponseDeliveryRunnable implements Runnable {
        private final Request request;
        private final Response response;
        private final Runnable callback;

        /**
         * 初始化构造
         */
        public ResponseDeliveryRunnable(Request request, Response response, Runnable callback) {
            this.request = request;
            this.response = response;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A request canceled before this runs is finished without any delivery, and the
            // callback is skipped too.
            if (request.isCanceled()) {
                request.finish();
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse(response.getResult());
            } else {
                request.deliverError(response.getError());
            }

            // 最后执行回调
            request.finish();
            if (callback != null) {
                callback.run();
            }
        }
    }
};
