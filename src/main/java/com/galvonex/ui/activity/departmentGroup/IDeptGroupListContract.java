/*
 * Pairs the list screen with its presenter. The presenter repeats every view call, so the model
 * reaches the view only through it. The rows given to loadData are untyped objects.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

public interface IDeptGroupListContract {

    interface View {
        void showProgress();

        void dissmissProgress();

        void showToast(String string);

        void loadData(List<Object> data);
    }

    interface Presenter {
        void getData();

        void showProgress();

        void dissmissProgress();

        void showToast(String string);

        void loadData(List<Object> data);
    }
}
