package com.dornemex.eas.eclite.ui;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.PortalModel;

/**
 * The app detail screen and its presenter.
 */
public interface AppDetailCapacity {

    interface IAppDetailView extends BaseView<BasePresenter> {

        void onGotAppDetail(PortalModel portal);

        /**
         * @param isCust       whether the user has the app
         * @param realNameStat the real-name states the app needs
         */
        void onGotAppStatus(boolean isCust, String[] realNameStat);

        /**
         * @param isExp true for a trial (experience) of the app, false when it was opened for good
         */
        void onOpenOrExpAppSuc(boolean isExp);
    }

    interface IAppDetailPresenter extends BasePresenter {
    }
}
