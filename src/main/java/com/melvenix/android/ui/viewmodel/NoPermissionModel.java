/*
 * Lifecycle ViewModel holding the NoPermissionFragment it serves. startRegisterFlow ignores its
 * View argument and asks RegisterFlowUtil to log out with a dialog on the fragment's activity.
 */
package com.melvenix.android.ui.viewmodel;

import android.view.View;

import androidx.lifecycle.ViewModel;

import com.melvenix.android.ui.fragment.NoPermissionFragment;
import com.galvonex.account.util.RegisterFlowUtil;

public class NoPermissionModel extends ViewModel {

    private NoPermissionFragment fragment;

    public NoPermissionModel(NoPermissionFragment noPermissionFragment) {
        this.fragment = noPermissionFragment;
    }

    public void startRegisterFlow(View view) {
        RegisterFlowUtil.getInstance().logoutWithDialog(fragment.getActivity());
    }

}
