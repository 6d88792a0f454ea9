/*
 * Hosts a two-step gesture setup in a swipe-back screen, where a pager shows a first-step fragment
 * and then a second-step fragment. goToSecondStep hands the first step's int[] result to the
 * second fragment and switches pages, and goBackFirstStep returns to page 0. Both require onCreate
 * to have run, since mFragments and mViewPage are set only in initViewPager.
 */
package com.oppo.im.ttverify.act;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.SwipeBackActivity;
import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.gesture.FirstStepFragment;
import com.oppo.im.ui.widget.gesture.NoPreloadViewPager;
import com.oppo.im.ui.widget.gesture.SecondStepFragment;
import com.oppo.im.ui.widget.gesture.StepViewPagerAdapter;

public class GestureSettingActivity extends SwipeBackActivity {

    /**
     * This field holds the pager of this instance.
     * goToSecondStep and goBackFirstStep act on that pager.
     */
    private NoPreloadViewPager mViewPage;

    private Fragment[] mFragments;


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.working_setting_finger);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViewPager, or its findViewById for content_vp
        // would return null.
        setContentView(R.layout.tt_activity_gesture_setting);
        initActionBar(this);
        fullMyStatusBar();
        initViewPager();
    }



    private void initViewPager() {
        FirstStepFragment firstStepFragment = new FirstStepFragment();
        SecondStepFragment secondStepFragment = new SecondStepFragment();
        // Order matters: index 0 is the first step and index 1 the second, which goToSecondStep
        // casts back to SecondStepFragment.
        mFragments = new Fragment[]{firstStepFragment, secondStepFragment};
        NoPreloadViewPager viewPager = findViewById(R.id.content_vp);
        mViewPage = viewPager;
        StepViewPagerAdapter adapter = new StepViewPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
    }

    public void goToSecondStep(int[] firstResultArray) {
        SecondStepFragment  secondStepFragment = (SecondStepFragment) mFragments[1];
        // The result is set before the page change, so the second fragment already holds it when
        // shown.
        secondStepFragment.setFirstResultArray(firstResultArray);
        mViewPage.setCurrentItem(1);
    }

    public void goBackFirstStep() {
        mViewPage.setCurrentItem(0);
    }

}
