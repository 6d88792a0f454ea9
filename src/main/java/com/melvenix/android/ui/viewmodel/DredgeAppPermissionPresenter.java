/*
 * Drives the flow that grants an app's open permission to users, groups and roles, and that adds
 * or removes the app for the current user. start creates the AppPermissionModel and registers this
 * presenter for its callbacks, so it must run before any request. setView, setPortal and setAppId
 * must be done before results arrive, since the handlers use those fields. A successful auth call
 * asks the model to open the app for the user unless skipAddApp is set; that call's success then
 * adds the app to the account when userInList holds. Outcomes reach other screens as
 * AppDredgeEvent posts on the bus.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;

import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.mvpcontract.DredgeAppPermissionContract;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

import java.util.List;

public class DredgeAppPermissionPresenter implements DredgeAppPermissionContract.IPresenter, AppPermissionModel.ICallback {
    private DredgeAppPermissionContract.IView view;
    private Activity activity;
    private AppPermissionModel model;
    /**
     * Read only by setOpenAppAuthFail: when set, a failure also closes the view; when null, the
     * failure only shows a toast.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams;
    /**
     * Set by setAppId and passed to addAppToAccount; it is separate from portal.getAppId(), which
     * openAppForUser uses.
     */
    private String appId;
    private PortalModel portal;
    /**
     * When true, a successful auth call skips openAppForUser, so that call never leads to the app
     * being added to the account.
     */
    private boolean skipAddApp = false;
    private boolean pendingRequest = false;
    private boolean userInList = false;
    private boolean openFlag;

    public void setAuthParams(GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams) {
        this.authParams = authParams;
    }

    public DredgeAppPermissionPresenter(Activity activity, boolean openFlag) {
        this.activity = activity;
        this.openFlag = openFlag;
    }

    public void setView(DredgeAppPermissionContract.IView view) {
        this.view = view;
    }


    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams result) {

    }

    @Override
    public void getOpenAppAuthFail() {

    }

    @Override
    public void setOpenAppAuthSuccess(String status) {
        view.dismissWaitDialog();
        if (!skipAddApp) {
            // portal must be set by now. Its app id, not the appId field, goes to openAppForUser,
            // whose success callback decides whether to add the app to the account.
            model.openAppForUser(activity, portal.getAppId());
        }
        // The type 1 event carries the portal to bus listeners before the success view opens, and
        // it is posted whether or not the app was opened for the user.
        AppDredgeEvent event = new AppDredgeEvent();
        event.setType(1);
        event.setPortalModel(portal);
        BusProvider.post(event);
        view.gotoSuccessView();

    }

    @Override
    public void setOpenAppAuthFail(int ret) {
        this.view.dismissWaitDialog();
        // Code 111 shows message 10 in both branches. Other codes show message 11 without auth
        // params and message 12 with them, and only the branch with auth params closes the view.
        if (authParams == null) {

            if (ret == 111) {
                view.renderToast(FlutterMultiLangModel.getFormattedText("app_dredge_permission_10", null));
            } else {
                view.renderToast(FlutterMultiLangModel.getFormattedText("app_dredge_permission_11", null));
            }

        } else {
            if (ret == 111) {
                view.renderToast(FlutterMultiLangModel.getFormattedText("app_dredge_permission_10", null));
            } else {
                view.renderToast(FlutterMultiLangModel.getFormattedText("app_dredge_permission_12", null));
            }

            view.finishView();
        }
    }

    @Override
    public void start() {
        model = new AppPermissionModel();
        model.addCallback(this);
    }

    public void submitAuthRequest(String appId, String authId, List<String> users, List<String> groups, List<String> roles, int currentTenantId) {
        // Each list is joined with commas and no trailing separator, and a null or empty list
        // gives an empty string; for example, groups ["g1","g2"] become "g1,g2".
        StringBuilder groupIds = new StringBuilder();
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                groupIds.append(groups.get(i));
                if (i < groups.size() - 1) {
                    groupIds.append(",");
                }
            }
        }

        userInList = false;
        StringBuilder userIds = new StringBuilder();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                userIds.append(users.get(i));
                if (i < users.size() - 1) {
                    userIds.append(",");
                }

                // Marks when the current user is among the grantees. openAppForUserSuccess uses
                // this flag to decide whether to add the app to the account. It is reset to false
                // at the start of each request.
                if (users.get(i).equals(Me.get().userId)) {
                    userInList = true;
                }

            }
        }

        StringBuilder roleIds = new StringBuilder();
        if (roles != null && roles.size() > 0) {
            for (int i = 0; i < roles.size(); i++) {
                roleIds.append(roles.get(i));
                if (i < roles.size() - 1) {
                    roleIds.append(",");
                }
            }
        }
        // openFlag is sent as 1 or 0, and the three joined id strings go out in group, user, role
        // order.
        model.setOpenAppAuth("6", appId, authId, groupIds.toString(), userIds.toString(), roleIds.toString(), openFlag ? 1 : 0, currentTenantId);
    }

    public void addAppForUser(String appId, String authId, int currentTenantId) {

        view.renderWaitDialog(FlutterMultiLangModel.getFormattedText("app_dredge_permission_6", null));
        // Unlike submitAuthRequest, no ids are sent. userInList is forced true so that a following
        // openAppForUserSuccess adds the app to the account.
        model.setOpenAppAuth("1", appId, authId, "", "", "", openFlag ? 1 : 0, currentTenantId);
        pendingRequest = false;
        userInList = true;
    }

    public void removeAppForUser(String appId, String authId, int currentTenantId) {

        view.renderWaitDialog(FlutterMultiLangModel.getFormattedText("app_dredge_permission_6", null));
        // Same as addAppForUser except for the first argument; here too userInList is set true.
        model.setOpenAppAuth("0", appId, authId, "", "", "", openFlag ? 1 : 0, currentTenantId);
        pendingRequest = false;
        userInList = true;
    }

    @Override
    public void openAppForUserSuccess() {
        if (userInList) {
            // Uses the portal and the appId field. It is skipped when the current user was not
            // among the users of the last submitAuthRequest.
            model.addAppToAccount(portal, appId);
        }
    }

    @Override
    public void openAppForUserFail() {
        view.renderToast(FlutterMultiLangModel.getFormattedText("app_dredge_permission_9", null));

    }

    @Override
    public void addAppForUserSuccess() {
        // The portal is marked deleted before it is posted in a type 0 event, so listeners receive
        // the updated model.
        portal.setDeleted(true);
        AppDredgeEvent event = new AppDredgeEvent();
        event.setType(0);
        event.setPortalModel(portal);
        BusProvider.post(event);
    }

    @Override
    public void addAppForUserFail() {
        view.renderToast(FlutterMultiLangModel.getFormattedText("app_dredge_permission_5", null));
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPortal(PortalModel portal) {
        this.portal = portal;
    }

    public void setSkipAddApp(boolean skip) {
        this.skipAddApp = skip;
    }
}
