/*
 * Loads the ads for the "application" location from the local ad cache on a background task. The
 * filtered list is passed to the bound view, or null when no ad remains. Only one load runs at a
 * time: requests that arrive during a load set a flag, and together they cause one more load when
 * the current one ends. Loads are started by reloadAds and by bus events for this location, so
 * onCreate must register with the bus, and onDestroy cancels the task and unregisters.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.manager.AdsManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.squareup.otto.Subscribe;
import com.galvonex.utils.CommonAdsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals and hashCode; toString is written by hand below.
 */
@Data
public class AppAdPresenter implements IViewModel {
    private IAppAdView view;
    private int loadingTaskId;
    private volatile boolean running = false;
    /**
     * Set while a load is running, so that any number of further requests collapse into a single
     * extra load.
     */
    private volatile boolean reloadPending = false;
    /**
     * Keys of ads closed through addCloseKey. The synchronized wrapper locks the set for each add
     * and contains call, and the linked set keeps insertion order for toString.
     */
    private Set<String> closeKeys = Collections.synchronizedSet(new LinkedHashSet<String>());

    private void loadAds() {
        // Defers the call while an earlier load has not yet finished; running is cleared in both
        // onSuccess and onFail.
        if (running) {
            reloadPending = true;
            return;
        }
        running = true;
        // Cleared at the start because this load already covers every request made before it
        // began.
        reloadPending = false;
        loadingTaskId = TaskManager.runTask(null,
                new TaskManager.TaskRunnable<String>() {
                    List<CommonAdList> adLists;
                    List<CommonAd> collectedAds = new ArrayList<>();

                    @Override
                    public void onFail(String request,
                                       AbsException exception) {
                        // running must be cleared before the pending check; otherwise the nested
                        // loadAds would still see running and only set the flag again.
                        running = false;
                        view.showAds(null);
                        if (reloadPending) loadAds();
                    }

                    @Override
                    public void run(String request)
                            throws AbsException {
                        adLists = XTCommonAdsCacheHelper.getInstance().queryByLocation("application");
                        if (adLists != null && !adLists.isEmpty()) {
                            for (int i = 0; i < adLists.size(); i++) {
                                CommonAdList commonAdList = adLists.get(i);
                                if (commonAdList == null) continue;
                                if (commonAdList.ads == null || commonAdList.ads.isEmpty()) continue;
                                for (CommonAd commonAd : commonAdList.ads) {
                                    // An ad is dropped if it is invalid, if its key is marked true
                                    // in CommonAdPrefs, or if its key was closed through
                                    // addCloseKey; ads with a null key skip the prefs check.
                                    if (!CommonAdsUtils.isValid(commonAd)) continue;
                                    if (commonAd.key != null
                                            && CommonAdPrefs.getBoolean(commonAd.key))
                                        continue;
                                    if (closeKeys.contains(commonAd.key))
                                        continue;
                                    collectedAds.add(commonAd);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String request) {
                        if (collectedAds != null && !collectedAds.isEmpty()) {
                            view.showAds(collectedAds);
                        } else {
                            view.showAds(null);
                        }
                        running = false;
                        if (reloadPending) loadAds();
                    }

                });
    }

    public void reloadAds() {
        loadAds();
        // The cached ads are loaded first, and a refresh from the server is requested only when
        // CommonAdsUtils reports that one is needed.
        if (CommonAdsUtils.needRequest()) {
            AdsManager.refreshAds("application");
        }
    }

    @Subscribe
    public void onADLoaded(CommonAd ad) {
        if (ad != null) {
            // Ads for other locations are ignored, and the location is compared without regard to
            // case.
            if ("application".equalsIgnoreCase(ad.location)) {
                loadAds();
            }
        }
    }

    @Override
    public void onCreate() {
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().getExecutor().cancel(loadingTaskId, true);
        BusProvider.unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void addCloseKey(String key) {
        // Null keys are ignored, so closeKeys never holds null.
        if (key == null)
            return;
        closeKeys.add(key);
    }

    @Override
    public String toString() {
        return "AppAdPresenter(mView=" + getView() + ", mLoadingTaskId=" + getLoadingTaskId() + ", bRunning="
                + isRunning() + ", mCloseKeyArray=" + getCloseKeys() + ")";
    }
}
