/*
 * Receives debug-manager commands from native code for a WebContents and routes them in two ways.
 * Inspection and xlog-debug switches go to static methods of BrowserXlogDebugging, and xlog file
 * deletion, upload and location lookup go to an optional client. Static entry points reach native
 * through the generated Natives interface, while native creates instances through create.
 * Client-bound commands are skipped when no client is set, and the location lookup then returns an
 * empty string. Uploads run on a separate thread.
 */
package com.heytap.webview.android_webview.browser_debug_manager;

import com.heytap.webview.android_webview.BrowserXlogDebugging;

import org.chromium.base.Log;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.NativeMethods;
import org.chromium.content_public.browser.WebContents;

@JNINamespace("heytap_extension")
public class BrowserDebugManagerExtensionHelper {
    private static final String TAG = "BrowserDebugManagerExtensionHelper";
    /**
     * Native pointer, set only by the constructor.
     */
    private long mNativeBrowserDebugManagerExtensionHelper;

    private BrowserDebugManagerExtensionClient mClient;

    /**
     * Native-callable store of the optional client; it may be null.
     */
    @CalledByNative
    public void setClient(BrowserDebugManagerExtensionClient client) {
        mClient = client;
    }

    public static BrowserDebugManagerExtensionHelper setClient(WebContents webContents,
            BrowserDebugManagerExtensionClient client) {
        return BrowserDebugManagerExtensionHelperJni.get().setClient(webContents, client);
    }

    private BrowserDebugManagerExtensionHelper(long nativeHelper) {
        mNativeBrowserDebugManagerExtensionHelper = nativeHelper;
    }

    @CalledByNative
    private static BrowserDebugManagerExtensionHelper create(long nativeHelper,
            WebContents webContents) {
        return new BrowserDebugManagerExtensionHelper(nativeHelper);
    }

    public static void initForWebContents(WebContents webContents) {
        BrowserDebugManagerExtensionHelperJni.get().initForWebContents(webContents);
    }

    @CalledByNative
    private void enableInspect(boolean enabled) {
        Log.d(TAG, "DebugManager, enableInspect:" + enabled);
        // Static switch that works with or without a client.
        BrowserXlogDebugging.setWebContentsDebuggingEnabledUnconditionally(enabled);
    }

    @CalledByNative
    private void deleteXlogFile() {
        Log.d(TAG, "DebugManager, deleteXlogFile");
        if (mClient != null) {
            mClient.deleteXlogFile();
        }
    }

    @CalledByNative
    private void uploadXlogFile() {
        Log.d(TAG, "DebugManager, uploadXlogFile");
        // The client is captured now; the upload runs on its own thread.
        final BrowserDebugManagerExtensionClient client = mClient;
        // Each request starts a new thread, so the native caller does not wait for the upload and
        // repeated requests may upload at the same time.
        new Thread("Hey5XlogUpload") {
            @Override
            public void run() {
                if (client != null) {
                    client.uploadXlogFile();
                }
            }
        }.start();
    }

    @CalledByNative
    private String getXlogUploadFileLocation() {
        if (mClient != null) {
            return mClient.getXlogUploadFileLocation();
        }
        // Gives native a non-null empty string when no client is set.
        return "";
    }

    @CalledByNative
    private void setXlogDebug(boolean enabled) {
        Log.d(TAG, "DebugManager, setXlogDebug:" + enabled);
        BrowserXlogDebugging.setXlogDebugging(enabled);
    }

    /**
     * Implemented by generated JNI glue reached through
     * BrowserDebugManagerExtensionHelperJni.get().
     */
    @NativeMethods
    interface Natives {
        BrowserDebugManagerExtensionHelper setClient(WebContents webContents,
                BrowserDebugManagerExtensionClient client);
        void initForWebContents(WebContents webContents);
    }
}
