/*
 * Base CoordinatorLayout behavior that hides its view when nested content scrolls down and shows
 * it when the content scrolls back up. Each subclass creates an AnimateHelper (scale or translate)
 * once and clears needsHelperInit. The base class only reads the helper's state and calls show or
 * hide. On every nested pre-scroll, onPreScroll first gives the subclass a chance to record
 * position data before the direction check runs.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * 想要在子类中依赖ByeBurgerBehavior，子类必须得是CoordinatorLayout的子view，并且必须有app:layout_behavior属性。
 */
public abstract class ByeBurgerBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Scaled touch slop in pixels for the device density, read once at construction.
     */
    protected final            int             touchSlop;
    /**
     * Created lazily by a subclass; onNestedPreScroll dereferences it, so it must exist before the
     * first vertical nested scroll.
     */
    protected AnimateHelper animateHelper;
    /**
     * One-shot flag that a subclass clears after its first pre-scroll setup.
     */
    protected boolean           animateOnScroll = true;
    /**
     * Guards the one-time creation of animateHelper in subclasses.
     */
    protected boolean           needsHelperInit = true;

    public ByeBurgerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts only scrolls that include the vertical axis; horizontal-only scrolls get no
        // further nested callbacks for this view.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // The subclass hook runs on every pre-scroll, even when dy is too small to act on.
        onPreScroll(child);
        // Moves of 2 px or less are ignored, so dy = 2 does nothing and dy = -3 can show the view;
        // the state checks keep repeated events from restarting an animation already heading the
        // same way.
        if (Math.abs(dy) > 2) {
            if (dy < 0) {
                // 状态 0：已隐藏
                if (animateHelper.getState() == 0) {
                    animateHelper.show();
                }

            } else if (dy > 0) {
                // 状态 1：已显示
                if (animateHelper.getState() == 1) {
                    animateHelper.hide();
                }
            }
        }
    }

    /**
     * Called before each direction check with the view this behavior is attached to.
     */
    protected abstract void onPreScroll(View child);

}
