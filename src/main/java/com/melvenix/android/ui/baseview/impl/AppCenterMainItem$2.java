package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.PortalModel;

class AppCenterMainItem$2 implements View.OnClickListener {

    AppCenterMainItem owner;
    PortalModel model;

    @Override
    public void onClick(View v) {

        // Opening details needs an Activity; with any other context the click does nothing,
        // tracking included.
        if (AppCenterMainItem.getContext(owner) instanceof Activity) {
            TrackUtil.reportKeyValue("app_detail_open",
                    TeamPrefs.isAppManager() ? "应用管理员" : "普通用户");
            ActivityIntentTools.openAppDetail((Activity) AppCenterMainItem.getContext(owner), model);
        }
    }
}
