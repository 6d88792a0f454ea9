package com.melvenix.android.dao;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.concurrent.RxTask;
import com.galvonex.database.repo.LightAppRepo;

import java.util.ArrayList;
import java.util.List;

public class XTAppChooseDaoHelper {

    public XTAppChooseDaoHelper() {
        this("");
    }

    /**
     * userId is ignored; every call goes to LightAppRepo.INSTANCE.
     */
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

    public List<String> getAppIds() {
        return LightAppRepo.INSTANCE.getAppIds();
    }

    /**
     * The stored light apps, read one by one from their ids.
     */
    public List<PortalModel> queryPortalModels() {
        List<PortalModel> portalModels = new ArrayList<>();
        for (String appId : getAppIds()) {
            PortalModel portalModel = getApp(appId);
            if (portalModel != null) {
                portalModels.add(portalModel);
            }
        }
        return portalModels;
    }

    /**
     * Returns before the save completes, so reading the app back straight away may not find it
     * yet.
     */
    public void saveAppAsync(PortalModel app) {
        RxTask.ofDb()
                .fromAction(() -> insertApp(app))
                .subscribe();
    }
}
