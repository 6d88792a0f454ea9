/*
 * Base activity for a screen that slides up from the bottom over a fading backdrop and slides back
 * down to close. onCreate inflates the subclass layout into the sliding container, then passes the
 * drag layout the view used for its vertical scroll check. It then runs a 300 ms enter animation
 * that ends by calling onEnterAnimationComplete1. Back and slideClose run the reverse animation:
 * onStartAnimateFinish is called first, and finish only once the animation ends.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.ocrm.im.R;
import com.galvonex.ui.view.DragLayout;

public abstract class BaseSlideUpDownActivity extends BaseFragmentActivity implements DragLayout.OnSlideListener {
    DragLayout dragLayout;
    ViewGroup contentContainer;
    View backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_base_slide_up_down);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true);
        UIutils.applyStatusBarStyle(this);
        dragLayout = findViewById(R.id.fl_root);
        contentContainer = findViewById(R.id.ll_1);
        backgroundView = findViewById(R.id.v_bg_color);

        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is true, so the subclass layout becomes a child of the container that the
        // animations move.
        DataBindingUtil.inflate(inflater, getRealContentViewLayoutId(), contentContainer, true);
        // The scroll-check view is looked up after inflation because it lives in the subclass
        // layout.
        dragLayout.setVerticalScrollView(findViewById(getVerticalScrollCheckViewId()));

        ObjectAnimator backgroundColorAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 0.0F, 1.0F).setDuration(300);
        // Starting one full screen height below its resting place keeps the content off-screen
        // until it animates up to 0.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentContainer, "translationY", getResources().getDisplayMetrics().heightPixels, 0).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnterAnimationComplete1();
            }
        });
        animatorSet.playTogether(backgroundColorAnim, translateAnim);
        animatorSet.start();
    }

    protected abstract int getVerticalScrollCheckViewId();

    protected abstract int getRealContentViewLayoutId();

    protected abstract void onEnterAnimationComplete1();

    protected abstract void onStartAnimateFinish();

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        int px = (int) (dp * (resources.getDisplayMetrics().density) + 0.5f);
        return px;
    }

    @Override
    public void finish() {
        super.finish();
        // No window transition runs, because the slide-down animation has already moved the
        // content off-screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        slideClose();
    }

    public void slideClose() {
        animateSlideClose();
    }

    public abstract void onSlided();

    /**
     * onStartAnimateFinish runs before any motion, and finish is called from onAnimationEnd, so
     * the activity stays open for the 300 ms of the animation.
     */
    void animateSlideClose() {
        //动画开始
        onStartAnimateFinish();
        ObjectAnimator backgroundColorAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 1.0F, 0.0F).setDuration(300);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentContainer, "translationY", 0, getResources().getDisplayMetrics().heightPixels).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.playTogether(backgroundColorAnim, translateAnim);
        animatorSet.start();
    }

    /**
     * Every callback is empty, so anonymous listeners can override only onAnimationEnd.
     */
    static class AnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
