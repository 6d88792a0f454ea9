package com.galvonex.floatapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.floatapp.activity.FloatBusinessActivity;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.web.ui.WebParams;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * The native floats (the pages kept in FloatAppPrefs): the float window shown for them, the pages
 * the float panel keeps open for them, their lookups and their tracking.
 */
public class FloatAppManager {
    private static final FloatAppManager instance = new FloatAppManager();

    public static FloatAppManager getInstance() {
        return instance;
    }

    /**
     * Tracks an action on the floats (open, remove, clear) with the float's app id and title.
     */
    public void trackFloatEvent(String appId, String title, String operation, Activity activity, WebParams webParams,
                                List<PortalModel> portalModels, List<Group> groups, CompositeDisposable compositeDisposable) {
        SensorsManager.FloatingNew.trackFloating(operation, "", "", title, appId);
    }

    /**
     * Takes the float window away (no float is left).
     */
    public void hideFloat() {
        NewFloatAppManager.INSTANCE.hideFloat();
    }

    /**
     * Closes the page the float panel kept open for this float (added under the float's key).
     */
    public void removeFloat(String key) {
        Activity activity = YzjFoundationEnv.getCurrentActivity();
        if (activity instanceof FloatBusinessActivity) {
            Fragment page = ((FloatBusinessActivity) activity).getSupportFragmentManager().findFragmentByTag(key);
            if (page != null) {
                ((FloatBusinessActivity) activity).getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
            }
        }
    }

    public PortalModel findPortalModel(List<PortalModel> portalModels, String appId) {
        if (portalModels == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        for (PortalModel portalModel : portalModels) {
            if (portalModel != null && appId.equals(portalModel.getAppId())) {
                return portalModel;
            }
        }
        return null;
    }

    public Group findGroup(List<Group> groups, String groupId) {
        if (groups == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        for (Group group : groups) {
            if (group != null && groupId.equals(group.groupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The panel leaves the front: the float window comes back.
     */
    public void onFloatPause() {
        NewFloatAppManager.INSTANCE.ensureFloatShown();
    }

    /**
     * The panel is in front: the float window is hidden while it shows.
     */
    public void onFloatResume() {
        NewFloatAppManager.INSTANCE.hideFloatIfShown();
    }
}
