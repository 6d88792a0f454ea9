/*
 * Base for a full-screen activity whose content sits in a drawer below a transparent top area,
 * with a rounded title bar on top. Subclasses supply the title and the layout inflated into the
 * drawer. onCreateView is called once that layout is attached, so subclasses can look up their
 * views there.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.web.ui.WebDrawerHelper;

public abstract class BottomDrawerActivity extends SwipeBackActivity {

    protected FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_bottom_drawer);
        // 顶部标题部分 titleBar
        initActionBar(this);
        UIutils.setFullScreen(this);
        UIutils.setStatusBarColorSkin(this, android.R.color.transparent, true);

        WebDrawerHelper helper = new WebDrawerHelper(findViewById(R.id.top_transparent_view));
        // The helper is built from the transparent top view and lays out the title bar for this
        // activity.
        helper.applyTitleBarLayout(this);

        mTitleBar.setBackground(SkinManager.INSTANCE.getDrawable(R.drawable.roundrect_corner_12_12_0_0_white));
        mTitleBar.setTopTitle(getTopTitle());

        if (SkinManager.INSTANCE.isLightTheme()) {
            // Light skins get dark title bar buttons and dark skins get light ones, so the buttons
            // stay visible against the background.
            mTitleBar.setBtnStyleDark(true, false);
        } else {
            mTitleBar.setBtnStyleLight(true);
        }

        UIutils.setStatusBarColorSkin(this, android.R.color.transparent, true);
        setTheme(R.style.activity_completely_transparent);
        contentLayout = findViewById(R.id.bottom_drawer_layout);
        // The layout is attached to contentLayout, and onCreateView receives contentLayout rather
        // than the inflated child.
        getLayoutInflater().inflate(getBottomLayoutId(), contentLayout);
        onCreateView(contentLayout);
    }

    public abstract String getTopTitle();

    public abstract void onCreateView(View rootView);

    public abstract int getBottomLayoutId();
}
