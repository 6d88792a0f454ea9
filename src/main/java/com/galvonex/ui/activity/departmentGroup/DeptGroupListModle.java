/*
 * Loads the department list over the network and turns it into the flat row list the screen
 * displays, reporting progress, errors and the finished rows through the presenter.
 * fetchDepartments shows progress and sends the request. On the main thread it then hides progress
 * and either shows an error toast or hands the departments to populateList, which builds title,
 * department and button rows for presenter.loadData.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.domain.BaseDeptBean;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListDeptsRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DeptGroupListModle {
    private IDeptGroupListContract.Presenter presenter;

    public DeptGroupListModle(IDeptGroupListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 将部门数据依次尾添加至 items
     *
     * @param deptGroupList BaseDeptBeans List
     */
    private void populateList(List<BaseDeptBean> deptGroupList) {
        // A null or empty list only produces a toast, and loadData is not called.
        if (deptGroupList == null || deptGroupList.size() == 0) {
            presenter.showToast(AndroidUtils.getStringRes(R.string.no_deptment_data));
            return;
        }
        List<Object> items = new ArrayList<>();
        // Example: group ids "", "", "g1", "g2" give Title(choose), dept, dept, Button(sure),
        // dept, dept. If the first id is non-empty, the title says groups already exist and no
        // button is added. If no id is set, no button is added either.
        boolean isCreateGroup = false;
        for (int i = 0; i < deptGroupList.size(); i++) {
            if (i == 0) {
                if (TextUtils.isEmpty(deptGroupList.get(0).getGroupId())) {
                    items.add(new TitleBean(AndroidUtils.getStringRes(R.string.choose_deptment_create_group)));
                    isCreateGroup = true;
                } else {
                    items.add(new TitleBean(AndroidUtils.getStringRes(R.string.has_create_deptment_group)));
                }
            }
            // The flag is cleared after the first button, so the button appears at most once, just
            // before the first department that already has a group.
            if (isCreateGroup && !TextUtils.isEmpty(deptGroupList.get(i).getGroupId())) {
                items.add(new ButtonBean(AndroidUtils.getStringRes(R.string.sure)));
                isCreateGroup = false;
            }
            items.add(deptGroupList.get(i));
        }
        presenter.loadData(items);
    }

    /**
     * 通过网络请求获取部门数据
     */
    public void fetchDepartments() {
        presenter.showProgress();

        GetListDeptsRequest request = new GetListDeptsRequest(null);
        NetManager
                .getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetListDeptsRequest.Response>>() {
                    @Override
                    public void accept(Response<GetListDeptsRequest.Response> response) throws Exception {
                        // Progress is hidden before any branch, so it closes for null, failed and
                        // successful responses alike.
                        presenter.dissmissProgress();
                        if (response == null) {
                            presenter.showToast(AndroidUtils.getStringRes(R.string.no_data));
                            return;
                        }

                        if (response.isSuccess() && response.getResult() != null) {
                            populateList(response.getResult().deptList);
                        } else {
                            presenter.showToast(response.getError().getErrorMessage());
                        }
                    }
                });
    }
}
