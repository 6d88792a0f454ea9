/*
 * Base for web-app helpers: it keeps the host activity, the fragment and the web, title, progress
 * and failure controls given at construction, and records the app id and page URL when setPageInfo
 * is called, which is what makes isReady return true. Request parameters come from a local map
 * when one is set, or else from the extras of the view model reached through the web control's
 * context; putParam writes to both. release drops the controls and the activity, after which
 * getViewModel returns null and isActivityGone reports true.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.melvenix.android.base.BaseFragment;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.view.IWebControl;

import java.util.Map;

public abstract class AbsWebAppHelper implements IWebAppHelper {

    protected Activity activity;
    protected String appId;
    protected String pageUrl;
    protected BaseFragment fragment;
    protected IWebControl webControl;
    protected ITitleControl titleControl;
    protected IProgressControl progressControl;
    protected IFailControl failControl;
    protected Map<String, Object> params;

    /**
     * Starts false and only setPageInfo sets it; nothing here clears it again, not even release.
     */
    private boolean ready;

    /**
     * App id and page URL are not set here; until setPageInfo runs they stay null and isReady is
     * false.
     */
    public AbsWebAppHelper(Activity activity, BaseFragment fragment, IWebControl webControl, ITitleControl titleControl,
                           IProgressControl progressControl, IFailControl failControl) {
        this.activity = activity;
        this.fragment = fragment;
        this.webControl = webControl;
        this.titleControl = titleControl;
        this.progressControl = progressControl;
        this.failControl = failControl;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setPageInfo(String appId, String pageUrl) {
        this.appId = appId;
        this.pageUrl = pageUrl;
        this.ready = true;
    }

    @Override
    public int getUpdateState() {
        // Returns -1 unless a subclass overrides it; applyUpdate likewise does nothing at this
        // level.
        return -1;
    }

    @Override
    public void applyUpdate() {

    }

    public Activity getHostActivity() {
        return activity;
    }

    protected WebFragmentViewModel getViewModel() {
        // Returns null when the web control or its context is missing, including after release.
        if (webControl != null && webControl.getWebContext() != null) {
            return webControl.getWebContext().getViewModel();
        }
        return null;
    }

    /**
     * A locally set map takes precedence over the view model's extras; with neither available the
     * result is null, so callers must null-check.
     */
    protected Map<String, Object> getParams() {
        if (params != null) {
            return params;
        }
        if (webControl != null && webControl.getWebContext() != null
                && webControl.getWebContext().getViewModel() != null) {
            return webControl.getWebContext().getViewModel().getExtras();
        }
        return null;
    }

    public boolean isActivityGone() {
        // A null activity counts as gone, which is the state after release.
        return getHostActivity() == null || getHostActivity().isFinishing() || getHostActivity().isDestroyed();
    }

    public void release() {
        this.failControl = null;
        this.progressControl = null;
        this.titleControl = null;
        this.webControl = null;
        this.activity = null;
    }

    protected void onReset() {

    }

    /**
     * The value goes to the local map only if one exists, and to the view model extras when
     * reachable, so whichever source getParams picks sees it; with neither, the value is dropped.
     */
    protected void putParam(String key, Object value) {
        if (params != null) {
            params.put(key, value);
        }
        if (webControl != null && webControl.getWebContext() != null
                && webControl.getWebContext().getViewModel() != null) {
            webControl.getWebContext().getViewModel().putExtra(key, value);
        }
    }

    public interface IProgressControl {
        void showProgress();

        void showProgressIcon(String url, Bitmap icon);

        void setProgressMessage(String msg);

        void hideProgress();
    }

    public interface IFailControl {

        void showFailCode(boolean keepMessage, int code);

        void showFailMessage(boolean keepCode, String failType, String failMessage);

    }

    public interface ITitleControl {
        void updateTitle(String url, final PortalModel.Ext ext);

        void setTitle(String title);

        void setSubtitle(String subTitle);

        void setTitleUrl(String url);

        void hideTitle();
    }

}
