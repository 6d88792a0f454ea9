/*
 * Runs the guide's final screen: a container with text and two buttons, a second
 * title-and-description block, and a one-shot Lottie animation. playEntrance resets the container,
 * then starts the text slide and fades alongside the Lottie animation. fadeOutFinal hides the
 * container again, and a scroll listener moves it with drags on page 3. setScreenHeight must be
 * called before playEntrance, because the slide distance is scaled from it.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ocrm.im.R;
import com.galvonex.language.AppLanguageManager;

public class GuideXHelper extends GuideViewHelper {
    private View finalContainer, finalText, finalOpen, finalAgain;
    private LottieAnimationView animationView;
    private Activity activity;
    private View textGroup;
    private int screenHeight;

    public GuideXHelper(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * For a fade-in, translationY and animFactor are ignored and the view is made visible when the
     * animation starts; otherwise the view slides from translationY times animFactor back to 0.
     * Both run for 1200 ms after the given delay.
     */
    private ObjectAnimator createAnimator(final View view, float translationY, long delay, float animFactor, boolean fadeIn) {
        if (fadeIn) {
            ObjectAnimator animator;
            animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(1200);
            animator.setStartDelay(delay);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
            return animator;
        } else {
            ObjectAnimator animator;
            animator = ObjectAnimator.ofFloat(view, "translationY", translationY * animFactor, 0).setDuration(1200);
            animator.setStartDelay(delay);
            return animator;
        }
    }

    private void initViews() {
        finalContainer = activity.findViewById(R.ViewId.act_guide_final);
        finalText = activity.findViewById(R.ViewId.act_guide_final_text);
        finalOpen = activity.findViewById(R.ViewId.act_guide_final_open);
        finalAgain = activity.findViewById(R.ViewId.act_guide_final_again);
        animationView = (LottieAnimationView) activity.findViewById(R.ViewId.lav_anim);
        textGroup = activity.findViewById(R.ViewId.act_guide_text2);
        // The second text block reuses the child ids of the first block and is filled with the
        // page-4 strings.
        TextView guide4_title = textGroup.findViewById(R.ViewId.act_guide_title_0);
        guide4_title.setText(R.string.guide_4_title);
        TextView guide4_desc = textGroup.findViewById(R.ViewId.act_guide_desc_0);
        guide4_desc.setText(R.string.guide_4_desc);

        // Same top-margin rule as the first text block, so both blocks line up at the same height.
        int newHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textGroup.getLayoutParams();
        Resources resources = activity.getResources();
        double dimension = resources.getDimension(newHeight < 1920 ? R.dimen.guide_text_top_low_1920 : R.dimen.guide_text_top_over_1920);
        layoutParams.topMargin = (int) Math.floor(dimension);
        textGroup.setLayoutParams(layoutParams);

        // Plays once rather than looping; image references inside the animation JSON resolve under
        // the given asset folder.
        animationView.loop(false);
        animationView.setImageAssetsFolder("lottie/guide/images/");
        /**
         * 获取系统是否可以使用中国语言来显示
         */
        if (AppLanguageManager.isChinese()) {
            animationView.setAnimation("lottie/guide/synergy.json");
        } else {
            animationView.setAnimation("lottie/guide/synergy_en.json");
        }
    }

    public void fadeOutFinal() {
        // Fades the container out in 200 ms and then makes it invisible; playEntrance later
        // restores its alpha and visibility.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(finalContainer, "alpha", 1, 0).setDuration(200);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalContainer.setVisibility(View.INVISIBLE);
            }
        });
        fadeIn.start();
    }

    public void playEntrance() {
        finalContainer.setTranslationX(0);
        finalContainer.setAlpha(1);
        finalText.setVisibility(View.INVISIBLE);
        finalOpen.setVisibility(View.VISIBLE);
        finalContainer.setVisibility(View.VISIBLE);
        // Integer division happens before the float conversion. A height of 1334 gives 2 and a
        // 152-pixel slide, 1000 gives 1, and anything under 667, including an unset 0, gives 0, so
        // the text fades in without moving.
        float animFactor = screenHeight / 667;
        AnimatorSet animatorSet = new AnimatorSet();
        // finalText slides up and fades in together, starting 600 ms in, while textGroup starts
        // its own fade 100 ms earlier.
        animatorSet.playTogether(
                createAnimator(finalText, 76, 600, animFactor, false),
                createAnimator(finalText, 76, 600, animFactor, true));

        textGroup.setAlpha(0);
        createAnimator(textGroup, 0, 500, 0, true).start();

        animatorSet.start();
        animationView.playAnimation();
    }

    public void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.OnScrollListener() {
            @Override
            public void onScroll(int page, float offset) {
                // Page 3 is fixed here; while this helper is visible, the container follows the
                // drag offset one to one.
                if (page == 3 && isVisible()) {
                    finalContainer.setTranslationX(offset);
                }
            }
        });
    }

    public void setAgainClickListener(View.OnClickListener clickListener) {
        finalAgain.setOnClickListener(clickListener);
    }

    public void setOpenClickListener(View.OnClickListener openClickListener) {
        finalOpen.setOnClickListener(openClickListener);
    }

    public void setScreenHeight(int mScreenHeight) {
        this.screenHeight = mScreenHeight;
    }
}
