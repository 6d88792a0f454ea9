/*
 * Callback for a request that returns no body; in both outcomes it first hides the loading dialog
 * of the enclosing CreateDeptGroupPresenter$3. On success it opens the chat for that listener's
 * groupId, and on failure it shows the error message as a short toast.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class CreateDeptGroupPresenter$3$1 extends Response.Listener<Void> {
    final CreateDeptGroupPresenter$3 parent;

    CreateDeptGroupPresenter$3$1(CreateDeptGroupPresenter$3 parent) {
        this.parent = parent;
    }

    @Override
    protected void onSuccess(Void result) {
        this.parent.view.isShowLoadingDialog(false);
        CreateDeptGroupPresenter.callOpenGroupChat(this.parent.presenter, this.parent.groupId);
    }

    @Override
    protected void onFail(NetworkException exception) {
        this.parent.view.isShowLoadingDialog(false);
        ToastUtils.showShortToastText(CreateDeptGroupPresenter.getContext(this.parent.presenter), exception.getErrorMessage());
    }
}
