/*
 * Pairs a view interface with its presenter for sorting chat apps: the View is bound to the
 * Presenter type through BaseView, and the Presenter takes an Intent, checks names and posts a new
 * order with a path.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.galvonex.domain.ChatAppBean;

import java.util.List;

public interface IChatAppSortContract {

    interface View extends BaseView<Presenter> {

        void resetOriData();

        void saveSortApp();

        void getAppListSucc(List<ChatAppBean> appList);

        void showToast(String msg);


        void returnNormalMode();

        void showProgress(String msg);

        void dissmissProgress();
        
    }

    interface Presenter extends BasePresenter {
        void setIntent(Intent intent);

        boolean isAppNameValid(String name);

        void updateAppSort(String netPath, List<ChatAppBean> datas);
    }

}
