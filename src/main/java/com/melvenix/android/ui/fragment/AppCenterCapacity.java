package com.melvenix.android.ui.fragment;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

/**
 * Groups the view and presenter contracts for the app center. Neither adds members to its base
 * type.
 */
public class AppCenterCapacity {
    interface IAppCenterView extends BaseView<BasePresenter> {
    }

    interface IAppCenterPresenter extends BasePresenter {
    }
}
