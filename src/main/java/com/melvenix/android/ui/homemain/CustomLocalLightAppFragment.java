/*
 * Loads a local offline-package web workbench inside a light-app fragment and reloads it when a
 * newer package version exists. ensureLoaded calls loadWorkBench, which creates one
 * WorkBenchSetupFlow on first use and asks WebAppManager to set up appId through it. The flow's
 * ready flag acts as a guard so a second setup cannot start while one is running. The flow keeps
 * the app item that became available and reopens the guard on success or error. When the fragment
 * becomes visible again after its first resume, loadOnVisibility reads the first zip detail off
 * the main thread and calls ensureLoaded only if that version is greater than the loaded item's.
 */
package com.melvenix.android.ui.homemain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridH5SetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.galvonex.common.util.BarUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 本地工作台
 */
public class CustomLocalLightAppFragment extends CustomLightAppFragment {

    private static final String TAG = CustomLocalLightAppFragment.class.getSimpleName();

    /**
     * Created on the first loadWorkBench call and reused afterwards, so its ready flag and loaded
     * item persist across visibility changes.
     */
    private WorkBenchSetupFlow setupFlow2;

    /**
     * Setup callback that keeps the last available app item and a guard flag; ready starts true so
     * the first load is allowed through.
     */
    private class WorkBenchSetupFlow extends HybridH5SetupFlow {
        private IAppItem appItem;
        private boolean ready = true;

        public WorkBenchSetupFlow(DefaultSetupFlow.OnFlowListener onSetupFlow, String task) {
            super(onSetupFlow, task);
        }

        public IAppItem getAppItem() {
            return appItem;
        }

        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        @Override
        public void onAvailable(IAppItem item) {
            super.onAvailable(item);
            // Stored so later version checks in loadOnVisibility compare against the item that
            // actually became available.
            this.appItem = item;
            // Reopens the guard so a later loadWorkBench call can start a new setup.
            ready = true;
        }

        @Override
        public void onSetupError(int error, String msg, IAppItem item) {
            super.onSetupError(error, msg, item);
            // An error also reopens the guard, but appItem keeps its previous value (null if
            // nothing has loaded yet), so the version check stays skipped until a success.
            ready = true;
        }
    }

    private void loadWorkBench() {
        if (setupFlow2 == null) {
            // The task string is "#/intro" in personal space and empty otherwise, fixed when the
            // flow is created; a later change of space does not update an existing flow.
            setupFlow2 = new WorkBenchSetupFlow(getWebControl().getFlowListener(), (UserPrefs.isPersonalSpace() ? "#/intro" : ""));
        }
        // While a setup is in flight ready is false and repeated calls return without starting
        // another; it only becomes true again through onAvailable or onSetupError.
        if (setupFlow2.isReady()) {
            setupFlow2.setReady(false);
            YZJLog.error(TAG, "loadWorkBench: setup 222");
            WebAppManager.getInstance().setup(null, this, appId, setupFlow2, true);
        }
    }

    @Override
    protected void loadOnVisibility(boolean visibility) {
        if (!visibility) {
            BarUtils.setBarLightMode(getActivity(), true);
        }
        // Checks only when visible and after the fragment has resumed at least once; the first
        // load is expected to come through ensureLoaded.
        if (isResumedOnce() && visibility) {
            // 已加载过时才检测离线包是否有新版本
            if (setupFlow2 != null && setupFlow2.getAppItem() != null) {
                Observable.create(new ObservableOnSubscribe<HybridZipDetail>() {
                    @Override
                    public void subscribe(ObservableEmitter<HybridZipDetail> emitter) throws Exception {
                        // Runs on the default background scheduler; a null detail emits nothing
                        // and just completes, so onNext fires at most once per check.
                        HybridZipDetail detail = WebAppManager.getInstance().getFirstZipDetail(appId);
                        if (detail != null) {
                            emitter.onNext(detail);
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(OCDSchedulers.getDefaultScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HybridZipDetail>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Adding the subscription to the shared composite lets the
                                // fragment dispose this check together with its other
                                // subscriptions.
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(HybridZipDetail detail) {
                                // Example: loaded version 3 and package version 4 gives 4 > 3, so
                                // ensureLoaded starts a new setup if the guard is open; an equal
                                // or lower version does nothing.
                                if (detail != null && detail.getVersion() > setupFlow2.getAppItem().getVersion()) {
                                    ensureLoaded();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    @Override
    protected void ensureLoaded() {
        loadWorkBench();
    }

    @Override
    public void onTabDoubleClick() {
        // Double-tapping the tab sends a scroll event to the web page through the web control.
        getWebControl().get().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    @Override
    public String getScreenName() {
        // A title is produced only inside the home activity, filling the tab-page template with
        // the menu name at tabPosition; elsewhere the name is empty.
        if (FoldUtils.isHomeActivity(getActivity())) {
            return String.format(ScreenTitleConstants.tabPageTemplate, FoldUtils.getMenuTypeInfo(getActivity(), tabPosition).getName());
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
