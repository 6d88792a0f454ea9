/*
 * The dispatchers call these from their worker threads: progress during a transfer, the others
 * after the request's state is set, with status a ResponseState code. The multi variants pass the
 * part's index as id.
 */
package com.gardavex.freeloadsdk.core.response;

import com.gardavex.freeloadsdk.core.Request;

/**
 * Hands the stages' outcomes from their worker threads to the callbacks.
 */
public interface IResponseDelivery {
    void deliverPrepare(Request request, Response.PrepareResponse response, int status);

    void deliverMultiDownload(Request request, Response.MultiDownloadResponse response, int id, int status);

    void deliverMultiDownloadProgress(Request request, Response.MultiDownloadResponse response, int id,
                                      long progress, long total);

    void deliverDownloadProgress(Request request, Response.DownloadResponse response, long progress, long total);

    void deliverDownload(Request request, Response.DownloadResponse response, int status);

    void deliverFile(Request request, Response.FileResponse response, int status);
}
