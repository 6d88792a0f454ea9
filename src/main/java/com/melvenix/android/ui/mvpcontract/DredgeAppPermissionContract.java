package com.melvenix.android.ui.mvpcontract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

/**
 * The page that opens ("dredges") a light app for the company, choosing who may use it.
 */
public interface DredgeAppPermissionContract {

    interface IView extends BaseView<IPresenter> {

        void renderWaitDialog(String msg);

        void dismissWaitDialog();

        void renderToast(String msg);

        /** Shows the page telling that the app was opened. */
        void gotoSuccessView();

        void finishView();
    }

    interface IPresenter extends BasePresenter {
    }
}
