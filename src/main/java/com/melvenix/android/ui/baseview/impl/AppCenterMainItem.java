package com.melvenix.android.ui.baseview.impl;

import android.content.Context;

import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.dornemex.eas.eclite.model.AppcenterModel;

public class AppCenterMainItem extends BaseViewTemplate<AppcenterModel,AppCenterItemHolder> {
    private Context context;
    private AppcenterModel appModel = null;
    private boolean enabled = true;

    /**
     * Static accessor used by AppCenterMainItem$2 to check for an Activity context.
     */
    static Context getContext(AppCenterMainItem item) {
        return item.context;
    }
}
