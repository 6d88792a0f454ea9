/*
 * Loads a light app's details and status for an attached view, and finds the customer-service
 * public account tied to an app. loadAppDetail and loadAppStatus queue requests on NetManager and
 * report to the view set by attachView, so attachView has to be called first. fetchCsPubAccount
 * asks the server for the account and, if the person is not stored locally, fetches it over the
 * network. It caches the person, then either hands it to a callback or opens a chat page itself.
 * AppDetailPresenter$2 reaches the view through the static getView.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetCsPubByAppidRequest;
import com.dornemex.eas.eclite.message.openserver.AppGetCsPubByAppidResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.appcenter.requests.GetCustAppStatusRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.LightAppUIHelper;

public class AppDetailPresenter implements AppDetailCapacity.IAppDetailPresenter {
    /**
     * Holds the TaskManager id that startFetchCsPub gets back from fetchCsPubAccount.
     */
    private int taskId;
    /**
     * Set by attachView; every listener here reads it without a null check.
     */
    private AppDetailCapacity.IAppDetailView view;

    @Override
    public void start() {
    }

    /**
     * A static package-level accessor, so that other classes in this package, such as
     * AppDetailPresenter$2, can reach the private view.
     */
    static AppDetailCapacity.IAppDetailView getView(AppDetailPresenter presenter) {
        return presenter.view;
    }

    /**
     * 加载轻应用的信息
     */
    public void loadAppDetail(Activity activity, String appId) {
        // An empty or null appId sends nothing, and the view gets no callback.
        if (TextUtils.isEmpty(appId)) return;
        GetAppInfoRequest request = new GetAppInfoRequest(appId, new Response.Listener<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel portalModel) {
                notifyAppDetail(portalModel);
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed request still notifies the view, passing null instead of a model.
                notifyAppDetail(null);
            }

            private void notifyAppDetail(PortalModel portalModel) {
                view.onGotAppDetail(portalModel);
                if (portalModel != null) {
                    // Only a non-null model is saved, asynchronously, through an
                    // XTAppChooseDaoHelper built with an empty string.
                    XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");
                    daoHelper.saveAppAsync(portalModel);
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    public void startFetchCsPub(Activity activity, String appId) {
        // Uses an empty nextPath and no callback, so fetchCsPubAccount opens the result page
        // itself.
        taskId = fetchCsPubAccount(activity, appId, "", null);
    }

    public void attachView(AppDetailCapacity.IAppDetailView view) {
        this.view = view;
    }

    /**
     * Static, so it can be called without a presenter. With a null callback it opens the resulting
     * page itself. It returns the id from TaskManager.runTask.
     */
    public static int fetchCsPubAccount(Activity activity, String appId, String nextPath, final ICustSerCallback callback) {
        // appId also serves as the task's attach data. person, response and extraText are fields
        // of the task object, so run can fill them for onSuccess or onFail.
        return TaskManager.runTask(appId, new TaskManager.TaskRunnable<String>() {
            PersonDetail person = null;
            // Created up front so that onFail can still pass it to the callback, even when the
            // request never filled it.
            AppGetCsPubByAppidResponse response = new AppGetCsPubByAppidResponse();
            String extraText;

            @Override
            public void run(String o) throws AbsException {

                AppGetCsPubByAppidRequest request = new AppGetCsPubByAppidRequest();
                request.appId = appId;
                request.nextPath = nextPath;
                // HttpRemoter.request fills response in place before its status is read.
                HttpRemoter.request(request, response);
                // A person is looked up only when response.status is 1 and StringUtils.isBlank is false for
                // both pubId and extraText.
                if (response.status == 1) {
                    String pubId = response.pubId;
                    extraText = response.extraText;
                    if (!StringUtils.isBlank(pubId) && !StringUtils.isBlank(extraText)) {
                        person = XTPersonDataHelper.getInstance().findByIdOrExt(pubId);
                        // If XTPersonDataHelper has no person for pubId, it is fetched with
                        // PublicAccountRequest. Any person found is then saved with insertOrUpdate.
                        if (person == null) {
                            PublicAccountRequest req = new PublicAccountRequest(pubId);
                            PersonIsManagerDetailResponse resp = new PersonIsManagerDetailResponse();
                            HttpRemoter.request(req, resp);
                            if (resp.isOk()) {
                                person = resp.getPersonDetail();
                            }
                        }
                        if (person != null) {
                            XTPersonDataHelper.getInstance().insertOrUpdate(person);
                        }
                    }
                }
            }

            @Override
            public void onFail(String o, AbsException e) {
                // Only the exception message is logged; without a callback the user sees nothing.
                YZJLog.infoWithTag("AppDetailPresenter", e.getMessage());
                if (callback != null) {
                    // On failure the callback always gets a null person.
                    callback.onResult(null, response);
                }
            }

            @Override
            public void onSuccess(String o) {
                if (callback != null) {
                    // With a callback, the person and the raw response go to it and no page is
                    // opened; the person can be null, for example when status was not 1.
                    callback.onResult(person, response);
                } else {
                    // Without a person, only LightAppUIHelper.showServiceUnavailable is shown.
                    if (person == null) {
                        LightAppUIHelper.showServiceUnavailable(activity);
                        return;
                    }
                    // An unsubscribed account goes through AppOperationsUtil.subscribePublicAccount
                    // before its page opens.
                    if (!person.isPubAccSubscribed()) {
                        AppOperationsUtil.subscribePublicAccount(activity, person);
                    }
                    // 管理员与普通用户打开的页面不同
                    if (person.manager == 1) {
                        // openNewMsgWithGroupName takes only the name and id, while openPersonChat
                        // below takes the whole person plus extraText.
                        ActivityIntentTools.openNewMsgWithGroupName(activity, person.name, person.id);
                    } else {
                        ActivityIntentTools.openPersonChat(activity, person, extraText);
                    }
                }
            }
        });
    }

    /**
     * Receives the person found, or null, together with the response whose status, pubId and
     * extraText led to it.
     */
    public interface ICustSerCallback {
        void onResult(PersonDetail personDetail, AppGetCsPubByAppidResponse response);
    }

    public void loadAppStatus(Activity activity, String appId) {
        GetCustAppStatusRequest request = new GetCustAppStatusRequest(appId, new Response.Listener<GetCustAppStatusRequest.GetCustAppStatusResult>() {
            @Override
            protected void onSuccess(GetCustAppStatusRequest.GetCustAppStatusResult getCustAppStatusResult) {
                // Passes the open flag and the auth data from the result on to the view.
                notifyAppStatus(getCustAppStatusResult.isOpen(), getCustAppStatusResult.getAuthDatas());
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), e.getErrorMessage());
                // On failure the error is shown as a toast and the view is told the app is open,
                // with no auth data.
                notifyAppStatus(true, null);
            }

            private void notifyAppStatus(boolean b, String[] des) {
                view.onGotAppStatus(b, des);
            }
        });
        NetManager.getInstance().enqueue(request);
    }
}
