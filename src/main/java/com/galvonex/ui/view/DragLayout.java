package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉关闭的容器：内容滚到顶部时向下拖动，整块内容跟手下移；松手时超过四分之一高度则关闭页面
 * （交给页面的返回处理，由页面播放退出动画），否则弹回原位。
 */
public class DragLayout extends FrameLayout {
    /**
     * The page hosting the layout hears here that a drag has begun.
     */
    public interface OnSlideListener {
        void onSlided();
    }

    private final int touchSlop;
    private final List<View> excludedViews = new ArrayList<>();
    private View verticalScrollView;
    private View dragView;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean touchExcluded;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The view whose own upward scrolling comes first: the drag starts only when it is at its top.
     */
    public void setVerticalScrollView(View verticalScrollView) {
        this.verticalScrollView = verticalScrollView;
    }

    /**
     * Moves the whole layout down by this margin (the page passes the status bar inset).
     */
    public void setTopMargin(int topMargin) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        setLayoutParams(params);
    }

    /**
     * Touches that start inside this view are left to it and never start a drag.
     */
    public void addExcludedView(View view) {
        if (view != null && !excludedViews.contains(view)) {
            excludedViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return dragging || tryStartDrag(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the gesture so that a drag can still start here.
                onDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || tryStartDrag(event)) {
                    dragView.setTranslationY(Math.max(0, event.getRawY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease(event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();
        dragging = false;
        touchExcluded = isInExcludedView(downX, downY);
    }

    /**
     * A drag starts when the finger moved down past the touch slop, more down than sideways, the
     * scroll view is at its top and the touch did not start in an excluded view.
     */
    private boolean tryStartDrag(MotionEvent ev) {
        if (touchExcluded) {
            return false;
        }
        float dy = ev.getRawY() - downY;
        float dx = ev.getRawX() - downX;
        if (dy <= touchSlop || dy <= Math.abs(dx) || canScrollUp()) {
            return false;
        }
        dragView = findDragView();
        if (dragView == null) {
            return false;
        }
        dragging = true;
        downY = ev.getRawY();
        Activity activity = findActivity();
        if (activity instanceof OnSlideListener) {
            ((OnSlideListener) activity).onSlided();
        }
        return true;
    }

    /**
     * Past a quarter of the height the page closes through its back handling; otherwise the
     * content springs back.
     */
    private void onRelease(boolean lifted) {
        if (lifted && dragView.getTranslationY() > getHeight() / 4f) {
            Activity activity = findActivity();
            if (activity != null) {
                dragView.setTranslationY(0);
                activity.onBackPressed();
                return;
            }
        }
        dragView.animate().translationY(0).setDuration(200).start();
    }

    private boolean canScrollUp() {
        return verticalScrollView != null && verticalScrollView.canScrollVertically(-1);
    }

    private boolean isInExcludedView(float rawX, float rawY) {
        Rect rect = new Rect();
        int[] location = new int[2];
        for (View view : excludedViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains((int) rawX, (int) rawY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The direct child that holds the scroll view is the content that moves with the finger.
     */
    private View findDragView() {
        View view = verticalScrollView;
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent == this) {
                return view;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
