/*
 * Shows a static page from act_get_invited under a localized title, with the right title-bar
 * button hidden; it holds no state and no listeners.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class GetInvitedActivity extends SwipeBackActivity {
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("get_invited_title", null));
        // INVISIBLE hides the button but keeps its space in the title bar.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_get_invited);
        initActionBar(this);
    }
}
