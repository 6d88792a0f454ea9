package com.easyfloat.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easyfloat.interfaces.OnTouchRangeListener;
import com.easyfloat.widget.BaseSwitchView;

/**
 * The drop area of a page drag: while a page is slid aside, a drop area (the given layout) shows in
 * the bottom corner of the top activity, the listener hears whether the touch is inside it, and
 * the area closes when the finger lifts. The top activity is known once one has resumed after the
 * first use.
 */
public final class DragUtils {

    public static final DragUtils INSTANCE = new DragUtils();

    private BaseSwitchView area;

    private DragUtils() {
    }

    /** Follows one touch event of the drag; slideOffset is how far the page is slid (0: not). */
    public void registerSwipeAdd(MotionEvent event, OnTouchRangeListener listener, int layoutId, float slideOffset) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (area != null) {
                ViewGroup parent = (ViewGroup) area.getParent();
                if (parent != null) {
                    parent.removeView(area);
                }
                area = null;
                listener.touchUpInRange();
            }
            return;
        }
        if (slideOffset <= 0) {
            return;
        }
        if (area == null) {
            LifecycleUtils.ensure(LifecycleUtils.currentApplication());
            Activity activity = LifecycleUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            area = new BaseSwitchView(activity);
            LayoutInflater.from(activity).inflate(layoutId, area, true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(area, params);
        }
        listener.touchInRange(area.contains(event.getRawX(), event.getRawY()), area);
    }
}
