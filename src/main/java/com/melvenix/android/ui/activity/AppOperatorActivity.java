/*
 * Builds the app-management screen: two tabs over a pager, the first an AppCenterFragment in mode
 * 3 and the second an AppCategoryFragment. initLayout wires the adapter to the pager and lets
 * TabLayout create its tabs from the page titles. It then swaps in custom tab views whose
 * underline width matches the title text, and keeps underline visibility in step with selection.
 * The title bar offers search, and destroying the screen triggers a refresh of the app list.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SimpleFragmentPagerAdapter;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.ui.NoScrollViewPager;
import com.ocrm.im.R;

/**
 * 应用管理界面，包含应用列表和分类两个标签页
 */
public class AppOperatorActivity extends SwipeBackActivity {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * The titles are resolved when the activity object is built, and their count sets how many
     * pages the adapter reports.
     */
    private String[] titles = {FlutterMultiLangModel.getFormattedText("app_sort_title1",null), FlutterMultiLangModel.getFormattedText("app_sort_title2",null)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_app_operator);
        initActionBar(this);
        initLayout();
    }

    private void initLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tl_header);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_content);
        // Swiping between pages is turned off, so pages change only through the tabs.
        viewPager.setScroll(false);
        pagerAdapter = new SimpleFragmentPagerAdapter(this, titles.length) {

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                KDBaseFragment f = null;
                // Index 1 is the category page; any other index, here only 0, gets the app list in
                // mode 3.
                if (position == 1) {
                    f = new AppCategoryFragment();
                } else {
                    AppCenterFragment centerFragment = new AppCenterFragment();
                    centerFragment.setMode(3);
                    f = centerFragment;
                }
                return f;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    mTitleBar.setRightBtnStatus(View.INVISIBLE);
                } else {
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
                }
            }
        });
        // setupWithViewPager builds the tabs from the adapter's titles, so custom views can only
        // be attached after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tablayout_item_layout, tabLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            View ivIndicator = view.findViewById(R.id.v_indicator);
            textView.setText(tab.getText());
            tab.setCustomView(view);
            // The first tab is selected and underlined by hand, because the selection listener is
            // added only after this loop.
            if (i == 0) {
                tab.select();
                ivIndicator.setVisibility(View.VISIBLE);
            }
            //-----设置底部指示线的宽度
            Paint paint = textView.getPaint();
            String text = tab.getText() + "";
            ViewGroup.LayoutParams layoutParams = ivIndicator.getLayoutParams();
            // The underline is as wide as the title text measured with the label's paint, not the
            // full tab. For example, text measuring 56.8 pixels gives 56, as the cast drops the
            // fraction.
            layoutParams.width = (int) paint.measureText(text);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null here because the loop gave every tab a custom view;
                // the null check covers a layout without the indicator.
                View ivIndicator = tab.getCustomView().findViewById(R.id.v_indicator);
                if (ivIndicator != null) {
                    ivIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View ivIndicator = tab.getCustomView().findViewById(R.id.v_indicator);
                if (ivIndicator != null) {
                    ivIndicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // 使用上一个界面传入的返回按钮文字
        if (getIntent() != null && getIntent().hasExtra("backStr")){
        	String backStr = getIntent().getStringExtra("backStr");
        	mTitleBar.setLeftBtnText(backStr);
        }
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_center",null));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 跳转到搜索界面
                Bundle bundle = new Bundle();
                // Show type 2 opens AppCenterActivity in search mode, with its title bar hidden.
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.startActivityWithBundle(AppOperatorActivity.this, AppCenterActivity.class, bundle);
            }
        });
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
        // The app list refresh runs when this screen is destroyed, after the base class's own
        // teardown.
        AppUtil.refreshAppList();
    }
}
