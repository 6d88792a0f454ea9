/*
 * Adds a drag-down-to-close gesture to a view pager. onInterceptTouchEvent claims single-finger
 * moves when the current view is not scrolled, and onTouchEvent then chooses between handing each
 * move to the pager and dragging the view through dragTo, which moves, shrinks and fades it. On
 * release the drag either reports a close through animCloseListener or is animated back by
 * settleGesture. startX/startY hold the gesture origin shared by all these steps, and state is 1
 * while the view is being moved, 2 once a release is settled, and 0 again when the return
 * animation ends.
 */
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.nineoldandroids.view.ViewHelper;

/**
 * Horizontal and short moves stay with the pager; only vertical drags move currentShowView.
 */
public class ScaleViewPager extends BaseAnimCloseViewPager {

    private int state = 0; // 当前状态
    private float interceptX = 0;
    private float interceptY = 0;
    private boolean intercepting = false; // 是否正在拦截
    private boolean gestureCloseEnabled = true; // 是否允许拖动关闭的手势

    float startX;
    float startY;

    private int touchSlop;

    public ScaleViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Offsets are measured from the gesture origin, so a drag back to startX/startY restores
     * translation 0. With screenHeight 2000 and moveY 500, scale is 0.75 and alpha is 0.5; alpha
     * reaches 0 at half the screen height.
     */
    private void dragTo(float x, float y) {
        if (currentShowView == null) {
            return;
        }
        state = 1;
        float moveX = x - startX;
        float moveY = y - startY;

        float alpha = 1;
        float scale = 1;
        // Upward drags still translate the view but keep full scale and opacity.
        if (moveY > 0) {
            scale = 1 - Math.abs(moveY) / screenHeight;
            alpha = 1 - Math.abs(moveY) / (screenHeight / 2.0F);
        }
        ViewHelper.setTranslationX(currentShowView, moveX);
        ViewHelper.setTranslationY(currentShowView, moveY);
        setupScale(scale);
        setupBackground(alpha);
        if (animCloseListener != null) {
            animCloseListener.onAlphaChanged(alpha);
        }
    }

    /**
     * 抬起弹回
     */
    private void settleGesture(float x, float y) {
        // Animates along y when y moved, otherwise along x, and interpolates the other axis by the
        // same progress. From start (100, 200) released at (160, 500), curY 350 gives progress 0.5
        // and curX 130.
        state = 2;
        if (y != startY) {
            ValueAnimator animator = ValueAnimator.ofFloat(y, startY);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float curY = (float) animation.getAnimatedValue();
                    float progress = (curY - startY) / (y - startY);
                    float curX = progress * (x - startX) + startX;
                    dragInternal(ScaleViewPager.this, curX, curY);
                    // The origin is cleared only after dragInternal has drawn this frame with the
                    // old origin; clearing it first would translate the view by the full start
                    // coordinates.
                    if (curY == startY) {
                        startY = 0;
                        startX = 0;
                        setState(ScaleViewPager.this, 0);
                    }
                }
            });
            animator.start();
        } else {
            if (x != startX) {
                ValueAnimator animator = ValueAnimator.ofFloat(x, startX);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        float curX = (float) animation.getAnimatedValue();
                        float progress = (curX - startX) / (x - startX);
                        float curY = progress * (y - startY) + startY;
                        dragInternal(ScaleViewPager.this, curX, curY);
                        if (curX == startX) {
                            startY = 0;
                            startX = 0;
                            setState(ScaleViewPager.this, 0);
                        }
                    }
                });
                animator.start();
            } else {
                // No movement means nothing to animate, so the release is reported at once.
                state = 0;
                if (animCloseListener != null) {
                    animCloseListener.onPictureRelease();
                }
            }
        }
    }

    /**
     * 拖拽内部调用
     */
    static void dragInternal(ScaleViewPager viewPager, float x, float y) {
        viewPager.dragTo(x, y);
    }

    static void setState(ScaleViewPager viewPager, int state) {
        viewPager.state = state;
    }

    private void setupScale(float currentScale) {
        // Keeps the scale between 0.25 and 1.
        currentScale = Math.max(currentScale, 0.25f);
        currentScale = Math.min(currentScale, 1f);
        ViewHelper.setScaleX(currentShowView, currentScale);
        ViewHelper.setScaleY(currentShowView, currentScale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureCloseEnabled) {
            // Needs one pointer and an unscrolled view; multi-touch and scrolled content go to the
            // pager's own interception.
            if (ev.getPointerCount() == 1 && currentShowView != null) {
                if (currentShowView.getScrollY() == 0) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            interceptX = ev.getRawX();
                            interceptY = ev.getRawY();
                            startX = interceptX;
                            startY = interceptY;
                            intercepting = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (intercepting) {
                                // Once a down was recorded here, every later move is taken over,
                                // so the rest of the gesture reaches onTouchEvent.
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            interceptX = 0;
                            interceptY = 0;
                            intercepting = false;
                            break;
                    }
                }
            }
            // Cleared even when the checks above were skipped, so a gesture that became
            // multi-touch does not leave interception on.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                intercepting = false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureCloseEnabled) {
            // A settled release makes this handler refuse the event.
            if (state == 2) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = ev.getRawX();
                    startY = ev.getRawY();
                    addVelocityEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    addVelocityEvent(ev);
                    float moveX = ev.getRawX() - startX;
                    float moveY = ev.getRawY() - startY;
                    float absMoveX = Math.abs(moveX);
                    float absMoveY = Math.abs(moveY);
                    // Mode 1 bypasses the drag handling entirely.
                    if (currentMode == 1) {
                        return super.onTouchEvent(ev);
                    }
                    if (absMoveX > absMoveY && state != 1) { //  左右拖拽事件，defaultViewPager
                        return super.onTouchEvent(ev);
                    }
                    // The int cast truncates, and upward moves give negative values, so until a
                    // drag has started only a downward move over 50 pixels can begin one.
                    if ((int) moveY <= 50 && state != 1) { //  小于，滑动还不长
                        return super.onTouchEvent(ev);
                    }
                    if (absMoveY > absMoveX) {
                        dragTo(ev.getRawX(), ev.getRawY());
                        return true;
                    }
                    // Mid-drag moves that become mostly horizontal go to the pager and leave the
                    // view where it was.
                    return super.onTouchEvent(ev);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state != 1) {
                        return super.onTouchEvent(ev);
                    }
                    float upX = ev.getRawX();
                    float upY = ev.getRawY();
                    float upMoveX = upX - startX;
                    float upMoveY = upY - startY;
                    float absUpMoveX = Math.abs(upMoveX);
                    float absUpMoveY = Math.abs(upMoveY);
                    // A drag ending mostly sideways never closes; it springs back.
                    if (absUpMoveX > absUpMoveY) {
                        settleGesture(upX, upY);
                    } else if (computeYVelocity() >= 1500 || absUpMoveY > (screenHeight / 4f)) {
                        if (animCloseListener != null) {
                            animCloseListener.onPictureClose(currentShowView);
                        }
                    } else {
                        settleGesture(upX, upY);
                    }
                    break;
            }
            // The pager still receives the event after the drag handling above.
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * When false, both touch handlers just delegate to the pager.
     */
    public void setEnableGestureClose(boolean enableGestureClose) {
        this.gestureCloseEnabled = enableGestureClose;
    }
}
