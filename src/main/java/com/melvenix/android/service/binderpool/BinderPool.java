package com.melvenix.android.service.binderpool;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.galvonex.logsdk.YZJLog;
import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.service.webview.IRemoteWebViewImpl;

/**
 * Hands out the app's binders by code (0: the web view service, IRemoteWebView). The binders live
 * in this process; callers reach them only through their interfaces, as they would a remote one.
 */
public class BinderPool {
    public static final int CODE_WEB_VIEW = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IRemoteWebViewImpl webView;

    public interface IQueryCallback<T> {
        void onResult(T result);
    }

    /** The interface for code, given to callback on the main thread; an unknown code gives none. */
    @SuppressWarnings("unchecked")
    public static <T extends IInterface> void queryAsync(final int code, final IQueryCallback<T> callback) {
        final IInterface result = query(code);
        if (result == null) {
            YZJLog.warn("BinderPool", "no binder for code " + code);
            return;
        }
        MAIN.post(() -> callback.onResult((T) result));
    }

    private static synchronized IInterface query(int code) {
        if (code == CODE_WEB_VIEW) {
            if (webView == null) {
                webView = new IRemoteWebViewImpl();
            }
            IBinder binder = webView.asBinder();
            return IRemoteWebView.Stub.asInterface(binder);
        }
        return null;
    }
}
