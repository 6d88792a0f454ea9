package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IMyCompanyView;

/**
 * The company list's presenter: team operations whose results the view shows.
 */
public interface IMyCompanyPresenter extends IViewModel{

    void setView(IMyCompanyView view);

    void setCommonTeam(String eid);
}
