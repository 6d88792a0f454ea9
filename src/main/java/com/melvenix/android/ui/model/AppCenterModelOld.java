package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AppOrderRequest;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.ocrm.im.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps opened for the user's company, loaded and saved in the order they are shown (the
 * company's app sort page). Results go out through notifyCallbacks.
 */
public class AppCenterModelOld extends BaseModel<AppCenterModelOld.IAppCenterCallback, AppCenterModelOld.Type> {

    public enum Type {
        REQUEST_FAILED,
        REFRESH_SUCCEEDED,
        DISPLAY_APPS_LOADED
    }

    /**
     * The listener's side. This model sends only onRequestFailed, onRefreshSucceeded and
     * onDisplayAppsLoaded; nothing in the tree sends the others.
     */
    public interface IAppCenterCallback {
        void onAppsUpdated(List<PortalModel> data);

        void onRequestFailed(String msg);

        void onRefreshSucceeded(String msg);

        void onAppRemoved(PortalModel removedApp);

        void onListRestored(String appName);

        void onAppCenterError(String msg);

        void onAllAppsLoaded(List<PortalModel> portals);

        void onDisplayAppsLoaded(List<PortalModel> portals);
    }

    /**
     * The apps as last loaded; saving sends them in their order.
     */
    private final List<PortalModel> apps = new ArrayList<>();

    @Override
    protected void onMessage(Message message) {

    }

    @Override
    protected void dispatchToCallback(IAppCenterCallback callback, Type type, Object... args) {
        if (callback == null) {
            return;
        }
        switch (type) {
            case REQUEST_FAILED:
                callback.onRequestFailed((String) args[0]);
                break;
            case REFRESH_SUCCEEDED:
                callback.onRefreshSucceeded((String) args[0]);
                break;
            case DISPLAY_APPS_LOADED:
                callback.onDisplayAppsLoaded((List<PortalModel>) args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the apps opened for the company; they are shown in the order the server gives.
     */
    public void loadApps() {
        NetManager.getInstance().enqueue(new CustAllAppListRequest(new com.galvonex.networksdk.network.Response.Listener<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> result) {
                apps.clear();
                if (result != null) {
                    apps.addAll(result);
                }
                notifyCallbacks(Type.DISPLAY_APPS_LOADED, new ArrayList<>(apps));
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyCallbacks(Type.REQUEST_FAILED, e.getErrorMessage());
            }
        }));
    }

    /**
     * Saves the order of the apps (by appId) and keeps them as the loaded list.
     */
    public void saveApps(List<PortalModel> portals) {
        final List<PortalModel> ordered = new ArrayList<>(portals);
        JSONArray appIds = new JSONArray();
        for (PortalModel portal : ordered) {
            appIds.put(portal.getAppId());
        }
        AppOrderRequest request = new AppOrderRequest();
        request.setApps(appIds);
        NetInterface.executeAsync(request, new Response() {
            @Override
            protected void decodeBody(JSONObject object) throws Exception {

            }
        }, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    apps.clear();
                    apps.addAll(ordered);
                    notifyCallbacks(Type.REFRESH_SUCCEEDED, AndroidUtils.getStringRes(R.string.toast_42));
                } else {
                    notifyCallbacks(Type.REQUEST_FAILED, response.getError());
                }
            }
        });
    }

    /**
     * Puts the edited app in place of the loaded one with the same appId and saves the list.
     */
    public void updateApp(String appId, PortalModel portal) {
        List<PortalModel> updated = new ArrayList<>(apps);
        for (int i = 0; i < updated.size(); i++) {
            if (appId != null && appId.equals(updated.get(i).getAppId())) {
                updated.set(i, portal);
                break;
            }
        }
        saveApps(updated);
    }
}
