package com.gardavex.freeloadsdk.tools;

/**
 * A download's outcome, on the main thread. message is the download's address; status is a
 * ResponseState code, or in onProgress 201/202/203 when a stage starts and 100 for a progress
 * update.
 */
public interface IFreeloadListener {
    void onFailed(String message, int status);

    void onSuccess(String message, int status);

    void onProgress(String message, int status, long current, long total);
}
