/*
 * Runs the entrance and transition animations of the login screen. Most methods load a fresh
 * animation for each view and raise its start offset in 300 ms steps, so each view's animation
 * begins after the previous one. The conditional methods shorten that chain when a container is
 * hidden or a view is absent. slideInViewsWithOffset moves a container upward and then holds it
 * there with a top margin, while resetMarginsAndFadeIn zeroes the margins and fades companion
 * views in. The single instance returned by getInstance holds no other state.
 */
package com.galvonex.account.login.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;

public class LoginAnimationManager {

    private static LoginAnimationManager instance;

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private LoginAnimationManager() {

    }

    /**
     * The class lock covers the null check and the creation, so concurrent first calls create just
     * one instance.
     */
    public static LoginAnimationManager getInstance() {
        synchronized (LoginAnimationManager.class) {
            if (instance == null) {
                instance = new LoginAnimationManager();
            }
        }
        return instance;
    }

    // 控件依次显示，无论控件隐藏还是显示
    public boolean animateEntranceFive(TextView ssoTextTipView, LinearLayout persionLoginLayout, LinearLayout accountLayout,
            View loginButtonContain, LinearLayout protocolContain, Button fastLoginButton) {
        // Six views start at 0, 300, 600, 900, 1200 and 1500 ms, and only the last uses the button
        // resource. Each view loads its own Animation because the start offset is stored on the
        // Animation object itself.
        ssoTextTipView.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation personLoginLayoutAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        personLoginLayoutAnimation.setStartOffset(300);
        persionLoginLayout.startAnimation(personLoginLayoutAnimation);

        Animation accountLayoutAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        accountLayoutAnimation.setStartOffset(600);
        accountLayout.startAnimation(accountLayoutAnimation);

        Animation loginButtonContainAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        loginButtonContainAnimation.setStartOffset(900);
        loginButtonContain.startAnimation(loginButtonContainAnimation);

        Animation protocolAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        protocolAnimation.setStartOffset(1200);
        protocolContain.startAnimation(protocolAnimation);

        Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_btn);
        fastLoginButtonAnimation.setStartOffset(1500);
        fastLoginButton.startAnimation(fastLoginButtonAnimation);

