/*
 * Moves each callback onto the given Handler's thread by wrapping it in a Runnable and posting it,
 * with the arguments fixed at call time. Result runnables call the success callback with the
 * request when the code is 1, and the failure callback with the code otherwise. Progress runnables
 * forward the byte counts as given. A runnable whose request or response is null does nothing.
 */
package com.gardavex.freeloadsdk.core.response;

import android.os.Handler;

import com.gardavex.freeloadsdk.core.Request;

import java.util.concurrent.Executor;

public class ResponseDelivery implements IResponseDelivery {

    /**
     * Adapts the Handler to Executor; execute only posts, so callbacks run later on the Handler's
     * thread and never inside the deliver call itself.
     */
    private final Executor executor;

    public ResponseDelivery(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void deliverPrepare(Request request, Response.PrepareResponse response, int status) {
        // The status is copied into the runnable now, so a later setState on the request does not
        // change what this callback reports.
        executor.execute(new ResponsePepareDeliveryRunnable(request, response, status));
    }

    @Override
    public void deliverMultiDownload(Request request, Response.MultiDownloadResponse response, int id,
                                     int status) {
        // The id is stored as the runnable's index; the status becomes its resultCode.
        executor.execute(new ResponseMultiDownloadDeliveryRunnable(request, response, id, status));
    }

    @Override
    public void deliverMultiDownloadProgress(Request request,
                                             Response.MultiDownloadResponse response, int id, long progress, long total) {
        // Each call posts its own runnable with values captured now, so every progress update is
        // delivered separately, none merged.
        executor.execute(
                new ResponseMultiDownloadrogressDeliveryRunnable(request, response, id, progress, total));
    }

    @Override
    public void deliverDownloadProgress(Request request,
                                        Response.DownloadResponse response, long progress, long total) {
        executor.execute(new ResponseDownloadrogressDeliveryRunnable(request, response, progress, total));
    }

    @Override
    public void deliverDownload(Request request, Response.DownloadResponse response, int status) {
        executor.execute(new ResponseDownloadDeliveryRunnable(request, response, status));
    }

    @Override
    public void deliverFile(Request request, Response.FileResponse response, int status) {
        executor.execute(new ResponseFileDeliveryRunnable(request, response, status));
    }

    /**
     * 文件准备结果异步回调的任务
     */
    private class ResponsePepareDeliveryRunnable implements Runnable {

        private final Request request;
        private final Response.PrepareResponse response;
        private final int resultCode;

        private ResponsePepareDeliveryRunnable(Request request, Response.PrepareResponse response,
                                               int resultCode) {
            this.request = request;
            this.response = response;
            this.resultCode = resultCode;
        }

        @Override
        public void run() {
            if (request != null && response != null) {
                // Only code 1 means success; every other value, including the 2, 11, 12 and 13
                // that PrepareWork sets, goes to onPrepareFailed.
                if (resultCode == 1) {
                    response.onPrepareSuccess(request);
                } else {
                    response.onPrepareFailed(resultCode);
                }
            }
        }
    }

    /**
     * MultiDownload 结果异步回调的任务
     */
    private class ResponseMultiDownloadDeliveryRunnable implements Runnable {

        private final Request request;
        private final Response.MultiDownloadResponse response;
        private final int resultCode;
        /**
         * Passed unchanged to both the success and the failure callback.
         */
        private final int index;

        private ResponseMultiDownloadDeliveryRunnable(Request request,
                                                      Response.MultiDownloadResponse response, int index, int resultCode) {
            this.request = request;
            this.response = response;
            this.resultCode = resultCode;
            this.index = index;
        }

        @Override
        public void run() {
            if (request != null && response != null) {
                if (resultCode == 1) {
                    response.onMultiDownloadSuccess(index, request);
                } else {
                    response.onMultiDownloadFailed(index, resultCode);
                }
            }
        }
    }

    /**
     * 下载结果异步回调的任务
     */
    private class ResponseDownloadDeliveryRunnable implements Runnable {

        private final Request request;
        private final Response.DownloadResponse response;
        private final int resultCode;

        private ResponseDownloadDeliveryRunnable(Request request,
                                                 Response.DownloadResponse response, int resultCode) {
            this.request = request;
            this.response = response;
            this.resultCode = resultCode;
        }

        @Override
        public void run() {
            if (request != null && response != null) {
                if (resultCode == 1) {
                    response.onDownloadSuccess(request);
                } else {
                    response.onDownloadFailed(resultCode);
                }
            }
        }
    }

    /**
     * 文件结果异步回调的任务
     */
    private class ResponseFileDeliveryRunnable implements Runnable {

        private final Request request;
        private final Response.FileResponse response;
        private final int resultCode;

        private ResponseFileDeliveryRunnable(Request request, Response.FileResponse response,
                                             int resultCode) {
            this.request = request;
            this.response = response;
            this.resultCode = resultCode;
        }

        @Override
        public void run() {
            if (request != null && response != null) {
                if (resultCode == 1) {
                    response.onFileSuccess(request);
                } else {
                    response.onFileFailed(resultCode);
                }
            }
        }
    }

    /**
     * 下载进度异步回调的任务
     */
    private class ResponseDownloadrogressDeliveryRunnable implements Runnable {

        private final Request request;
        private final Response.DownloadResponse response;
        private final long downloadedBytes;
        private final long totalBytes;

        private ResponseDownloadrogressDeliveryRunnable(Request request,
                                                        Response.DownloadResponse response, long downloadedBytes, long totalBytes) {
            this.request = request;
            this.response = response;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // The request is checked for null but not passed on, and progress is forwarded without
            // looking at the request's state.
            if (request != null && response != null) {
                response.onDownloadProgress(downloadedBytes, totalBytes);
            }
        }
    }

    /**
     * 下载进度异步回调的任务
     */
    private class ResponseMultiDownloadrogressDeliveryRunnable implements Runnable {

        private final Request request;
        private final Response.MultiDownloadResponse response;
        private final long downloadedBytes;
        private final long totalBytes;
        private final int index;

        private ResponseMultiDownloadrogressDeliveryRunnable(Request request,
                                                             Response.MultiDownloadResponse response, int index, long downloadedBytes, long totalBytes) {
            this.request = request;
            this.response = response;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
            this.index = index;
        }

        @Override
        public void run() {
            if (request != null && response != null) {
                // Uses the same null guard as the single-download progress runnable, with the
                // index forwarded ahead of the counts.
                response.onMultiDownloadProgress(index, downloadedBytes, totalBytes);
            }
        }
    }

}
