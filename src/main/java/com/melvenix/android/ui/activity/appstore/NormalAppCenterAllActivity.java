/*
 * Hosts an AppCategoryFragment inside the fag_content container under a title bar labelled with
 * the "app_tab_all" text. Its search button opens AppCenterActivity with BUNDLE_SHOW_TYPE set to
 * 2. The class implements the click, all-apps and admin-notification callback interfaces, but
 * every one of those bodies is empty and nothing here registers the activity with a model. The
 * displayed content therefore comes from the fragment, and the lifecycle overrides only call
 * through to the superclass.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.List;

public class NormalAppCenterAllActivity extends SwipeBackActivity implements View.OnClickListener,
        PersonalMoreAppListModel.IMoreAppAllCallback,
        PersonalMoreAppListModel.INotifyAdminOpenAppCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_all_layout);
        initActionBar(this);

        AppCategoryFragment appCategoryFragment = new AppCategoryFragment();

        // The fragment is added in a committed transaction after setContentView, so the
        // fag_content container already exists in the layout.
        getSupportFragmentManager().beginTransaction().add(R.id.fag_content, appCategoryFragment).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_tab_all", null));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same search entry as in NormalAppCenterActivity, with BUNDLE_SHOW_TYPE 2 passed
                // to AppCenterActivity.
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.startActivityWithBundle(NormalAppCenterAllActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    public void notifySuccess() {

    }

    @Override
    public void notifyFail() {

    }

    @Override
    public void getMoreAppListAllSuccess(int type, List<PortalModel> list) {

    }

    @Override
    public void getMoreAppListAllFail(int type) {

    }
}
