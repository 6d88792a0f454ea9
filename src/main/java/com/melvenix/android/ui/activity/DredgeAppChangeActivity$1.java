/*
 * Handles the reply to a department-detail request for DredgeAppChangeActivity. It reads the
 * activity's list and adapter through that class's static accessors. On success it makes the list
 * visible and appends a department section to the adapter, then refreshes it. The section is a
 * count header followed by one DEPARTMENT row per org detail. A failed request changes nothing.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

class DredgeAppChangeActivity$1 implements AppPermissionModel.ICallbackResult<GetOrgDetailResponse> {
    DredgeAppChangeActivity activity;

    @Override
    public void onFail() {
    }

    /**
     * 展示开通应用的部门列表
     */
    @Override
    public void onSuccess(GetOrgDetailResponse response) {
        View view = DredgeAppChangeActivity.getRecyclerView(activity);
        int i = 0;
        // The list is made visible before the null check, so it shows even when the response
        // carries no org details and nothing is added.
        view.setVisibility(View.VISIBLE);
        if (response.getOrgDetails() == null) {
            return;
        }
        List<ChangeAppPermissionWrapper> newWrappers = new ArrayList<>();
        // The count header is added only when there is at least one department.
        if (!response.getOrgDetails().isEmpty()) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setIndex(ChangeAppPermissionWrapper.ViewType.DEPARTMENT.ordinal() * 10000);
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
            wrapper.setTagText(activity.getResources().getString(R.string.dredge_app_department,
                    response.getOrgDetails().size()));
            newWrappers.add(wrapper);
        }
        for (; i < response.getOrgDetails().size(); i++) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            ChangeAppPermissionWrapper.ViewType type = ChangeAppPermissionWrapper.ViewType.DEPARTMENT;
            wrapper.setViewType(type);
            wrapper.setOrgDetail(response.getOrgDetails().get(i));
            // Rows are numbered from 1 above the header's base of DEPARTMENT.ordinal() * 10000.
            // For example, the third department (i = 2) gets base + 3, while the header keeps the
            // base itself.
            wrapper.setIndex(type.ordinal() * 10000 + i + 1);
            newWrappers.add(wrapper);
        }
        DredgeAppChangeActivity.getAdapter(activity).addWrappers(newWrappers);
        DredgeAppChangeActivity.getAdapter(activity).notifyDataSetChanged();
    }
}
