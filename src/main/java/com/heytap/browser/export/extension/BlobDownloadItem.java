/*
 * Wraps an opaque object and forwards cancel, pause, resume and start-load requests to same-named
 * methods found on it by reflection, passing the object itself as the first argument. Each call is
 * skipped when the object is null or lacks a method with the expected signature. startLoad also
 * passes the file path and suggested name stored by the setters, so those must be set before it is
 * called.
 */
package com.heytap.browser.export.extension;

import org.chromium.base.Log;

public class BlobDownloadItem implements IBlobDownloadItem {
    private static final String TAG = "BlobDownloadItem";
    private Object mObject = null;
    String mFilePath;
    String mSuggestedName;

    public BlobDownloadItem(Object object) {
        Log.i("BlobDownloadItem", "blob_download DownloadItemObject:" + object);
        this.mObject = object;
    }

    @Override // com.heytap.browser.export.extension.IBlobDownloadItem
    public void cancel() {
        if (this.mObject == null) {
            Log.w("BlobDownloadItem", "blob_download mObject==null Cancel return");
            return;
        }
        // The lookup requires a method with a single Object parameter; if none is found, the
        // cancel is dropped without any log.
        if (ReflectUtils.getMethod(this.mObject.getClass(), "BlobDownloadItemCancel", Object.class) == null) {
            return;
        }
        ReflectUtils.invokeMethodRecursive(this.mObject, "BlobDownloadItemCancel", new Class[]{Object.class}, this.mObject);
    }

    @Override // com.heytap.browser.export.extension.IBlobDownloadItem
    public void pause() {
        if (this.mObject == null) {
            Log.w("BlobDownloadItem", "blob_download mObject==null Pause return");
            return;
        }
        // As with cancel, a missing BlobDownloadItemPause method makes this a silent no-op.
        if (ReflectUtils.getMethod(this.mObject.getClass(), "BlobDownloadItemPause", Object.class) == null) {
            return;
        }
        ReflectUtils.invokeMethodRecursive(this.mObject, "BlobDownloadItemPause", new Class[]{Object.class}, this.mObject);
    }

    @Override // com.heytap.browser.export.extension.IBlobDownloadItem
    public void resume() {
        if (this.mObject == null) {
            Log.w("BlobDownloadItem", "blob_download mObject==null Resume return");
            return;
        }
        if (ReflectUtils.getMethod(this.mObject.getClass(), "BlobDownloadItemResume", Object.class) == null) {
            return;
        }
        ReflectUtils.invokeMethodRecursive(this.mObject, "BlobDownloadItemResume", new Class[]{Object.class}, this.mObject);
    }

    @Override // com.heytap.browser.export.extension.IBlobDownloadItem
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    @Override // com.heytap.browser.export.extension.IBlobDownloadItem
    public void setSuggestedName(String suggestedName) {
        this.mSuggestedName = suggestedName;
    }

    @Override // com.heytap.browser.export.extension.IBlobDownloadItem
    public boolean startLoad() {
        if (this.mObject == null) {
            Log.w("BlobDownloadItem", "blob_download mObject==null StartLoad return");
            return false;
        }
        // Returns false without invoking anything when the object has no method with the (Object,
        // String, String) signature. A true result only means the call was made; the return value
        // of the invoked method is ignored.
        if (ReflectUtils.getMethod(this.mObject.getClass(), "BlobDownloadItemStartLoad", Object.class, String.class, String.class) == null) {
            return false;
        }
        // If the setters were never called, null is passed for the path and the name.
        ReflectUtils.invokeMethodRecursive(this.mObject, "BlobDownloadItemStartLoad", new Class[]{Object.class, String.class, String.class}, this.mObject, this.mFilePath, this.mSuggestedName);
        return true;
    }
}
