/*
 * Shows three swipeable tip pages about importing from the web version, plus an import button that
 * opens CameraFetureBizActivity after a confirm dialog. onCreate binds the button and pager first,
 * then the dot indicator, then inflates the pages and attaches the adapter. This order makes the
 * pager available as the parent for inflation and makes the indicator available before scroll
 * events arrive. The page listener passes scroll progress to the indicator, which draws the
 * current position.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

//web版本导入入口页
public class InviteWebImportActivity extends SwipeBackActivity {

    private ViewPager viewPager;

    /**
     * Holds the inflated tip pages in display order; the adapter reads from this same list.
     */
    private List<View> pageViews;

    /**
     * 页卡对应的导航点View
     */
    NaviIndicatorView indicatorView;

    Button importButton;

    private void initViews() {

        importButton = (Button) findViewById(R.id.invite_web_import_btn);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs on the confirm button: it launches CameraFetureBizActivity and
                // changes the button label to the reset text.
                DialogFactory.createCenteredDialog(InviteWebImportActivity.this, "", FlutterMultiLangModel.getFormattedText("invite_web_import_dialog_content", null), FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("ext_confirm_login", null),new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityIntentTools.startActivitySimple(InviteWebImportActivity.this, CameraFetureBizActivity.class);
                        importButton.setText(FlutterMultiLangModel.getFormattedText("invite_web_import_btn_reset", null));
                    }
                });
            }
        });
    }

    private void initData() {

        LayoutInflater inflater = LayoutInflater.from(this);

        // Pages are inflated with attachToRoot false so the adapter can add them itself in
        // instantiateItem. They go into the list as 1, 2, 3, whatever the order they were inflated
        // in.
        View view3 = inflater.inflate(R.layout.webimport_tips_3, viewPager, false);
        View view2 = inflater.inflate(R.layout.webimport_tips_2, viewPager, false);
        View view1 = inflater.inflate(R.layout.webimport_tips_1, viewPager, false);

        TextView tv_tips1 = view1.findViewById(R.id.tv_import_tips1);
        // Only the first tip is formatted, with the server address from MelvenixConfiguration.
        tv_tips1.setText(FlutterMultiLangModel.getFormattedArgs("invite_web_import_tips1", null, MelvenixConfiguration.melvenixIpAddress));

        pageViews = new ArrayList<>();
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);

        // The indicator was set up with three circles to match these three pages.
        PagerAdapter pagerAdapter = new MyPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * 导入提示页的ViewPager适配器
     */

    class MyPagerAdapter extends PagerAdapter {
        public List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the view itself, so the match is by identity.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Adds the already-inflated view for the position and returns that view as the page key;
         * destroyItem removes the same view when the page goes out of range.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards scroll progress so the indicator slides between dots during a swipe; the
            // null check covers an indicator that has not been bound.
            if (indicatorView != null) {
                indicatorView.onPageScrolled(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    private void initIndicator() {

        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        // Three circles, to match the three tip pages built in initData.
        indicatorView.setCirclesCounts(3);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("invite_web_import_title", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_web_import);
        initActionBar(this);
        initViews();
        // Runs before initData, so the indicator is bound when the page listener is attached.
        initIndicator();
        initData();
    }
}
