package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter bound to an IAppAdView through setAdView. reload and onDestroy have empty bodies, so
 * calling them has no effect.
 */
public class XtAppPresenter implements BasePresenter {
    private AtomicBoolean loading = new AtomicBoolean(false);
    private List<PortalModel> appList = new ArrayList<>();
    private IAppAdView adView;
    private XTAppChooseDaoHelper chooseDaoHelper;
    private boolean initialized;

    public XtAppPresenter() {
        chooseDaoHelper = new XTAppChooseDaoHelper("");
        initialized = false;
    }

    public void reload() {

    }

    public void setAdView(IAppAdView view) {
        adView = view;
    }

    public void onDestroy() {
    }
}
