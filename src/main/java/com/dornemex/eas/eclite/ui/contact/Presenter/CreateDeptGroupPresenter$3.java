package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.view.View;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.DeptRelateGroupRequest;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Confirm of showCreateConfirmDialog: the chosen group becomes the department's group. The loading
 * dialog opened here is closed by CreateDeptGroupPresenter$3$1, which then opens the chat.
 */
class CreateDeptGroupPresenter$3 implements MyDialogBase.onBtnClickListener {
    final CreateDeptGroupPresenter presenter;
    final ICreateDeptGroup.ICreateDeptGroupView view;
    final String orgName;
    final String orgId;
    final String groupId;

    CreateDeptGroupPresenter$3(CreateDeptGroupPresenter presenter, ICreateDeptGroup.ICreateDeptGroupView view,
                               String orgName, String orgId, String groupId) {
        this.presenter = presenter;
        this.view = view;
        this.orgName = orgName;
        this.orgId = orgId;
        this.groupId = groupId;
    }

    @Override
    public void onBtnClick(View v) {
        view.isShowLoadingDialog(true);
        NetManager.getInstance().enqueue(new DeptRelateGroupRequest(orgId, orgName, groupId, new CreateDeptGroupPresenter$3$1(this)));
    }
}
