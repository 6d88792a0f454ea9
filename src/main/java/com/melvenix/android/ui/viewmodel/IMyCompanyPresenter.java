package com.melvenix.android.ui.viewmodel;

/**
 * Marker type for the company presenter that adds nothing to IViewModel.
 */
public interface IMyCompanyPresenter extends IViewModel{
}
