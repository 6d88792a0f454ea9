package com.gardavex.freeloadsdk.core.response;

import com.gardavex.freeloadsdk.core.Request;

/**
 * The callbacks of each stage. ResponseDelivery calls them on its handler's thread; a failure
 * passes the stage's state code (see ResponseState).
 */
public interface Response {

    interface PrepareResponse {
        void onPrepareSuccess(Request request);

        void onPrepareFailed(int error);
    }

    interface DownloadResponse {
        void onDownloadSuccess(Request request);

        void onDownloadFailed(int error);

        void onDownloadProgress(long current, long total);
    }

    interface FileResponse {
        void onFileSuccess(Request request);

        void onFileFailed(int error);
    }

    interface MultiDownloadResponse {
        void onMultiDownloadSuccess(int index, Request request);

        void onMultiDownloadFailed(int index, int error);

        void onMultiDownloadProgress(int index, long current, long total);
    }
}
