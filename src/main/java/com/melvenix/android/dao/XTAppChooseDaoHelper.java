/*
 * Forwards light-app reads and writes to the LightAppRepo.INSTANCE singleton and adds Glide icon
 * caching. The constructors store nothing, so every instance works on the same repository data.
 * saveAppAsync hands a single save to RxTask.ofDb, while saveApps and all reads run on the
 * caller's thread.
 */
package com.melvenix.android.dao;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.concurrent.RxTask;
import com.galvonex.database.repo.LightAppRepo;

import java.util.ArrayList;
import java.util.List;

public class XTAppChooseDaoHelper {

    public XTAppChooseDaoHelper() {
        this("");
    }

    public XTAppChooseDaoHelper(String userId) {
    }

    private static void insertApp(PortalModel app) throws Exception {
        LightAppRepo.INSTANCE.saveApp(app);
    }

    public void saveApps(List<PortalModel> apps) {
        LightAppRepo.INSTANCE.saveApps(apps);
    }

    public int countApps() {
        return LightAppRepo.INSTANCE.countApps();
    }


    public int removeApp(PortalModel app) {
        return LightAppRepo.INSTANCE.countAppById(app.getAppId());
    }

    public int countAllApps() {
        return LightAppRepo.INSTANCE.countAllApps();
    }

    public PortalModel getApp(String appId) {
        return LightAppRepo.INSTANCE.findApp(appId);
    }

    /**
     * All stored apps, in seq order.
     */
    public List<PortalModel> getAllApps() {
        return LightAppRepo.INSTANCE.getAllApps();
    }

    /**
     * Downloads the app's logo into the image cache, blocking: call it off the main thread. A
     * failed download leaves the cache as it was.
     */
    public void cacheIcon(PortalModel app) {
        if (TextUtils.isEmpty(app.getAppLogo())) {
            return;
        }
        try {
            // Any failure, including an interrupt while waiting, is printed and swallowed, so the
            // caller cannot tell whether the icon was cached.
            Glide.with(MelvenixApplication.getContext()).downloadOnly().load(app.getAppLogo()).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getAppIds() {
        return LightAppRepo.INSTANCE.getAppIds();
    }

    /**
     * The stored light apps, read one by one from their ids.
     */
    public List<PortalModel> queryPortalModels() {
        // Each id costs one separate lookup. An id whose lookup returns null is skipped, so the
        // list can be shorter than getAppIds.
        List<PortalModel> portalModels = new ArrayList<>();
        for (String appId : getAppIds()) {
            PortalModel portalModel = getApp(appId);
            if (portalModel != null) {
                portalModels.add(portalModel);
            }
        }
        return portalModels;
    }

    public void saveAppAsync(PortalModel app) {
        RxTask.ofDb()
                .fromAction(() -> insertApp(app))
                .subscribe();
    }
}
