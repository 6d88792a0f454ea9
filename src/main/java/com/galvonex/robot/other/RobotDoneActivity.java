/*
 * start packs the robot name and webhook into the Intent. onCreate shows the webhook and
 * initTitleBar shows the name, so both read the same Intent extras. The right title button only
 * closes the page.
 */
package com.galvonex.robot.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.robot.widget.WebHookView;

/**
 * 机器人创建完成页：展示机器人名称和可复制的 webhook 地址
 */
public class RobotDoneActivity extends SwipeBackActivity {
    private static final String NAME = "NAME";
    private static final String WEBHOOK = "WEBHOOK";

    public static void start(Activity activity, String robotName, String webhook) {
        Intent intent = new Intent(activity, RobotDoneActivity.class);
        intent.putExtra(NAME, robotName);
        intent.putExtra(WEBHOOK, webhook);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_done);
        initActionBar(this);
        WebHookView webHookView = findViewById(R.id.act_group_robot_done_whv);
        // A missing WEBHOOK extra passes null to setWebHook.
        webHookView.setWebHook(getIntent().getStringExtra(WEBHOOK));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is the robot name from the NAME extra, or null if the page was opened without
        // start.
        mTitleBar.setTopTitleString(getIntent().getStringExtra(NAME));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("group_robot_done", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes this page; nothing is saved here.
                finish();
            }
        });
    }
}
