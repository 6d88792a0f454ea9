/*
 * Makes an overlay window draggable by attaching a touch listener to its root view. The listener
 * moves the window by each pointer step and tells a tap from a drag. On release it restores the
 * start position after a tap, or animates the window to the nearer side edge after a drag.
 * Position and screen size come from the FlutterWindowManagerHelper passed in, and this class also
 * fills that helper's orientation listener slot. Listeners are set through chained setters.
 * attachTouchListener must be called before touches reach the helper, and release detaches both
 * the touch listener and the orientation listener.
 */
package com.alnedex.breeno_meet.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拖拽移动浮动球
 */
public class FlutterAbsDragBallHelper {

    private View.OnTouchListener touchListener = new MyTouchListener();
    private OnDragListener dragListener;
    private OnClickBallListener clickListener;
    private FlutterWindowManagerHelper windowHelper;

    public FlutterAbsDragBallHelper setOnClickBallListener(OnClickBallListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public FlutterAbsDragBallHelper setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
        return this;
    }

    /**
     * Subclasses choose the starting position. This constructor replaces whatever orientation
     * listener the window helper held.
     */
    protected FlutterAbsDragBallHelper(FlutterWindowManagerHelper win) {
        windowHelper = win;
        windowHelper.setOrientationListener(new FlutterWindowManagerHelper.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                // After a rotation, a ball at x 0 stays on the left edge, and any other x moves to
                // the right edge for the new width. For example, a 1080 screen width and a 120
                // ball width give x 960.
                int newX = windowHelper.getX() == 0 ? 0 : windowHelper.getScreenWidth() - windowHelper.getRootView().getWidth();
                int newY = windowHelper.getY();
                // If the ball's bottom would pass the new screen height, it is lifted so its
                // bottom rests on the screen bottom.
                if (windowHelper.getRootView().getHeight() + newY > windowHelper.getScreenHeight()) {
                    newY = windowHelper.getScreenHeight() - windowHelper.getRootView().getHeight();
                }
                windowHelper.moveTo(newX, newY);
            }
        });
    }

    /**
     * Until this is called, touches on the root view do not move the window.
     */
    public FlutterAbsDragBallHelper attachTouchListener() {
        windowHelper.getRootView().setOnTouchListener(touchListener);
        return this;
    }

    protected int getBallWidth() {
        return windowHelper.getRootView().getWidth();
    }

    protected int getScreenHeight() {
        return windowHelper.getScreenHeight();
    }

    protected int getScreenWidth() {
        return windowHelper.getScreenWidth();
    }

    /**
     * 以动画方式将小球吸附到较近的屏幕左/右边缘
     *
     * @param newX
     */
    private void snapToEdge(int newX) {
        // The target is 0 when the ball's center lies left of the screen center, otherwise the
        // right-edge x. For example, with screen 1080, ball 120 and newX 400, the center is 460,
        // which is below 540, so the ball animates from 400 to 0. With newX 500 the center is 560,
        // so the target is 960. A center exactly at 540 goes right.
        ValueAnimator va = ValueAnimator.ofInt(newX, (getScreenWidth() / 2 > windowHelper.getRootView().getWidth() / 2 + newX) ? 0 : (getScreenWidth() - windowHelper.getRootView().getWidth()));
        va.setDuration(300L);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets only x, and y stays where the drag left it.
                windowHelper.moveToX((int) animation.getAnimatedValue());
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Listeners hear the final position once, when the animation ends, and not on each
                // frame.
                notifyDragMove(windowHelper.getX(), windowHelper.getY());
            }
        });
        va.start();
    }

    /**
     * Subclasses can override this hook. When it returns false, a drag release reports the start
     * position to the drag listener without moving the window.
     */
    protected boolean isSnapEnabled() {
        return true;
    }

    /**
     * The root view is null after the window helper's hide, so the touch listener is cleared only
     * while the view still exists.
     */
    public void release() {
        windowHelper.setOrientationListener(null);
        if (windowHelper.getRootView() != null) {
            windowHelper.getRootView().setOnTouchListener(null);
        }
    }

    private void notifyDragStart() {
        if (dragListener != null) {
            dragListener.onDragStart();
        }
    }

    private void notifyDragMove(int newX, int newY) {
        if (dragListener != null) {
            dragListener.onDragMove(newX, newY);
        }
    }

    private void notifyDragEnd() {
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
    }

    private void notifyDragUp() {
        if (dragListener != null) {
            dragListener.onUp();
        }
    }

    /**
     * The casts truncate each fractional pixel step toward zero, so any sub-pixel part of a step
     * is dropped.
     */
    private void moveBy(float xDiff, float yDiff) {
        windowHelper.moveBy((int) xDiff, (int) yDiff);
    }

    /**
     * Keeps per-gesture state between events: the previous raw pointer position for step deltas,
     * the down point and time for tap detection, the window's start position, and the time of the
     * last tap.
     */
    private class MyTouchListener implements View.OnTouchListener {
        private float lastRawX, lastRawY;
        private float downRawX, downRawY;
        private long downTime;
        private int startX, startY;
        private long lastClickTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The window position at touch-down is stored so it can be restored after a
                    // tap.
                    startX = windowHelper.getX();
                    startY = windowHelper.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downTime = System.currentTimeMillis();
                    notifyDragStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are screen-based, so the window's own movement does not
                    // distort the delta between events.
                    moveBy(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                    break;
                case MotionEvent.ACTION_UP:
                    notifyDragEnd();
                    // A tap is a release within 1000 ms of touch-down with less than 5 pixels of
                    // movement on each axis. For example, a down at (100,200) and an up at
                    // (103,204) after 300 ms counts as a tap.
                    if (System.currentTimeMillis() - downTime < 1 * 1000 && Math.abs(downRawX - event.getRawX()) < 5 && Math.abs(downRawY - event.getRawY()) < 5) {
                        // A tap within 1000 ms of the previous tap does not fire the click.
                        // lastClickTime is updated on every tap, so a run of rapid taps keeps
                        // suppressing clicks.
                        if (System.currentTimeMillis() - lastClickTime > 1 * 1000) {
                            if (clickListener != null) {
                                clickListener.onClick();
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                        // Any small movement the tap caused is undone by reporting and restoring
                        // the start position.
                        notifyDragMove(startX, startY);
                        windowHelper.moveTo(startX, startY);
                    } else {
                        notifyDragUp();
                        // A drag release reports onUp before any snap animation starts.
                        if (isSnapEnabled()) {
                            snapToEdge(windowHelper.getX());
                        } else {
                            notifyDragMove(startX, startY);
                        }
                    }
                    break;
            }

            // The pointer position is recorded after every action, including DOWN, so the first
            // MOVE measures from the down point.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
            // listener.
            return true;
        }
    }

    /**
     * onDragStart fires on touch-down and onDragEnd on every release. onUp fires only on releases
     * that are not taps. onDragMove fires after a tap, after a snap animation ends, or with the
     * start position when snapping is off.
     */
    public interface OnDragListener {
        void onDragStart();

        void onDragEnd();

        void onDragMove(int newX, int newY);

        void onUp();
    }

    public interface OnClickBallListener {
        void onClick();
    }
}
