/*
 * Shows a swipe-back settings screen with a fixed Chinese title in its title bar. start opens it
 * from any context with an explicit intent and no extras, and onCreate inflates the layout, sets
 * up the action bar and then calls the switch setup hook.
 */
package com.melvenix.android.flutter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;

public class FlutterSettingActivity extends SwipeBackActivity {
    private static final String TAG = "FlutterSettingActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, FlutterSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("flutter 开关相关设置");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_flutter_setting);
        initActionBar(this);
        showSwitchView();

    }

    public static final String USE_FLUTTER_WEB_SWITCH = "useFlutterWebSwitch";
    void showSwitchView() {
    }
}
