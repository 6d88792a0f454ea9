package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BasePresenter;

/**
 * Marker interface whose members all come from BasePresenter.
 */
public interface INavOrgManagePresenter extends BasePresenter {
}
