/*
 * Hosts an AppCenterFragment set up from two intent extras: a show type, which is 0 when absent,
 * and an optional app category. The show type decides whether the title bar is visible and is
 * passed to the fragment together with the category. A category with a non-empty name supplies the
 * title.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

/**
 * 轻应用搜索
 */
public class AppCenterActivity extends SwipeBackActivity {

    private int showType;
    private AppCategory category;

    private AppCenterFragment fragment = null;

    private void initDatas(Intent intent) {
        if (null == intent) {
            finish();
            return;
        }
        // AppCategoryActivity, AppCenterNetActivity and AppOperatorActivity all send 2 here when
        // opening search.
        showType = intent.getIntExtra("BUNDLE_SHOW_TYPE", 0);
        category = (AppCategory) intent.getSerializableExtra("BUNDLE_APP_CATEGORY");
    }
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_center",null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        initDatas(getIntent());

        // 搜索模式下隐藏标题栏
        mTitleBar.setVisibility(showType == 2 ? View.GONE : View.VISIBLE);

        if (category != null && !TextUtils.isEmpty(category.categoryName)) {
            mTitleBar.setTopTitle(category.categoryName);
        }

        FragmentManager fag = getSupportFragmentManager();
        FragmentTransaction ft = fag.beginTransaction();
        fragment = new AppCenterFragment();
        // A new fragment is created and swapped into the container on every onCreate.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of that transaction not being restored.
        fragment.setModeAndCategory(showType, category);

        ft.replace(R.id.group_timeline, fragment);
        ft.commitAllowingStateLoss();
    }
}
