/*
 * Presenter contract for an INavOrgManageView screen that also receives the screen's activity
 * results and photo clicks.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.abstractview.INavOrgManageView;

public interface INavOrgManagePresenter extends BasePresenter {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setView(INavOrgManageView view);

    void onPhotoClick();
}
