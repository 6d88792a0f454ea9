/*
 * Holds the view and the loading and cache flags for the app list load. Its package-level static
 * accessors let AppsGetTaskRunnable read and write these fields.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IAppAdView;

public class AppsGetPresenter implements IViewModel {
    private IAppAdView view;
    /**
     * volatile so a value written by the task thread is seen by other threads.
     */
    private volatile boolean loading = false;
    private boolean indexCached = false;// true 为取出缓存中的数据，false 需要从网络获取
    private boolean custAppCached = false;
    private final Object lock = new Object();

    private boolean started = false;

    static void setLoading(AppsGetPresenter presenter, boolean loading) {
        presenter.loading = loading;
    }

    static boolean isCustAppCached(AppsGetPresenter presenter) {
        return presenter.custAppCached;
    }

    static boolean isIndexCached(AppsGetPresenter presenter) {
        return presenter.indexCached;
    }

    static IAppAdView getView(AppsGetPresenter presenter) {
        return presenter.view;
    }

    static void setCustAppCached(AppsGetPresenter presenter, boolean custAppCached) {
        presenter.custAppCached = custAppCached;
    }

    static void setIndexCached(AppsGetPresenter presenter, boolean indexCached) {
        presenter.indexCached = indexCached;
    }
}
