/*
 * Java half of a JNI bridge that lets native code report blob downloads for a WebContents to an
 * AwBlobDownloadClient and lets that client steer them. Native code builds instances through
 * create, passing its own pointer, and the static setClient asks native for the helper of a
 * WebContents. The notify callbacks pass this helper to the client, so the client can answer with
 * startLoad, pause, resume or cancel on the same downloadId. After destroy, those four control
 * calls return without reaching native.
 */
package com.heytap.webview.android_webview.blob_download;

import org.chromium.base.Log;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.content_public.browser.WebContents;

@JNINamespace("heytap_extension")
public class BlobDownloadHelper {
    private static final String TAG = "BlobDownloadHelper";
    /**
     * Address of the native counterpart, zero once destroy has run; each control method checks it
     * before calling into native.
     */
    private long mNativeBlobDownloadHelper;

    private AwBlobDownloadClient mClient;

    /**
     * Native-callable store of the client that the notify callbacks forward to.
     */
    @CalledByNative
    public void setClient(AwBlobDownloadClient client) {
        mClient = client;
    }

    /**
     * Delegates to native, which returns the helper object for this WebContents.
     */
    public static BlobDownloadHelper setClient(WebContents webContents, AwBlobDownloadClient client) {
        Log.d(TAG, "setClient " + client);
        return nativeSetClient(webContents, client);
    }

    private BlobDownloadHelper(long nativeBlobDownloadHelper) {
        mNativeBlobDownloadHelper = nativeBlobDownloadHelper;
    }

    /**
     * Factory for native code; the WebContents argument is not kept on the Java side.
     */
    @CalledByNative
    private static BlobDownloadHelper create(long nativeBlobDownloadHelper,
            WebContents webContents) {
        Log.d(TAG, "blob_download create");
        return new BlobDownloadHelper(nativeBlobDownloadHelper);
    }

    @CalledByNative
    private boolean hasBlobDownloadClient() {
        // Native asks this before reporting a download; the answer comes straight from the client.
        return mClient.hasBlobDownloadClient();
    }

    public static void initForWebContents(WebContents webContents) {
        nativeInitForWebContents(webContents);
    }

    /**
     * The client's boolean goes back to native unchanged, and the helper itself is passed so the
     * client can later drive this download.
     */
    @CalledByNative
    private boolean notifyBlobDownload(int downloadId, String url, String userAgent,
                                       String contentDisposition, long contentLength) {
        return mClient.notifyBlobDownload(this, downloadId, url, userAgent, contentDisposition,
                                          contentLength);
    }

    @CalledByNative
    private void notifyBlobUpdateProgress(int downloadId, long receivedBytes, long totalBytes) {
        mClient.notifyBlobUpdateProgress(this, downloadId, receivedBytes, totalBytes);
    }

    @CalledByNative
    private void notifyBlobDownloadFailed(int downloadId, int code) {
        mClient.notifyBlobDownloadFailed(this, downloadId, code);
    }

    @CalledByNative
    private void notifyBlobDownloadCompleted(int downloadId) {
        mClient.notifyBlobDownloadCompleted(this, downloadId);
    }

    /**
     * Does nothing once the native pointer has been cleared.
     */
    public void cancel(int downloadId) {
        if (mNativeBlobDownloadHelper == 0) return;
        nativeCancel(mNativeBlobDownloadHelper, downloadId);
    }

    /**
     * Clears both references; cancel, pause, resume and startLoad become no-ops afterwards.
     */
    @CalledByNative
    public void destroy() {
        mNativeBlobDownloadHelper = 0;
        mClient = null;
    }

    public void pause(int downloadId) {
        if (mNativeBlobDownloadHelper == 0) return;
        nativePause(mNativeBlobDownloadHelper, downloadId);
    }

    public void resume(int downloadId) {
        if (mNativeBlobDownloadHelper == 0) return;
        nativeResume(mNativeBlobDownloadHelper, downloadId);
    }

    /**
     * Carries the URL and MIME type to native for the given downloadId.
     */
    public void startLoad(int downloadId, String url, String mimeType) {
        if (mNativeBlobDownloadHelper == 0) return;
        nativeStart(mNativeBlobDownloadHelper, downloadId, url, mimeType);
    }

    private native void nativeCancel(long nativeBlobDownloadHelper, int downloadId);

    private static native void nativeInitForWebContents(WebContents webContents);

    private static native BlobDownloadHelper nativeSetClient(WebContents webContents,
            AwBlobDownloadClient client);

    private native void nativePause(long nativeBlobDownloadHelper, int downloadId);

    private native void nativeResume(long nativeBlobDownloadHelper, int downloadId);

    private native void nativeStart(long nativeBlobDownloadHelper, int downloadId,
            String downloadUrl, String mimeType);
}
