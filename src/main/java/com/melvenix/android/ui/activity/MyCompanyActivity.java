package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.MyCompanyFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.R;

/**
 * The user's companies (MyCompanyFragment). Opened from the login flow with
 * "BUNDLE_COM_FROM_LOGIN", a company picked switches with the login. The title bar's create button
 * shows while the current network is the user's default one.
 */
public class MyCompanyActivity extends SwipeBackActivity {

    public boolean isFromLogin;
    private MyCompanyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_company_host);
        isFromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);
        initActionBar(this);
        fragment = new MyCompanyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.my_team);
        mTitleBar.setRightBtnText(getString(R.string.personal_space_contact_create_enterprise));
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setTopRightClickListener(v -> ActivityIntentTools.openCreateEnterprise(this, "", "17"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fragment.onNewIntent(intent);
    }

    public void setPopUpWindow(boolean show) {
        mTitleBar.setRightBtnStatus(show ? View.VISIBLE : View.GONE);
    }
}
