/*
 * Runs the five-page onboarding guide by wiring one touch helper to the image, text, dot, top-bar
 * and bottom-button helpers. Scenes are built only after the touch helper reports its scale and
 * view height. The next button, the skip control and the natural end of the last scene's animation
 * all lead to fadeOutGuide. That method fades the page out, tells every helper it is visible and
 * parks the touch helper on the last page with touch off. From there the bottom buttons either
 * leave the guide or replay it from page 0.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.update.UpgradTo600;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.track.CountlyUtil;
import com.galvonex.utils.StatusBarMan;

/**
 * 引导页
 */
public class GuideActivity extends MelveNixFragmentActivity {

    /**
     * 最后一屏动画是否被取消过
     */
    boolean animationCancelled = false;
    /**
     * 引导页的content layout，用于淡入淡出
     */
    RelativeLayout pageLayout;
    /**
     * 是否隐藏最下面的一排操作按钮
     */
    boolean hideOperatorBtn;
    /**
     * 引导页最下方的按钮
     */
    GuideXHelper xHelper;
    /**
     * 引导页的小圆点
     */
    GuideIndicatorHelper indicatorHelper;
    /**
     * 引导页顶部的控制层
     */
    GuideTopHelper topHelper;
    /**
     * 触控帮助类
     */
    GuideTouchHelper touchHelper;
    /**
     * 引导页的文字相关的帮助类
     */
    GuideTextHelper textHelper;
    /**
     * 引导页的主要内容需要参与动画的动画帮助类
     */
    GuideImageHelper imageHelper;

    /**
     * Faded together with pageLayout in both directions, using 233 ms against the page's 250 ms.
     */
    private ImageView topImage;

