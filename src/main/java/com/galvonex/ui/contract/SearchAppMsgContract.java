package com.galvonex.ui.contract;

import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * Contract of the app message search screen: the presenter loads an app's messages page by page,
 * the view shows them with their filter types.
 */
public interface SearchAppMsgContract {

    interface View {
        void loadFilterDatas(List<AppType> filters);

        void showNoDataView();

        void goneNoDataView();

        void startPullRefresh();

        void completePullRefresh();

        void startLoadMore();

        void completeLoadMore(LoadingFooter.State state);

        boolean isActivityFinishing();

        SearchAppMsgAdapter getAdapter();

        void setPresenter(Presenter presenter);

        void listviewScrollToPostion(int position);
    }

    interface Presenter {
        void onAppMsgClick(AppMsg msg);

        void loadAppMsgs(String key, String cursor, int pageSize, boolean isRefresh, boolean uploadPullRefresh);

        void start();

        void setAppId(String appId);

        void refreshAppMsgs(String key, String cursor, boolean uploadFilterView);
    }
}
