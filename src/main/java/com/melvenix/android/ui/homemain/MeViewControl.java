/*
 * Basic "me" view control that adds the settings entry as its extra view and hides its menu by
 * calling refreshAll with all three flags false.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.view.View;

public class MeViewControl extends AbstractMeView {

    public MeViewControl(Activity activity) {
        super(activity);
    }

    @Override
    protected void initExtraViews(View v) {
        addSettingEntry();
    }

    public void hideMenu() {
        refreshAll(false, false, false);
    }
}
