package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter bound to an IAppAdView through setAdView: reload shows the stored apps. onDestroy has
 * an empty body.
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

    /**
     * The stored apps read again off the main thread and shown as one list. A reload asked while
     * one runs is dropped.
     */
    public void reload() {
        if (!loading.compareAndSet(false, true)) return;
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void run(String request) throws AbsException {
                appList = chooseDaoHelper.getAllApps();
            }

            @Override
            public void onSuccess(String request) {
                loading.set(false);
                AppcenterModel model = new AppcenterModel();
                model.apps.addAll(appList);
                adView.showApps(Collections.singletonList(model));
            }

            @Override
            public void onFail(String request, AbsException exception) {
                loading.set(false);
            }
        });
    }

    public void setAdView(IAppAdView view) {
        adView = view;
    }

    public void onDestroy() {
    }
}
