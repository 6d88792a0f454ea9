/*
 * Backs the enterprise app settings screen. It asks AppCenterModelOld to load apps and wraps each
 * PortalModel in an EnterpriseSortItemWrapper. Two lists hold the results: allItems is the full
 * set and displayList holds the rows handed to the view. Model callbacks rebuild or trim these
 * lists and re-render, while row actions open, add or show an app, save a new order, or ask
 * AppPermissionModel for an app's open-auth settings. onCreate must run before the methods that
 * use either model, since it creates them and registers with the event bus that onDestroy leaves.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.abstractview.IEnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业应用设置-->Presenter
 */

public class EnterpriseSortPresenter extends IEnterpriseSortPresenter<IEnterpriseSortView>
        implements AppCenterModelOld.IAppCenterCallback, AppPermissionModel.ICallback {

    /**
     * Created in onCreate, so updateItem, setItems and onResume need onCreate to have run first.
     */
    private AppCenterModelOld appCenterModel;

    /**
     * Cast to Activity when opening apps or details, so insertItem and replaceItem need an
     * Activity here.
     */
    private Context context;

    /**
     * The rows currently shown. deleteItem finds its row here by appId, so the order may differ
     * from allItems.
     */
    private List<EnterpriseSortItemWrapper> displayList = new ArrayList<>();

    /**
     * Full list from the last load; loadItems and onListRestored copy it into displayList.
     */
    private List<EnterpriseSortItemWrapper> allItems = new ArrayList<>();

    private boolean loaded = false;

    private boolean needsRefresh = false;

    /**
     * Set by AppDredgeEvent types 0 or 1; onResume checks and clears it, then reloads the apps.
     */
    private boolean dredgeChanged = false;

    private AppPermissionModel permissionModel;

    /**
     * App whose open-auth request is in flight; set by selectItem and cleared by either auth
     * callback.
     */
    private PortalModel pendingPortal;

    /**
     * Passed to AccountUtil.addApp only in the last branch of insertItem; the other add branches
     * pass null.
     */
    private AppCenterDataHelper dataHelper;

    public EnterpriseSortPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.loaded = editMode;
    }

    @Override
    public void onAppsUpdated(List<PortalModel> data) {

    }

    /**
     * Only raises a flag; neither list is reordered here, so the order that gets saved is the list
     * passed to setItems.
     */
    @Override
    public void moveItem(int fromPosition, int toPosition, EnterpriseSortItemWrapper item) {
        needsRefresh = true;
    }

    /**
     * Keeps the row rather than removing it: it finds the allItems entry with the same appId,
     * copies the passed item's reqStatus onto it, and replaces and re-renders the matching
     * displayList row. If no appId matches, nothing changes.
     */
    @Override
    public void deleteItem(EnterpriseSortItemWrapper item) {
        for (int i = 0; i < allItems.size(); i++) {
            EnterpriseSortItemWrapper temp = allItems.get(i);
            if (item.getPortalModel().getAppId().equals(temp.getPortalModel().getAppId())) {
                int reqStatus = item.getPortalModel().reqStatus;
                // Removing and re-adding at index i leaves the order of allItems unchanged.
                EnterpriseSortItemWrapper copy = allItems.remove(i);
                copy.getPortalModel().reqStatus = reqStatus;
                allItems.add(i, copy);
                for (int j = 0; j < displayList.size(); j++) {
                    if (copy.getPortalModel().getAppId().equals(displayList.get(j).getPortalModel().getAppId())) {
                        displayList.set(j, copy);
                        view.renderItem(j, copy);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps input order and gives every wrapper view type 1; an empty list yields an empty result.
     */
    private List<EnterpriseSortItemWrapper> wrapPortalModels(List<PortalModel> portalModels) {
        List<EnterpriseSortItemWrapper> items = new ArrayList<>();
        for (PortalModel portalModel : portalModels) {
            EnterpriseSortItemWrapper item = new EnterpriseSortItemWrapper();
            item.setPortalModel(portalModel);
            item.setViewType(1);
            items.add(item);
        }
        return items;
    }

    /**
     * position is unused. The app is saved through appCenterModel and a type 2 AppDredgeEvent is
     * posted, which onAppDredgeEvent ignores, so this post does not trigger a reload here.
     */
    @Override
    public void updateItem(int position, EnterpriseSortItemWrapper sortItemWrapper) {
        PortalModel portal = sortItemWrapper.getPortalModel();
        appCenterModel.updateApp(portal.getAppId(), portal);
        view.renderProgressDialog(AndroidUtils.getStringRes(R.string.enterprise_sort_3));
        AppDredgeEvent event = new AppDredgeEvent();
        event.setType(2);
        event.setPortalModel(portal);
        BusProvider.post(event);
    }

    /**
     * Works on the displayList row at position, not on the passed item. Rows with a null model or
     * an empty appId do nothing.
     */
    @Override
    public void insertItem(int position, final EnterpriseSortItemWrapper item) {
        final EnterpriseSortItemWrapper displayItem = displayList.get(position);
        final PortalModel appInfo = displayItem.getPortalModel();
        if (appInfo != null && StringUtils.isNotEmpty(appInfo.getAppId())) {
            // Branch order decides the action: reqStatus 2 opens the app; else type 5 opens a
            // person by pid and adds the app when that returns; type 3 adds directly; a closed app
            // with access control and a non-empty access URL opens as a light app; anything else
            // is added with dataHelper.
            if (appInfo.reqStatus == 2) {
                AppOperationsUtil.openApp((Activity) context, appInfo);
            } else if (appInfo.getAppType() == 5) {
                final int finalPosition = position;
                AppOperationsUtil.openPersonByIdWithCallback((Activity) context, appInfo.getPid(), 2,
                        new AppOperationsUtil.Callback() {
                            @Override
                            public void onResult(PersonDetail person, String appId) {
                                // In each add branch the model is marked deleted before addApp is
                                // called. On success the row is re-rendered at the captured
                                // position; on failure the error is toasted.
                                appInfo.setDeleted(true);
                                AccountUtil.getInstance();
                                AccountUtil.addApp(context, appInfo, null, new AccountUtil.AddAppListener() {
                                    @Override
                                    public void onSendMessage(SendMessageItem sendMessageItem) {
                                    }

                                    @Override
                                    public void onAdded(boolean ifbind) {
                                        view.renderItem(finalPosition, displayItem);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        ToastUtils.showShortToastText(context, error);
                                    }
                                });
                            }
                        });
            } else if (appInfo.getAppType() == 3) {
                appInfo.setDeleted(true);
                AccountUtil.getInstance();
                final int finalPosition1 = position;
                AccountUtil.addApp(context, appInfo, null, new AccountUtil.AddAppListener() {
                    @Override
                    public void onSendMessage(SendMessageItem sendMessageItem) {
                    }

                    @Override
                    public void onAdded(boolean ifbind) {
                        view.renderItem(finalPosition1, displayItem);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showShortToastText(context, error);
                    }
                });
            } else if (!appInfo.isOpen && appInfo.accessControl && !TextUtils.isEmpty(appInfo.accessControlIndexUrl)) {
                LightAppJump.openLightApp(context, appInfo);
            } else {
                appInfo.setDeleted(true);
                AccountUtil.getInstance();
                final int finalPosition2 = position;
                AccountUtil.addApp(context, appInfo, dataHelper, new AccountUtil.AddAppListener() {
                    @Override
                    public void onSendMessage(SendMessageItem sendMessageItem) {
                    }

                    @Override
                    public void onAdded(boolean ifbind) {
                        view.renderItem(finalPosition2, displayItem);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showShortToastText(context, error);
                    }
                });
            }
        }
    }

    /**
     * Looks the app up by position in displayList, the shown rows, and ignores the passed item.
     */
    @Override
    public void replaceItem(int position, final EnterpriseSortItemWrapper item) {
        PortalModel appInfo = displayList.get(position).getPortalModel();
        ActivityIntentTools.openAppDetail((Activity) context, appInfo);
    }

    /**
     * Results of loadApps arrive through the callback methods below, which dismiss the loading
     * dialog shown here.
     */
    @Override
    public void onCreate() {
        appCenterModel = new AppCenterModelOld();
        appCenterModel.addCallback(this);
        appCenterModel.loadApps();
        view.renderProgressDialog(AndroidUtils.getStringRes(R.string.enterprise_sort_2));
        BusProvider.getBus().register(this);
        permissionModel = new AppPermissionModel();
        permissionModel.addCallback(this);
    }

    @Override
    public void onPause() {

    }


    @Override
    public void onDestroy() {
        appCenterModel.removeCallback(this);
        BusProvider.getBus().unregister(this);
        permissionModel.removeCallback(this);
    }

    /**
     * Ignores msg and always shows the same toast.
     */
    @Override
    public void onRequestFailed(String msg) {
        view.dismissProgressDialog();
        ToastUtils.showShortToastText(context, context.getString(R.string.toast_43));
    }

    @Override
    public void onStop() {

    }

    /**
     * Otto delivers bus events here. Types 0 and 1 only defer a reload to the next onResume; every
     * other type is ignored.
     */
    @Subscribe
    public void onAppDredgeEvent(AppDredgeEvent event) {
        int action = event.getType();
        switch (action) {
            case 0:
            case 1:
                dredgeChanged = true;
                break;
        }
    }

    /**
     * Re-renders the current displayList without reloading it.
     */
    @Override
    public void onRefreshSucceeded(String msg) {
        view.dismissProgressDialog();
        view.renderToast(msg);
        view.renderList(displayList);
    }

    /**
     * Finds the row by appId in displayList. If it is absent, the method returns without touching
     * allItems or dismissing the progress dialog; otherwise the app leaves both lists and the view
     * is told which position went.
     */
    @Override
    public void onAppRemoved(PortalModel removedApp) {
        int position = -1;
        for (int i = 0; i < displayList.size(); i++) {
            EnterpriseSortItemWrapper wrapper = displayList.get(i);
            if (removedApp.getAppId().equals(wrapper.getPortalModel().getAppId())) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        EnterpriseSortItemWrapper removedWrapper = displayList.remove(position);
        for (int i = 0; i < allItems.size(); i++) {
            if (removedWrapper.getPortalModel().getAppId().equals(
                    allItems.get(i).getPortalModel().getAppId())) {
                allItems.remove(i);
                break;
            }
        }
        view.removeItem(position, removedWrapper);
        view.dismissProgressDialog();
    }

    /**
     * Resets the shown rows to the full set; with 5 rows shown and 6 loaded, the view gets all 6.
     */
    @Override
    public void onListRestored(String appName) {
        displayList.clear();
        displayList.addAll(allItems);
        view.renderList(displayList);
        view.dismissProgressDialog();
        view.renderToast(appName);
    }

    @Override
    public void onAppCenterError(String msg) {

    }

    /**
     * Replaces allItems only; displayList and the view stay as they were until loadItems or
     * onListRestored copies allItems across.
     */
    @Override
    public void onAllAppsLoaded(List<PortalModel> portals) {
        allItems.clear();
        allItems.addAll(wrapPortalModels(portals));
        view.dismissProgressDialog();
    }

    /**
     * Both lists receive the same wrapper objects, so a change to a wrapper's model shows in both.
     */
    @Override
    public void onDisplayAppsLoaded(List<PortalModel> portals) {
        List<EnterpriseSortItemWrapper> allWrappers = wrapPortalModels(portals);
        allItems.clear();
        allItems.addAll(allWrappers);

        displayList.clear();
        displayList.addAll(allWrappers);
        view.dismissProgressDialog();
        view.renderList(displayList);
    }

    /**
     * The flag is cleared before reloading, so several events between pauses cause a single
     * reload.
     */
    @Override
    public void onResume() {
        if (dredgeChanged) {
            dredgeChanged = false;
            appCenterModel.loadApps();
            view.renderProgressDialog(AndroidUtils.getStringRes(R.string.enterprise_sort_2));
        }
    }

    @Override
    public void addAppForUserFail() {

    }

    @Override
    public void addAppForUserSuccess() {

    }

    @Override
    public void openAppForUserFail() {

    }

    @Override
    public void openAppForUserSuccess() {

    }

    /**
     * Clearing pendingPortal keeps a later success from pairing with the app chosen earlier.
     */
    @Override
    public void getOpenAppAuthFail() {
        view.renderToast(AndroidUtils.getStringRes(R.string.enterprise_sort_1));
        pendingPortal = null;
        view.dismissWaitDialog();
    }

    /**
     * Hands the response and the app chosen in selectItem to the view, then clears that app.
     */
    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams resp) {
        view.gotoChangePermissionView(resp, pendingPortal);
        pendingPortal = null;
        view.dismissWaitDialog();
    }

    @Override
    public void setOpenAppAuthFail(int mode) {

    }

    @Override
    public void setOpenAppAuthSuccess(String msg) {

    }

    /**
     * The remembered app lets getOpenAppAuthSuccess pair the response with it; either auth
     * callback closes the wait dialog.
     */
    @Override
    public void selectItem(EnterpriseSortItemWrapper item) {
        permissionModel.loadOpenAppAuth(item.getPortalModel().getAppId());
        pendingPortal = item.getPortalModel();
        view.renderWaitDialog(AndroidUtils.getStringRes(R.string.enterprise_sort_3));
    }

    /**
     * displayList gets its own list of the same wrappers, so clearing it does not empty allItems.
     */
    @Override
    public void loadItems() {
        displayList.clear();
        displayList.addAll(allItems);
        view.renderList(displayList);
    }

    /**
     * Null or empty input does nothing and shows no dialog. Otherwise the models are saved in the
     * given order, so items [B, A] are saved as [B, A].
     */
    @Override
    public void setItems(List<EnterpriseSortItemWrapper> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<PortalModel> temp = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            EnterpriseSortItemWrapper item = items.get(i);
            temp.add(item.getPortalModel());
        }
        appCenterModel.saveApps(temp);
        view.renderProgressDialog(AndroidUtils.getStringRes(R.string.enterprise_sort_3));
    }

    /**
     * Shows a toast only when the response is OK and reads its context from presenter, so that
     * field must be set before callback runs.
     */
    static class EnterpriseSortCallback extends AsynCallback<Response> {
        EnterpriseSortPresenter presenter;

        @Override
        public void callback(Response response) {
            if (response.isOk()) {
                ToastUtils.showShortToastText(presenter.context, presenter.context.getString(R.string.toast_42));
            }
        }
    }
}
