package com.galvonex.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Sizes of the title bar, and the animations of its arrow (the drop-down indicator next to the
 * title) and of its "add" button.
 */
public final class TitleBarTools {

    /**
     * The height of the title bar below the status bar, in dp.
     */
    private static final int TITLE_BAR_HEIGHT_DP = 48;
    private static final long ARROW_DURATION_MS = 200L;

    private TitleBarTools() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTitleBarHeight(Context context) {
        return (int) (TITLE_BAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Animation rotate(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ARROW_DURATION_MS);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Turns the arrow from pointing down to pointing up (the list below the title opens).
     */
    public static Animation getArrowOpenAnimation() {
        return rotate(0f, 180f);
    }

    /**
     * Turns the arrow back to pointing down (the list closes).
     */
    public static Animation getArrowCloseAnimation() {
        return rotate(180f, 0f);
    }

    public static Animation getOpenArrowAnimation() {
        return getArrowOpenAnimation();
    }

    public static Animation getCloseArrowAnimation() {
        return getArrowCloseAnimation();
    }

    public static Animation getArrowDismissAnimation() {
        return getArrowCloseAnimation();
    }

    /**
     * Turns the "add" button (a +) by 45 degrees into a close mark (an x) while its pop-up
     * menu shows, and back when it closes.
     */
    public static void setPopupState(View addView, boolean popupShown) {
        if (addView == null) {
            return;
        }
        addView.animate().rotation(popupShown ? 45f : 0f).setDuration(ARROW_DURATION_MS).start();
    }
}