    /**
     * 启动功能向导页，并指定是否隐藏下方按钮
     */
    public static void start(Context context, boolean hide, boolean finish) {
        
        ProductFlavors.init();
        // The intent goes to FunctionWizardActivity and carries the hide flag under the same key
        // that onCreate reads back, with false as the default.
        Intent intent = new Intent(context, FunctionWizardActivity.class);

        intent.putExtra("Hide_Operator_Btn", hide);

        // An Activity context starts the intent directly and may then be finished. Any other
        // context needs FLAG_ACTIVITY_NEW_TASK, and the finish flag is then ignored.
        if(context instanceof Activity){
            context.startActivity(intent);
            if (finish) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the helpers below are built, because constructors such as
        // GuideImageHelper's look up their views through this activity.
        DataBindingUtil.setContentView(this, R.layout.act_guide);

        StatusBarMan sb = new StatusBarMan();
        sb.setStatusBarMode(1);
        sb.setDarkIcon(true);
        sb.apply(this);
        
        // A plain launch leaves the flag false, so the startup-page event is reported. With the
        // flag set, the open button later just closes the guide instead of opening login.
        hideOperatorBtn = getIntent().getBooleanExtra("Hide_Operator_Btn", false);
        if (!hideOperatorBtn) {
            TrackUtil.reportSimpleEvent("app_startuppage_show");
        }
        
        pageLayout = findViewById(R.id.act_guide_page);
        topImage = findViewById(R.id.act_guide_iv_top);
        imageHelper = new GuideImageHelper(this);
        textHelper = new GuideTextHelper(this);
        xHelper = new GuideXHelper(this);
        indicatorHelper = new GuideIndicatorHelper(this);
        topHelper = new GuideTopHelper(this);

        // Scene building waits for this callback. Scale and height are handed to the image, text
        // and bottom helpers first, and only then does initGuide build the scenes.
        touchHelper = new GuideTouchHelper(findViewById(R.id.act_main_touch), new GuideTouchHelper.OnCreatedListener() {

            @Override
            public void onCreated(int scale, int viewHeight) {

                imageHelper.applyScale(scale);
                textHelper.setOffset(scale);
                xHelper.setScreenHeight(viewHeight);
                callInitGuide(GuideActivity.this);
            }
        });
        topHelper.setSkipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFadeOutGuide(GuideActivity.this);
            }
        });
        findViewById(R.id.act_guide_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the touch helper does not advance, the dot at index 4, the last of five
                // pages, is checked by hand before fading out.
                if (!touchHelper.animateToNext()) {

                    indicatorHelper.selectIndicator(4);
                    callFadeOutGuide(GuideActivity.this);
                }
            }
        });
        CountlyUtil.record();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the touch helper drop any messages it still has queued once the activity is gone.
        touchHelper.clearMessages();
    }

    /**
     * 获得焦点时标记图片动画可以启动，并重新设置状态栏
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        if (focus) {

            // markStarted sets a flag that is never cleared, so the dog scene can run its frame
            // animation on selection only from the first focus gain onward.
            imageHelper.markStarted();
            StatusBarMan sb = new StatusBarMan();
            sb.setStatusBarMode(1);
            sb.setDarkIcon(true);
            sb.apply(this);
        }
    }

    /**
     * 初始化引导页，并完成视图绑定
     */
    private void initGuide() {

        // The first dot is checked up front because the indicator only reselects when a scroll
        // settles.
        indicatorHelper.selectIndicator(0);
        indicatorHelper.bindScroll(touchHelper);
        textHelper.bindTouchHelper(touchHelper);
        imageHelper.bindTouch(touchHelper);
        // This listener reaches only the last scene's background model. Cancelling an Android
        // animator also delivers onAnimationEnd, so the flag set in onAnimationCancel keeps a
        // cancelled run from fading the guide out. onAnimationStart clears the flag for the next
        // run.
        imageHelper.buildAllScenes(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!animationCancelled) {

                    callFadeOutGuide(GuideActivity.this);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationCancelled = false;
            }
        });
        xHelper.bindTouchHelper(touchHelper);
        xHelper.setOpenClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With the buttons hidden, the guide just closes with a fade. Otherwise it records
                // the click, runs the upgrade step and opens LoginActivity with
                // PhoneLoginFragment's simple name as the fragment extra before finishing.
                if (hideOperatorBtn) {
                    GuideActivity.this.finish();
                    GuideActivity.this.overridePendingTransition(R.anim.fade_in,
                            R.anim.fade_out);
                } else {

                    TrackUtil.reportKeyValue("app_stare_click", "登录");
                    TrackUtil.reportSimpleEvent("reg_login_intro");
                    new UpgradTo600().upgrade();
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    intent.putExtra(
                            "extra_show_fagment",
                            PhoneLoginFragment.class.getSimpleName());
                    startActivity(intent);
                    GuideActivity.this.finish(R.anim.fade_in,
                            R.anim.fade_out);
                }
            }
        });
        xHelper.setAgainClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Undoes the closing state left by fadeOutGuide, which turned touch off and moved
                // to the last page: touch is re-enabled and page 0 is restored in every helper.
                xHelper.fadeOutFinal();
                callFadeInGuide(GuideActivity.this);
                touchHelper.setCurrentPage(0);
                touchHelper.setTouchEnabled(true);
                textHelper.resetPages();
                imageHelper.showFirstScene();
                indicatorHelper.reset();
                topHelper.hide();
            }
        });
        // Five pages match the five scenes and dots. Any scroll at a position below the last index
        // 4 tells all four helpers they are not visible. attachToView comes last, so every
        // listener is registered before it runs.
        touchHelper.setPageCount(5).addScrollListener(new GuideTouchHelper.OnScrollListener() {

            @Override
            public void onScroll(int position, float pixel) {
                if (position < 4) {
                    imageHelper.onVisibilityChanged(false);
                    textHelper.onVisibilityChanged(false);
                    xHelper.onVisibilityChanged(false);
                    topHelper.onVisibilityChanged(false);
                }
            }
        }).attachToView();
    }

    /**
     * 整个引导页淡入
     */
    private void fadeInGuide() {

        // Only the two alphas change here; the again-button handler restores page state itself.
        ObjectAnimator pageAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", 0, 1).setDuration(250);
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 0, 1).setDuration(233);
        pageAnimator.start();
        imageAnimator.start();
    }

    /**
     * 整个引导页淡出消失
     */
    private void fadeOutGuide() {

        ObjectAnimator pageAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", 1, 0).setDuration(250);
        // Touch is turned off when the fade starts, so no swipe can move pages mid-fade, and again
        // at the end before the jump to the last page. At the end every helper is told visible is
        // true, which for the image helper hides and deselects all scene models.
        pageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                touchHelper.setTouchEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                imageHelper.onVisibilityChanged(true);
                textHelper.onVisibilityChanged(true);
                xHelper.onVisibilityChanged(true);
                topHelper.onVisibilityChanged(true);

                touchHelper.setTouchEnabled(false);
                touchHelper.goToLastPage();
            }
        });
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 1, 0).setDuration(233);

        pageAnimator.start();
        imageAnimator.start();

        // The bottom helper's entrance starts at the same moment as the fade rather than after it.
        xHelper.playEntrance();
    }

    /**
     * 淡入引导页
     */
    static void callFadeInGuide(GuideActivity self) {
        self.fadeInGuide();
    }

    /**
     * 淡出引导页
     */
    static void callFadeOutGuide(GuideActivity self) {
        self.fadeOutGuide();
    }

    /**
     * 初始化引导页
     */
    static void callInitGuide(GuideActivity self) {
        self.initGuide();
    }
}
