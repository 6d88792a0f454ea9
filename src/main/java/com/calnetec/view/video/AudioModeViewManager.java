/*
 * Keeps one AudioModeView on screen as an application-overlay window, held in static state that
 * every method shares. show dismisses any previous view, registers a configuration-change receiver
 * on the new view's context, measures the view into a square, places it near the right edge and
 * centred vertically, then fades and scales it in. dismiss unregisters the receiver, removes the
 * window and clears the view. The receiver forwards configuration changes to the current view
 * while one exists.
 */
package com.calnetec.view.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calnetec.common.utils.PhoneUtils;
import com.calnetec.view.utils.DimenUtils;
import com.calnetec.view.views.AudioModeView;

public class AudioModeViewManager {
    private static AudioModeView currentView;
    /**
     * A new receiver instance is created on each show and kept here so dismiss can unregister that
     * same instance.
     */
    private static OrientationReceiver orientationReceiver;

    /**
     * Registers on currentView's context, so currentView must already be assigned when this runs.
     */
    private static void registerOrientationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        orientationReceiver = new OrientationReceiver();
        currentView.getContext().registerReceiver(orientationReceiver, filter);
    }

    /**
     * Must run before currentView is cleared, because it reaches the context through currentView.
     */
    private static void unregisterOrientationReceiver() {
        currentView.getContext().unregisterReceiver(orientationReceiver);
    }

    public static AudioModeView getCurrentView() {
        return currentView;
    }

    public static void show(AudioModeView view) {
        if (view == null) {
            return;
        }
        if (currentView != null) {
            // The old view is dismissed while currentView still points at it, so its window and
            // receiver are released before it is replaced.
            dismiss(currentView.getContext());
        }
        currentView = view;
        registerOrientationReceiver();
        Context context = currentView.getContext();
        // 获取窗口管理器
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowW = PhoneUtils.getScreenWidth(context);
        int windowH = PhoneUtils.getScreenHeight(context);
        // 布局参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.START | Gravity.TOP;

        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 指定窗口的类型。
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 设置Window flag
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        // 设置悬浮窗口长宽数据。
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec((int) (windowW * 0.39f), View.MeasureSpec.EXACTLY));
        int width = view.getMeasuredWidth();
        params.width = width;
        params.height = width;

        // Puts the window's right edge 16 dp in from the screen's right edge, and centres it
        // vertically: windowH 1920 and height 421 give y = 1499 / 2 = 749.
        params.x = windowW - params.width - DimenUtils.dp2px(16.0F);
        params.y = (windowH - params.height) / 2;
        // The view starts transparent so it does not show at full opacity before the fade-in
        // begins.
        currentView.setAlpha(0);
        // A failed addView is logged, the receiver is unregistered and currentView is cleared.
        try {
            windowManager.addView(currentView, params);
        } catch (Exception e) {
            e.printStackTrace();
            unregisterOrientationReceiver();
            currentView = null;
            return;
        }
        // Over 250 ms, alpha runs from 0 to 1 while both scales grow from 0.8 to 1.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(currentView, "alpha", 0, 1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(currentView, "scaleX", 0.8F, 1F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(currentView, "scaleY", 0.8F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(250).start();
    }

    public static void dismiss(Context context) {
        if (currentView == null) {
            return;
        }
        unregisterOrientationReceiver();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(currentView);

        currentView = null;

    }

    public static class OrientationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive when no view is shown are ignored.
            if (currentView == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    currentView.onOrientationChanged();
                    break;
            }
        }
    }
}
