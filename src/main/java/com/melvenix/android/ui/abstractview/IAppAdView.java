package com.melvenix.android.ui.abstractview;

import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.CommonAd;

import java.util.List;

/**
 * The workbench page that shows the "application" ads and the app list; renderToast and the
 * loading hooks come from IView.
 */
public interface IAppAdView extends IView{

    /** The ads to show; null when there are none. */
    void showAds(List<CommonAd> ads);

    void showApps(List<AppcenterModel> apps);
}
