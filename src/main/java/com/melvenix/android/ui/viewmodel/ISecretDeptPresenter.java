package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.ui.abstractview.ISecretDeptView;

/**
 * Presenter of the secret-department member list: loads, filters and edits the members shown by
 * an ISecretDeptView.
 */
public interface ISecretDeptPresenter extends BasePresenter {
    void onMemberDeleted(DeleteManagerEvent event);

    void filterMembers(String keyword);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setView(ISecretDeptView view);
}
