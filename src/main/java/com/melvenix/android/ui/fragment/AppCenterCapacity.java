package com.melvenix.android.ui.fragment;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.CommonAd;

import java.util.List;

/**
 * Groups the view and presenter contracts for the app center: the presenter loads a category's
 * apps (or a search's) into the category's store and tells the view how the load went.
 */
public class AppCenterCapacity {
    interface IAppCenterView extends BaseView<BasePresenter> {
        void setFooterState(LoadingFooter.State state);

        void setAppCount(int count);

        void setDatas(List<CommonAd> ads);

        void setEmptyViewVisibility(int visibility);
    }

    interface IAppCenterPresenter extends BasePresenter {
        void setView(IAppCenterView view);

        void loadAppList(AppCategory category, int page, String networkId);

        void searchApps(String keyWord, String networkId);

        void onDestroy();

        void setDataCount(int dataCount);
    }
}
