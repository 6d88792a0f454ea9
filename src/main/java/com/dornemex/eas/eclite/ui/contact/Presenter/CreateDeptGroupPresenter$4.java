/*
 * Confirm-button listener for creating a department group: a click shows the loading dialog, sends
 * a DeptCreateGroupRequest for the organisation in response, and then either opens the new group's
 * chat or toasts the error. The three fields are not set by any constructor, so they must be
 * assigned before the dialog can be clicked, as onAdminPersonsLoaded in CreateDeptGroupPresenter
 * does.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.view.View;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.utils.dialog.MyDialogBase;

class CreateDeptGroupPresenter$4 implements MyDialogBase.onBtnClickListener {
    ICreateDeptGroup.ICreateDeptGroupView view;

    CreateDeptGroupPresenter presenter;

    OrgPeronsResponse response;


    @Override
    public void onBtnClick(View v) {
        this.view.isShowLoadingDialog(true);
        DeptCreateGroupRequest deptCreateGroupRequest = new DeptCreateGroupRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String groupId) {
                // The request's success value is the new group's id, and it is passed straight to
                // the chat screen.
                CreateDeptGroupPresenter$4.this.view.isShowLoadingDialog(false);
                CreateDeptGroupPresenter.callOpenGroupChat(CreateDeptGroupPresenter$4.this.presenter, groupId);
            }

            @Override
            protected void onFail(NetworkException exception) {
                CreateDeptGroupPresenter$4.this.view.isShowLoadingDialog(false);
                ToastUtils.showShortToastText(CreateDeptGroupPresenter.getContext(CreateDeptGroupPresenter$4.this.presenter), exception.getErrorMessage());
            }
        });
        deptCreateGroupRequest.setOrgId(this.response.getId());
        deptCreateGroupRequest.setOrgName(this.response.getName());
        // This is null when the response lists no admin persons.
        deptCreateGroupRequest.setAdminPersonIds(CreateDeptGroupPresenter.callBuildAdminPersonIds(this.presenter, this.response));
        NetManager.getInstance().enqueue(deptCreateGroupRequest);
    }
}
