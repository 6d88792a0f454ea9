/*
 * Base for home-screen popups that drop down at full width below an anchor. A dark overlay fades
 * in beneath the anchor, and enter and exit animations play on a view the subclass supplies.
 * showWithAnimation measures the anchor, starts the enter animation, shows the overlay and then
 * the popup. dismiss fades the overlay and runs the exit animation, and it closes the window only
 * when that animation ends.
 */
package com.galvonex.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.jakewharton.rxbinding2.view.RxView;
import com.galvonex.core.foundation.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 首页弹窗基类，显示时在锚点下方添加遮罩层
 */

public abstract class AbsHomePopupWindow extends PopupWindow {
    protected Activity activity;
    /**
     * Overlay added to the activity's content view. It is created on the first show and afterwards
     * only shown or hidden.
     */
    private View dimView;

    /**
     * Full width, content height, focusable and closable by outside touches. The transparent
     * drawable gives the popup no visible background of its own.
     */
    public AbsHomePopupWindow(Activity context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.home_filter_popupwindow_anim);
        activity = context;
    }

    /**
     * Receives both the enter and exit animations; dismiss calls startAnimation on it directly, so
     * it must not be null.
     */
    protected abstract View getAnimatedView();

    private void hideDimView() {
        if (dimView != null) {
            AlphaAnimation alphaAnimationHide = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimationHide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The overlay leaves the layout only once the fade-out has finished.
                    dimView.setVisibility(View.GONE);
                }
            });
            dimView.startAnimation(alphaAnimationHide);
        }
    }

    @SuppressLint("CheckResult")
    private void showDimView(int anchorHeight) {
        if (dimView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dimView = DataBindingUtil.inflate(layoutInflater,
                    R.layout.layout_home_filter_pop_show_dark, null, false).getRoot();
            // v_top is a spacer whose height is the anchor's bottom edge, so the dark area starts
            // below the anchor. Its height is set only when the overlay is first created, and
            // later shows reuse it.
            View tvTop = dimView.findViewById(R.id.v_top);
            ViewGroup.LayoutParams layoutParams = tvTop.getLayoutParams();
            layoutParams.height = anchorHeight;
            tvTop.setLayoutParams(layoutParams);
            // A tap on the overlay closes the popup. throttleFirst passes only the first tap in
            // each 500 ms window, so a burst of taps causes one dismiss.
            RxView.clicks(dimView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dismiss();
                        }
                    });
            FrameLayout.LayoutParams layoutRootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The overlay fills the activity's content area, which lies beneath the separate popup
            // window.
            activity.addContentView(dimView, layoutRootParams);

        }
        AlphaAnimation alphaAnimationShow = new AlphaAnimation(0f, 1f);
        alphaAnimationShow.setDuration(100);
        alphaAnimationShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dimView.setVisibility(View.VISIBLE);
            }
        });
        // It is made visible before the 100 ms fade starts so that the animation is drawn.
        dimView.setVisibility(View.VISIBLE);
        dimView.startAnimation(alphaAnimationShow);


    }

    @Override
    public void dismiss() {
        // super.dismiss is deferred to the exit animation's end callback, after
        // onDismissAnimationEnd, so the window stays open while the animation plays.
        hideDimView();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_home_filter_popup_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onDismissAnimationEnd();
                AbsHomePopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        View contentView = getAnimatedView();
        contentView.startAnimation(animation);
    }

    protected abstract void onDismissAnimationEnd();

    public void showWithAnimation(final View rootView) {
        int[] localtion = new int[2];
        rootView.getLocationOnScreen(localtion);
        // y plus height is the anchor's bottom edge on screen. Example: an anchor at y 200 that is
        // 120 px tall gives 320 for the spacer.
        int y = localtion[1];
        int rootHeight = rootView.getHeight();
        int topY = y + rootHeight;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_home_filter_popup_in);
        View contentView = getAnimatedView();
        contentView.startAnimation(animation);
        showDimView(topY);
        // Calls the superclass directly and so bypasses the deprecated override below.
        super.showAsDropDown(rootView);

    }

    @Override
    @Deprecated// 使用showWithAnimation代替
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
}
