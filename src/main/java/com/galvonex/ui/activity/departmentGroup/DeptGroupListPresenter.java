/*
 * Links the department-group list view to DeptGroupListModle. getData starts the model's fetch.
 * The model reports back through this presenter, which passes its progress, toast and data calls
 * straight on to the view.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

public class DeptGroupListPresenter implements IDeptGroupListContract.Presenter {
    private final IDeptGroupListContract.View view;
    private final DeptGroupListModle modle;

    public DeptGroupListPresenter(IDeptGroupListContract.View view) {
        this.view = view;
        // The model is handed this presenter, and it reports through that reference.
        this.modle = new DeptGroupListModle(this);
    }

    @Override
    public void getData() {
        modle.fetchDepartments();
    }

    @Override
    public void showProgress() {
        view.showProgress();
    }

    @Override
    public void dissmissProgress() {
        view.dissmissProgress();
    }

    @Override
    public void showToast(String string) {
        view.showToast(string);
    }

    @Override
    public void loadData(List<Object> data) {
        view.loadData(data);
    }
}