        // Always returns true, whatever the views' state.
        return true;
    }

    // 控件依次显示，无论控件隐藏还是显示
    public boolean animateEntranceFour(TextView ssoTextTipView, LinearLayout persionLoginLayout, LinearLayout accountLayout,
            LinearLayout protocolContain, Button fastLoginButton) {
        // Same chain as animateEntranceFive without loginButtonContain: five views at 0, 300, 600,
        // 900 and 1200 ms.
        ssoTextTipView.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation personLoginLayoutAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        personLoginLayoutAnimation.setStartOffset(300);
        persionLoginLayout.startAnimation(personLoginLayoutAnimation);

        // The animation named for the login button container is applied to accountLayout here, at
        // 600 ms.
        Animation loginButtonContainAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        loginButtonContainAnimation.setStartOffset(600);
        accountLayout.startAnimation(loginButtonContainAnimation);

        Animation protocolAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        protocolAnimation.setStartOffset(900);
        protocolContain.startAnimation(protocolAnimation);

        Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_btn);
        fastLoginButtonAnimation.setStartOffset(1200);
        fastLoginButton.startAnimation(fastLoginButtonAnimation);
        return true;
    }

    // 3个控件依次显示，无论控件隐藏还是显示
    public void animateEntranceThree(TextView ssoTextTipView, LinearLayout persionLoginLayout, Button fastLoginButton) {
        // Three views start at 0, 300 and 600 ms. Here the button uses the common check-code
        // resource, not the button resource, and nothing is returned.
        ssoTextTipView.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation persionLoginLayoutAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        persionLoginLayoutAnimation.setStartOffset(300);
        persionLoginLayout.startAnimation(persionLoginLayoutAnimation);

        Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode);
        fastLoginButtonAnimation.setStartOffset(600);
        fastLoginButton.startAnimation(fastLoginButtonAnimation);
    }

    // 容器恢复默认边距，然后淡入ssoTitle和protocolContain
    public void resetMarginsAndFadeIn(View container, View ssoTitle, View protocolContain) {
        // 重置容器
        if (container instanceof LinearLayout) {
            // Every margin is set to 0. A container that is neither a LinearLayout nor a
            // RelativeLayout, or a null one, fails both instanceof tests and keeps its margins.
            LinearLayout.LayoutParams layoutParamsContain = (LinearLayout.LayoutParams) container
                    .getLayoutParams();
            layoutParamsContain.setMargins(0, 0, 0, 0);
            container.setLayoutParams(layoutParamsContain);
        } else if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParamsContain = (RelativeLayout.LayoutParams) container
                    .getLayoutParams();
            layoutParamsContain.setMargins(0, 0, 0, 0);
            container.setLayoutParams(layoutParamsContain);
        }
        if (ssoTitle != null) {
            // 立即显示ssoTitle
            Animation ssoTitleAnimation = new AlphaAnimation(0.0f, 1.0f);
            // This is a 200 ms fade from fully transparent to opaque, and startNow sets its start
            // time to the current time.
            ssoTitleAnimation.setDuration(200);
            ssoTitle.startAnimation(ssoTitleAnimation);
            ssoTitleAnimation.startNow();
        }
        if (protocolContain != null) {
            // 立即显示protocolContain
            Animation protocolContainAnimation = new AlphaAnimation(0.0f, 1.0f);
            protocolContainAnimation.setDuration(200);
            protocolContain.startAnimation(protocolContainAnimation);
            protocolContainAnimation.startNow();
        }
    }

    // 控件收回来，无论控件隐藏还是显示
    public void slideInViews(View container, View ssoTitle, View protocolContain) {
        // The defaults move the container up 40 dp and then leave it with a top margin of -40 dp.
        slideInViewsWithOffset(container, ssoTitle, protocolContain, -40, -40);
    }

    // 控件往上收回来一些，无论控件隐藏还是显示
    public void slideInViewsWithOffset(final View container, View ssoTitle, View protocolContain, int translateYValue, final int marginTBottom) {
        // The translate lasts 200 ms without fillAfter, so its visual offset is dropped when it
        // ends. onAnimationEnd then applies a top margin of marginTBottom dp to keep the container
        // in its new place. For example, -40 slides the view 40 dp up and then holds it with a -40
        // dp margin.
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new TranslateAnimation(0f, 0f, 0f, Utils.dp2px(AndroidUtils.getAppContext(), translateYValue));
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // A zero-distance translate replaces the finished set on the container before its
                // margins change.
                Animation newAnimation = new TranslateAnimation(0f, 0f, 0f, 0f);
                container.setAnimation(newAnimation);
                // 动画结束后设置容器的上边距
                if (container instanceof LinearLayout) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
                            .getLayoutParams();
                    // Only the top margin takes the converted value, and left, right and bottom
                    // are set to 0.
                    layoutParams.setMargins(0, Utils.dp2px(AndroidUtils.getAppContext(), marginTBottom), 0, 0);
                    container.setLayoutParams(layoutParams);
                } else if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container
                            .getLayoutParams();
                    layoutParams.setMargins(0, Utils.dp2px(AndroidUtils.getAppContext(), marginTBottom), 0, 0);
                    container.setLayoutParams(layoutParams);
                }
            }
        });
        animation.setDuration(200);
        animation.setFillAfter(false);
        animationSet.addAnimation(animation);
        container.startAnimation(animationSet);
        animationSet.startNow();

        // Each companion view that is visible gets the alpha0 resource, while hidden or null ones
        // get no animation.
        if (ssoTitle != null) {
            if (ssoTitle.getVisibility() == View.VISIBLE) {
                ssoTitle.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                        R.anim.anim_contact_login_alpha0));
            }
        }
        if (protocolContain != null) {
            if (protocolContain.getVisibility() == View.VISIBLE) {
                protocolContain.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                        R.anim.anim_contact_login_alpha0));
            }
        }
    }

    // 控件依次弹出
    public void animateLoginFormIn(LinearLayout persionLoginLayout, TextView ssoTextTipView, LinearLayout accountLayout,
            LinearLayout clauseLayout, Button fastLoginButton) {
        // The order differs from the entrance methods: persionLoginLayout at 0 ms, the tip text at
        // 300, the account layout at 600, the clause layout at 900, and the button at 1200 on the
        // button resource.
        persionLoginLayout.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation ssoTextTipViewAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode);
        ssoTextTipViewAnimation.setStartOffset(300);
        ssoTextTipView.startAnimation(ssoTextTipViewAnimation);

        Animation accountLayoutAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode);
        accountLayoutAnimation.setStartOffset(600);
        accountLayout.startAnimation(accountLayoutAnimation);

        Animation clauseLayoutAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode);
        clauseLayoutAnimation.setStartOffset(900);
        clauseLayout.startAnimation(clauseLayoutAnimation);

        Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_btn);
        fastLoginButtonAnimation.setStartOffset(1200);
        fastLoginButton.startAnimation(fastLoginButtonAnimation);
    }

    // 顶部圆点动画
    public void animateTopCircles(ImageView layout_contact_login_round_blue, ImageView layout_contact_login_round_purple,
            ImageView layout_contact_login_round_white, ImageView layout_contact_login_round_yellow) {

        // The circles start at 0 ms (blue), 300 ms (yellow), 500 ms (purple) and 800 ms (white),
        // so they do not start in parameter order.
        layout_contact_login_round_blue.startAnimation(AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_top_circles));

        Animation animPurple = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_top_circles);
        animPurple.setStartOffset(500);
        layout_contact_login_round_purple.startAnimation(animPurple);

        Animation animWhite = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_top_circles);
        animWhite.setStartOffset(800);
        layout_contact_login_round_white.startAnimation(animWhite);

        Animation animYellow = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_top_circles);
        animYellow.setStartOffset(300);
        layout_contact_login_round_yellow.startAnimation(animYellow);
    }

    // 控件依次显示，每个控件会根据上个控件的visible,来确认显示offsetTime
    public void animateConditionalThree(View ssoTitle, View loginButtonContain, View protocolContain, View fastLoginButton) {
        // ssoTitle at 0 ms and loginButtonContain at 300 ms are animated in every case, even when
        // the container is not visible.
        ssoTitle.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation loginButtonContainAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        loginButtonContainAnimation.setStartOffset(300);
        loginButtonContain.startAnimation(loginButtonContainAnimation);

        // If protocolContain is non-null and loginButtonContain is visible, protocolContain
        // follows at 600 ms and the button at 900 ms. Otherwise protocolContain gets no animation
        // and the button moves up to 600 ms. For example, a GONE container gives offsets of 0, 300
        // and 600 ms for the title, container and button.
        if (protocolContain != null && loginButtonContain.getVisibility() == View.VISIBLE) {
            Animation protocolContainAnimation = AnimationUtils.loadAnimation(
                    AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            protocolContainAnimation.setStartOffset(600);
            protocolContain.startAnimation(protocolContainAnimation);

            Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                    R.anim.anim_contact_login_common_checkcode);
            fastLoginButtonAnimation.setStartOffset(900);
            fastLoginButton.startAnimation(fastLoginButtonAnimation);

        } else {
            Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                    R.anim.anim_contact_login_common_checkcode);
            fastLoginButtonAnimation.setStartOffset(600);
            fastLoginButton.startAnimation(fastLoginButtonAnimation);
        }
    }

    /**
     * Same idea as animateConditionalThree with a WeChat row added. wechatContain may be null, but
     * protocolContain is used on both branches and must be non-null.
     */
    public void animateConditionalFour(View ssoTitle, View loginButtonContain, View wechatContain, View protocolContain,
            View fastLoginButton) {

        ssoTitle.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation loginButtonContainAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        loginButtonContainAnimation.setStartOffset(300);
        loginButtonContain.startAnimation(loginButtonContainAnimation);

        // 启动微信登录按钮的动画
        if (wechatContain != null && loginButtonContain.getVisibility() == View.VISIBLE) {
            // With wechatContain present and loginButtonContain visible, the order is WeChat at
            // 600 ms, protocol at 900 and button at 1200. Otherwise the button comes at 600 ms and
            // protocolContain at 900, so the button starts before the terms.
            Animation wechatAnimation = AnimationUtils.loadAnimation(
                    AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            wechatAnimation.setStartOffset(600);
            wechatContain.startAnimation(wechatAnimation);

            // 启动条款按钮的动画
            Animation protocolContainAnimation = AnimationUtils.loadAnimation(
                    AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            protocolContainAnimation.setStartOffset(900);
            protocolContain.startAnimation(protocolContainAnimation);

            Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                    R.anim.anim_contact_login_common_checkcode);
            fastLoginButtonAnimation.setStartOffset(1200);
            fastLoginButton.startAnimation(fastLoginButtonAnimation);

        } else {
            Animation fastLoginButtonAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                    R.anim.anim_contact_login_common_checkcode);
            fastLoginButtonAnimation.setStartOffset(600);
            fastLoginButton.startAnimation(fastLoginButtonAnimation);

            Animation protocolContainAnimation = AnimationUtils.loadAnimation(
                    AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            protocolContainAnimation.setStartOffset(900);
            protocolContain.startAnimation(protocolContainAnimation);
        }
    }

    /**
     * Uses the open-service button in place of the protocol row, and the button always takes the
     * button resource.
     */
    public void animateConditionalWithButton(View ssoTitle, View loginButtonContain, View wechatContain, View btnFastLoginOpenService) {

        ssoTitle.startAnimation(AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                R.anim.anim_contact_login_common_checkcode));

        Animation loginButtonContainAnimation = AnimationUtils.loadAnimation(
                AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        loginButtonContainAnimation.setStartOffset(300);
        loginButtonContain.startAnimation(loginButtonContainAnimation);

        // 启动微信登录按钮的动画
        if (wechatContain != null && loginButtonContain.getVisibility() == View.VISIBLE) {
            Animation wechatAnimation = AnimationUtils.loadAnimation(
                    AndroidUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            wechatAnimation.setStartOffset(600);
            wechatContain.startAnimation(wechatAnimation);

            // After the WeChat row at 600 ms, the button follows at 900 ms. When that row is
            // skipped, the button moves up to 600 ms.
            Animation btnFastLoginOpenServiceAnimation = AnimationUtils.loadAnimation(AndroidUtils.getAppContext(),
                    R.anim.anim_contact_login_btn);
            btnFastLoginOpenServiceAnimation.setStartOffset(900);
            btnFastLoginOpenService.startAnimation(btnFastLoginOpenServiceAnimation);

        } else {
            Animation btnFastLoginOpenServiceAnimation = AnimationUtils.loadAnimation(AndroidUtils
                    .getAppContext(), R.anim.anim_contact_login_btn);
            btnFastLoginOpenServiceAnimation.setStartOffset(600);
            btnFastLoginOpenService.startAnimation(btnFastLoginOpenServiceAnimation);
        }
    }

}
