/*
 * Shows a success message after an app has been opened, with a button to start that app. onCreate
 * reads the portal from "extra_app_portal" and puts the app name into the tip text. Tapping start
 * opens the app through AppOperationsUtil and closes the screen.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

public class DredgeAppSuccessActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView tipText;
    private TextView tipText2;
    private TextView startButton;

    private PortalModel portal;
    //开通应用返回的信息
    private String openSuccessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success_layout);
        initActionBar(this);

        // The portal extra must be present, since showSuccessTip reads its app name right after
        // the views are found.
        portal = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        openSuccessInfo = getIntent().getStringExtra("extra_app_open_success_info");
        initFindViews();
        showSuccessTip();
        initListener();
    }

    private void initFindViews() {
        startButton = (TextView) findViewById(R.id.tv_start);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText2 = (TextView) findViewById(R.id.tv_tip2);
    }

    private void initListener() {
        startButton.setOnClickListener(this);
    }

    private void showSuccessTip() {
        // The app name fills the format placeholder in open_app_success_tip.
        tipText.setText(String.format(getResources().getString(R.string.open_app_success_tip), portal.getAppName()));
        tipText2.setText(R.string.open_app_success_tip2);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(FlutterMultiLangModel.getFormattedText("ext_activate_successful", null));
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                // The portal read in onCreate is the app that gets opened, and the screen then
                // closes.
                AppOperationsUtil.openApp(this, portal);
                finish();
                break;
        }
    }

}
