/*
 * Keeps cached web views, each stored under a string tag together with its title bar helpers, in
 * one process-wide manager, and hosts them in a floating overlay through FloatCachedWebViewHost.
 * addCachedUI caches a model and attaches its view to the overlay, while putModel only caches it.
 * removeCachedUI (and closeCachedUI) take the model out and destroy its web view on the main
 * thread. dropCachedUI only detaches and forgets the model without destroying anything.
 * Destruction is skipped for a view that is now attached to a window outside the overlay.
 */
package com.galvonex.web.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.melvenix.android.ui.TitleBarUIHelper;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.model.WebTitleModel;
import com.galvonex.web.ui.WebTitleBarHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.SampleWebView;

import java.util.HashMap;
import java.util.Map;

public class GlobalUIManager {
    /**
     * Created lazily in getInstance under the class lock; the constructor is private, so
     * getInstance is the only way to obtain the manager.
     */
    private static GlobalUIManager instance;

    /**
     * Bundles the cached view with its title bar helpers and title model; releaseModel nulls all
     * four fields when the entry is removed.
     */
    public static class GlobalWebViewModel {
        public View view;
        public WebTitleBarHelper titleBarHelper;
        public TitleBarUIHelper titleBarUIHelper;
        public WebTitleModel titleModel;
    }

    /**
     * Keyed by tag, so a later put with the same tag replaces the earlier model without releasing
     * it. Only getInstance is synchronized, so access to this map takes no lock.
     */
    Map<String, GlobalWebViewModel> cachedModels = new HashMap<>();

    private GlobalUIManager() {
    }

    /**
     * Clears every field first so the model no longer holds the view, then destroys the view on
     * the main thread. It runs directly when already on the main thread; otherwise it is posted
     * through the view's own handler if it has one, or else through a new main-looper Handler.
     */
    private void releaseModel(GlobalWebViewModel model) {
        if (model == null) {
            return;
        }
        View view = model.view;
        model.view = null;
        model.titleBarHelper = null;
        model.titleBarUIHelper = null;
        model.titleModel = null;
        if (view == null) {
            return;
        }
        // 销毁需在主线程执行
        Runnable runnable = () -> destroyCachedWebView(view);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (view.getHandler() != null) {
                view.post(runnable);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    public static synchronized GlobalUIManager getInstance() {
        if(instance == null){
            instance = new GlobalUIManager();
        }
        return instance;
    }

    /**
     * Overlay attachment is read before detachView, because detaching changes it. A view that was
     * not in the overlay but is still attached to some window is left alive. Otherwise the web
     * control is paused and destroyed, cleared from the SampleWebView, and the view is removed
     * from its parent. Any exception is logged, not rethrown.
     */
    private static void destroyCachedWebView(View view) {
        try {
            boolean wasAttachedToOverlay = FloatCachedWebViewHost.isAttached(view);
            FloatCachedWebViewHost.detachView(view);
            if (!wasAttachedToOverlay && view.isAttachedToWindow()) {
                YZJLog.debug("GlobalUIManager", "destroyCachedWebView: skip destroy, view attached to window");
                return;
            }
            View webViewView = view.findViewById(R.id.act_web_swv);
            if (webViewView instanceof SampleWebView) {
                SampleWebView sampleWebView = (SampleWebView) webViewView;
                IWebControl webControl = sampleWebView.getWebControl();
                if (webControl != null) {
                    webControl.pause();
                    webControl.onDestroy();
                }
                sampleWebView.clearWebControl();
            }
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("GlobalUIManager", "destroyCachedWebView failed", e);
        }
    }

    /**
     * Rejects an empty tag or a null model with false. The model is cached before the overlay
     * attach, so a failed attach still leaves it cached and makes the method return false.
     */
    public boolean addCachedUI(String tag, GlobalWebViewModel model) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (model == null) {
            return false;
        }
        cachedModels.put(tag, model);
        boolean success = FloatCachedWebViewHost.attach(tag, model.view);
        if (!success) {
            YZJLog.warn("GlobalUIManager",
                    "addFloatCachedUI: overlay attach failed, tag=" + tag
                            + ", keep cache without host (playback may stop)");
        }
        return success;
    }

    /**
     * Caches without attaching to the overlay host; a null model is stored as is.
     */
    public void putModel(String tag, GlobalWebViewModel model) {
        if(TextUtils.isEmpty(tag)){
            return;
        }
        cachedModels.put(tag, model);
    }

    /**
     * 移除并销毁缓存 WebView
     */
    public void removeCachedUI(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // With a cached model, the view is destroyed through releaseModel, whose destroy step also
        // detaches it from the overlay. With no model, only the host entry for the tag is
        // detached.
        GlobalWebViewModel removedModel = cachedModels.remove(tag);
        if (removedModel != null) {
            releaseModel(removedModel);
        } else {
            FloatCachedWebViewHost.detach(tag);
        }
    }

    /**
     * 断开宿主并仅清理本地引用（不 destroy cached view）。
     */
    public void dropCachedUI(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Unlike removeCachedUI, the view is neither paused nor destroyed, so whoever still holds
        // the model keeps a working view.
        FloatCachedWebViewHost.detach(tag);
        cachedModels.remove(tag);
    }

    public GlobalWebViewModel getModel(String tag) {
        return cachedModels.get(tag);
    }

    /**
     * Behaves exactly like removeCachedUI, including destroying the view.
     */
    public void closeCachedUI(String tag) {
        removeCachedUI(tag);
    }
}
