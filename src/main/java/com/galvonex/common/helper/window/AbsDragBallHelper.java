/*
 * Makes the floating window from a WindowManagerHelper draggable and tappable. The touch listener
 * moves the window by the raw pointer change between events. On release, a short and nearly still
 * press counts as a tap, which fires the click listener and puts the window back where it started.
 * Anything else counts as a drag, which by default animates the window to the nearer side edge.
 * The constructor hooks rotation handling into the helper, attachTouchListener must be called
 * before touches are handled, and detach undoes both.
 */
package com.galvonex.common.helper.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.alnedex.im.router.log.LogRouteManager;

public class AbsDragBallHelper {
    private static final String TAG = "AbsDragBallHelper";

    public interface OnClickBallListener {
        void onClick();
    }

    public interface OnDragListener {
        void onDragStart();

        void onDragMoved(int x, int y);

        void onDragEnd();

        void onUp();
    }

    private WindowManagerHelper windowHelper;

    private OnDragListener dragListener;

    private OnClickBallListener clickListener;

    /**
     * One listener instance keeps the gesture state across events.
     */
    private View.OnTouchListener touchListener = new MyTouchListener();

    protected AbsDragBallHelper(WindowManagerHelper windowHelper) {
        this.windowHelper = windowHelper;
        windowHelper.setOrientationListener(new WindowManagerHelper.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                // After rotation, a ball that was away from the left edge moves to the right edge
                // of the new width. Example: width 2340, ball 120 gives x 2220. It is then lifted
                // so its bottom rests on the screen bottom if it would run past it.
                int x = windowHelper.getX() != 0 ? windowHelper.getScreenWidth() - windowHelper.getRootView().getWidth() : 0;
                int y = windowHelper.getY();
                if (windowHelper.getRootView().getHeight() + y > windowHelper.getScreenHeight()) {
                    y = windowHelper.getScreenHeight() - windowHelper.getRootView().getHeight();
                }
                windowHelper.updatePosition(x, y);
            }
        });

    }

    public AbsDragBallHelper attachTouchListener() {
        windowHelper.getRootView().setOnTouchListener(touchListener);
        return this;
    }

    protected int getBallWidth() {
        return windowHelper.getRootView().getWidth();
    }

    protected int getScreenHeight() {
        return windowHelper.getScreenHeight();
    }

    public WindowManagerHelper getWindowHelper() {
        return this.windowHelper;
    }

    protected int getScreenWidth() {
        return windowHelper.getScreenWidth();
    }

    /**
     * Subclasses return false to leave the ball where it was dropped instead of snapping it to an
     * edge.
     */
    protected boolean shouldAlwaysSnap() {
        return true;
    }

    public void detach() {
        windowHelper.setOrientationListener(null);
        // The root view is null after WindowManagerHelper.hide, so detach may also run after the
        // window is gone.
        if (windowHelper.getRootView() != null) {
            windowHelper.getRootView().setOnTouchListener(null);

        }
    }

    public AbsDragBallHelper setOnClickBallListener(OnClickBallListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public AbsDragBallHelper setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
        return this;
    }

    // 根据中线判断，动画移动到左侧或右侧边沿
    private void animateToEdge(int start) {
        // Example with a 1080 px screen and a 120 px ball: start 400 puts the centre at 460, left
        // of 540, so the ball ends at 0; start 500 gives a centre of 560 and ends at 960. A centre
        // exactly on the midline goes right.
        final int end = getScreenWidth() / 2 > start + windowHelper.getRootView().getWidth() / 2 ? 0 : (getScreenWidth() - windowHelper.getRootView().getWidth());
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);

        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Each frame changes only x; y stays where it was on release.
                windowHelper.setX((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Listeners hear the final position once, when the animation ends, not on each
                // frame.
                notifyDragMoved(windowHelper.getX(), windowHelper.getY());
            }
        });


        valueAnimator.start();
    }

    private void notifyDragStart() {
        if (dragListener != null) {
            dragListener.onDragStart();
        }
    }

    private void notifyDragMoved(int x, int y) {
        if (dragListener != null) {
            dragListener.onDragMoved(x, y);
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

    private void moveWindow(float dx, float dy) {
        windowHelper.moveBy((int) dx, (int) dy);
    }

    private class MyTouchListener implements View.OnTouchListener {

        private float downRawX;
        private float downRawY;
        /**
         * Raw screen coordinates of the previous event, used for the per-event move deltas.
         */
        private float lastRawX;
        private float lastRawY;
        private long downTime;
        private int startX;
        private int startY;
        /**
         * Time of the last tap, used to drop taps that follow within a second.
         */
        private long lastClickTime;

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = windowHelper.getX();
                    startY = windowHelper.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downTime = System.currentTimeMillis();
                    notifyDragStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the change since the previous event; fractional parts are lost in
                    // moveWindow's int cast.
                    moveWindow(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                    break;
                case MotionEvent.ACTION_UP:
                    notifyDragEnd();
                    LogRouteManager.Companion.getLogService().debug(TAG, "onTouch: " + downTime + "|" + System.currentTimeMillis()
                            + "|" + downRawX + "|" + event.getRawX()
                            + "|" + downRawY + "|" + event.getRawY());
                    // A tap is a release within 1000 ms of the press that moved less than 5 px on
                    // each axis, e.g. 3 px right and 2 px down after 400 ms.
                    if (System.currentTimeMillis() - downTime < 1000
                            && Math.abs(downRawX - event.getRawX()) < 5
                            && Math.abs(downRawY - event.getRawY()) < 5) {
                        if (System.currentTimeMillis() - lastClickTime > 1000) {
                            if (clickListener != null) {
                                clickListener.onClick();
                            }
                        }
                        // This is updated on every tap, including suppressed ones, so a run of
                        // taps each under a second apart fires the click only once.
                        lastClickTime = System.currentTimeMillis();

                        //点击后回到按下时的位置
                        notifyDragMoved(startX, startY);
                        // Undoes the few pixels the window may have moved during the tap.
                        windowHelper.updatePosition(startX, startY);
                    } else {
                        notifyDragUp();
                        if (shouldAlwaysSnap()) {
                            animateToEdge(windowHelper.getX());
                        } else {
                            notifyDragMoved(startX, startY);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Stored after every action, DOWN included, so the first MOVE measures from the press
            // point.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();

            // Consuming every event keeps the following MOVE and UP events coming to this
            // listener.
            return true;
        }
    }
}
