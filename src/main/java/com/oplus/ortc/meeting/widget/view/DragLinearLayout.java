/*
 * Lets the user drag the layout's first child within the layout's bounds, and toggles a
 * VisibilityAnimator on a single tap. onFinishInflate records child 0 as the only view
 * ViewDragHelper may capture. onInterceptTouchEvent asks the helper whether to take the gesture.
 * onTouchEvent passes each event to both the helper and a GestureDetector, then decides whether
 * the parent may intercept. The capture callback, the intercept step and the move handling all
 * share hasCapturedView, and the downX/downY values from ACTION_DOWN are the reference point for
 * each later ACTION_MOVE.
 */
package com.oplus.ortc.meeting.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.oplus.ortc.meeting.baselib.util.LogUtil;
import com.oplus.ortc.meeting.widget.VisibilityAnimator;

public class DragLinearLayout extends LinearLayout {
    protected final String tag = getClass().getSimpleName();
    private ViewDragHelper dragHelper;
    private View draggedChild;
    GestureDetector gestureDetector;
    /**
     * While this is true, ACTION_MOVE leaves the parent blocked from intercepting, as ACTION_DOWN
     * set it.
     */
    boolean hasCapturedView = false;
    /**
     * When true, a confirmed single tap calls animateVisibility(false), and when false it calls
     * animateVisibility(true).
     */
    public boolean touchControlEnabled = true;

    public DragLinearLayout(Context context) {
        this(context, null);
        initTouchHelpers(context);
    }

    public DragLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initTouchHelpers(context);
    }

    public DragLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchHelpers(context);
    }

    private VisibilityAnimator visibilityController;

    private void initTouchHelpers(Context context) {
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                LogUtil.debug(tag, "hasCaptureView:" + (child == draggedChild));
                // Only the child recorded in onFinishInflate can be captured, and every other
                // child is refused.
                hasCapturedView = (child == draggedChild);
                return hasCapturedView;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // ViewDragHelper uses this range to decide whether a horizontal drag can start.
                // For example, a 1080-wide layout with a 300-wide child gives 780.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // This keeps the child fully inside the layout. With width 1080 and a child 300
                // wide, a requested left of 900 becomes 780, and -20 becomes 0.
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The same clamp applies vertically: top stays between 0 and the layout height
                // minus the child height.
                if (top > getHeight() - child.getMeasuredHeight()) {
                    top = getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LogUtil.info(tag, "onSingleTapConfirmed:" + touchControlEnabled);
                // The tap is consumed, returning true, even when no controller has been set.
                if (touchControlEnabled && (visibilityController != null)) {
                    visibilityController.animateVisibility(false);
                } else if (visibilityController != null) {
                    visibilityController.animateVisibility(true);
                }
                return true;
            }
        });
    }

    /**
     * This overwrites the same flag that setControlTouch sets, so whichever call comes last wins.
     */
    public void setVisibilityController(VisibilityAnimator visibilityController, boolean controlTouch) {
        this.visibilityController = visibilityController;
        this.touchControlEnabled = controlTouch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child present after inflation is draggable. With no children this is
        // null, and no view can ever be captured.
        draggedChild = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldDrag = dragHelper.shouldInterceptTouchEvent(ev);
        // The helper's answer replaces what tryCaptureView stored, so the flag records whether
        // this layout took the gesture.
        hasCapturedView = shouldDrag;
        LogUtil.debug(tag, "onInterceptTouchEvent:" + shouldDrag);
        return shouldDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches both the drag helper and the tap detector. The method always returns
        // true, so the rest of the gesture keeps arriving here.
        dragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // This blocks the parent from intercepting as soon as the finger goes down, and
                // the block is released on UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int currX = (int) event.getX();
                int currY = (int) event.getY();
                //左右滑动且未捕获子视图时，根据能否横向滚动决定是否禁止父容器拦截
                if (Math.abs(currX - downX) > Math.abs(currY - downY) && (!hasCapturedView)) {
                    LogUtil.debug(tag, "onTouchEvent_disX:" + canScrollHorizontally(downX - currX));
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - currX));
                } else {
                    if (!hasCapturedView) {
                        LogUtil.debug(tag, "onTouchEvent_startY:" + canScrollVertically(downY - currY));
                        getParent().requestDisallowInterceptTouchEvent(canScrollVertically(downY - currY));
                    }
                }
                break;
        }
        return true;
    }

    /**
     * These are set only on ACTION_DOWN, and every ACTION_MOVE measures its distance from them.
     */
    private int downX;
    private int downY;

    /**
     * This changes only the tap behaviour; dragging ignores this flag.
     */
    public void setControlTouch(boolean touched) {
        touchControlEnabled = touched;
    }
}
