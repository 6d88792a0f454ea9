/*
 * Opens an activity whose whole content is an empty FrameLayout; nothing is added to it and no
 * intent data is read.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.melvenix.android.base.BaseFragmentActivity;

/**
 * 调试用：找 bug 页里“测试”一行打开的空白测试页
 */
public class DebugActivity_yimin extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
