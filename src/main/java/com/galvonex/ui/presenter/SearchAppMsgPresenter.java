/*
 * Presenter for searching one app's messages. start calls refreshAppMsgs, which fetches filter
 * types and the first page synchronously on a worker thread. loadAppMsgs fetches pages
 * asynchronously through NetManager's queue. Both paths send replies to handleSearchResult and
 * handleSearchError, which drive the pull-refresh spinner, the load-more footer and the no-data
 * view. loadAppMsgs does nothing until setAppId gives a non-empty id. Clicking a message either
 * handles a scheme link or opens a mini app or web page.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListAppMsgRequest;
import com.galvonex.request.GetListAppTypeRequest;
import com.galvonex.ui.contract.SearchAppMsgContract;
import com.galvonex.web.miniapp.util.MiniAppX;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;
import java.util.function.Consumer;

public class SearchAppMsgPresenter implements SearchAppMsgContract.Presenter {

    SearchAppMsgContract.View view;
    private String appId;

    /**
     * Registers itself with the view during construction, so view and presenter refer to each
     * other from then on.
     */
    public SearchAppMsgPresenter(SearchAppMsgContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onAppMsgClick(AppMsg msg) {
        if (msg.getWebpageUrl() != null && msg.getWebpageUrl().startsWith("gardavex://")) {
            SchemeUtil.handleScheme((Activity) view, msg.getWebpageUrl(), null);
        } else {
            openAppMsg((Activity) view, msg.getWebpageUrl(), msg.getTitle(), msg.getAppId());
        }
    }

    /**
     * With an app id it first tries to open the url as a mini app, and falls back to a web page
     * carrying the app id only if that reports not opened. Without an app id the url opens as a
     * plain titled web page.
     */
    public static void openAppMsg(Activity activity, String url, String title, String appId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(appId)) {
            MiniAppX.INSTANCE.lightAppCompatGotoMiniApp(activity, appId, url, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean opened) {
                    if (!opened) {
                        LightAppUIHelper.startWebWithTitleAndExtra(activity, appId, title, url);
                    }
                }
            });
        } else {
            LightAppUIHelper.startWebByUrlAndTitle(activity, url, title);
        }
    }

    /**
     * Returns early when cursor is null or appId is empty. Before sending, a refresh starts the
     * spinner and sets the footer to TheEnd, while a load-more starts the footer loader. The
     * listener passes the reply to the shared handlers with the same isRefresh flag.
     */
    @Override
    public void loadAppMsgs(String key, final String cursor, final int pageSize, final boolean isRefresh, final boolean uploadPullRefresh) {
        if (cursor == null || TextUtils.isEmpty(appId)) {
            return;
        }
        GetListAppMsgRequest request = new GetListAppMsgRequest(new Response.Listener<GetListAppMsgRequest.AppMsgResponse>() {
            @Override
            protected boolean handledBefore() {
                return view.isActivityFinishing();
            }

            @Override
            protected void onSuccess(final GetListAppMsgRequest.AppMsgResponse result) {
                // A null body is dropped here, so handleSearchResult's null branch is reached only
                // from refreshAppMsgs.
                if (result == null) {
                    return;
                }
                handleSearchResult(isRefresh, result, uploadPullRefresh);
            }

            @Override
            protected void onFail(NetworkException e) {
                handleSearchError(isRefresh, e);
            }
        });

        if (isRefresh) {
            view.startPullRefresh();
            view.completeLoadMore(LoadingFooter.State.TheEnd);
        } else {
            view.startLoadMore();
        }

        // Passes 20 and pageSize; refreshAppMsgs passes 20 and 1 in the same positions.
        request.setParams(appId, key, cursor, 20, pageSize);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * A failed refresh stops the spinner and shows the no-data view. A failed load-more resets the
     * footer to Idle. Both then toast the error text.
     */
    private void handleSearchError(boolean isRefresh, NetworkException e) {
        if (isRefresh) {
            view.completePullRefresh();
            view.showNoDataView();
        } else {
            view.completeLoadMore(LoadingFooter.State.Idle);
        }
        String text = e.getErrorMessage();
        ToastUtils.showShortToastText((Activity) view, "" + text);
    }

    /**
     * With a null result it resets the spinner and footer. Nothing else changes when the view has
     * no adapter. A refresh replaces the messages, shows or hides the no-data view depending on
     * whether the list is empty, stops the spinner unless uploadPullRefresh is set, and scrolls to
     * the top. A load-more appends. The footer ends as Idle if the server reports more, otherwise
     * TheEnd.
     */
    private void handleSearchResult(boolean isRefresh,
                                    GetListAppMsgRequest.AppMsgResponse result, boolean uploadPullRefresh) {
        if (result == null) {
            view.completePullRefresh();
            view.completeLoadMore(LoadingFooter.State.Idle);
            return;
        }
        if (view.getAdapter() != null) {
            if (isRefresh) {
                // messages is used without a null check.
                if (result.messages.size() <= 0) {
                    view.showNoDataView();
                } else {
                    view.goneNoDataView();
                }
                view.getAdapter().setMessages(result.messages);
                // refreshAppMsgs passes true here and stops the spinner itself at the end of its
                // onSuccess.
                if (!uploadPullRefresh) {
                    view.completePullRefresh();
                }
                view.listviewScrollToPostion(0);
            } else {
                view.getAdapter().appendMessages(result.messages);
            }
            if (result.hasMore) {
                view.completeLoadMore(LoadingFooter.State.Idle);
            } else {
                view.completeLoadMore(LoadingFooter.State.TheEnd);
            }
        }
    }

    @Override
    public void start() {
        // Initial load with an empty key and cursor, fetching the filter types as well.
        refreshAppMsgs("", "", true);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Both requests run synchronously on the background thread, one after another. Any failure
     * throws, so the view only gets completePullRefresh from onFail.
     */
    @Override
    public void refreshAppMsgs(final String key, final String cursor, final boolean uploadFilterView) {
        // The spinner starts before the task is queued, so it shows while both synchronous
        // requests run.
        view.startPullRefresh();
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            Response<List<AppType>> filterResponse = null;
            Response<GetListAppMsgRequest.AppMsgResponse> msgResponse = null;

            @Override
            public void onFail(String paramVoid, AbsException e) {
                view.completePullRefresh();
            }

            @Override
            public void run(String param) throws AbsException {
                if (uploadFilterView) {
                    GetListAppTypeRequest typeRequest = new GetListAppTypeRequest(null);
                    typeRequest.setParams(appId);
                    filterResponse = NetManager.getInstance().executeSync(typeRequest);
                }

                GetListAppMsgRequest msgRequest = new GetListAppMsgRequest(null);
                msgRequest.setParams(appId, key, cursor, 20, 1);
                msgResponse = NetManager.getInstance().executeSync(msgRequest);
                // the filter request is only made when uploadFilterView is set
                if ((filterResponse != null && !filterResponse.isSuccess()) || !msgResponse.isSuccess()) {
                    NetworkException error = (filterResponse != null && !filterResponse.isSuccess()) ? filterResponse.getError() : msgResponse.getError();
                    String text = error.getErrorMessage();
                    ToastUtils.showShortToastText((Activity) view, "" + text);
                    // The filter error is reported when the filter request failed; otherwise the
                    // message error is.
                    throw new AbsException(error);
                }
            }

            // Applies the filter types first, then the message page through handleSearchResult
            // with uploadPullRefresh true. The spinner is then stopped once, at the end.
            @Override
            public void onSuccess(String s) {
                if (uploadFilterView && filterResponse != null) {
                    if (filterResponse.isSuccess()) {
                        List<AppType> list = filterResponse.getResult();
                        view.loadFilterDatas(list);
                    } else {
                        view.loadFilterDatas(null);
                        String text = filterResponse.getError().getErrorMessage();
                        ToastUtils.showShortToastText((Activity) view, "" + text);
                    }
                }

                if (msgResponse != null) {
                    if (msgResponse.isSuccess()) {
                        GetListAppMsgRequest.AppMsgResponse result = msgResponse.getResult();
                        handleSearchResult(true, result, true);
                    } else {
                        handleSearchError(true, msgResponse.getError());
                    }
                }
                view.completePullRefresh();
            }
        });
    }
}
