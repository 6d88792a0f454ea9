/*
 * A FrameLayout the user drags upward by changing the topMargin of its own MarginLayoutParams. The
 * margin is kept between minTopMargin (from setStopAtTopPx, floored at 0) and defaultTopMargin
 * (the margin it had when first computed). onInterceptTouchEvent takes over a gesture only when it
 * moves upward past the touch slop, so taps and other moves still reach children. onTouchEvent
 * then moves the margin at twice the finger distance. On release the container animates back to
 * the default unless it reached the top. Until setStopAtTopPx has run, defaultTopMargin is unset,
 * so downward drags and the return animation do nothing and the top limit is 0.
 */
package com.galvonex.voiceassistant.wigdet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galvonex.logsdk.YZJLog;

public class VoiceAssistantDragContainer extends FrameLayout {

    /**
     * Scaled distance a finger must travel upward before interception starts; it is not used for
     * the drag itself.
     */
    private final int touchSlop;
    private boolean dragEnabled = true;
    /**
     * 顶部停靠位置对应的 topMargin，未设置时为 Integer.MIN_VALUE。
     */
    private int stopAtTopPx = Integer.MIN_VALUE;
    /**
     * 初始化时容器的 topMargin，作为回弹目标。
     */
    private int defaultTopMargin = Integer.MIN_VALUE;

    /**
     * touchDownRawY anchors the slop test in onInterceptTouchEvent. lastRawY is the previous
     * event's screen Y, so each MOVE in onTouchEvent applies only the change since the last event.
     */
    private float touchDownRawY;
    private float lastRawY;
    /**
     * 本次触摸中容器是否已到达顶端停靠位置。
     * 到达顶端后本次触摸不再允许向下拖动。
     */
    private boolean downAtTop = false;
    /**
     * At most one animator is kept; cancelAnimation clears it on each new press and before each
     * new animation.
     */
    private ValueAnimator topMarginAnimator;

    /*
     * 上滑到顶部时允许的最小 topMargin
     */
    private int minTopMargin;
    /**
     * Run on every ACTION_DOWN before the event reaches children, whether or not dragging is
     * enabled.
     */
    @Nullable
    private Runnable preDispatchTouchDownListener;


    public VoiceAssistantDragContainer(Context context) {
        this(context, null);
    }

    public VoiceAssistantDragContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAssistantDragContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minTopMargin = 0;
    }

    /**
     * Each frame goes through setTopMargin, which re-applies the layout params and so starts a new
     * layout pass. Equal endpoints return early without creating an animator.
     */
    private void animateTopMargin(int from, int to) {
        if (from == to) {
            return;
        }
        cancelAnimation();
        topMarginAnimator = ValueAnimator.ofInt(from, to);
        topMarginAnimator.setDuration(180L);
        topMarginAnimator.addUpdateListener(this::applyAnimatedTopMargin);
        topMarginAnimator.start();
    }

    private void cancelAnimation() {
        if (topMarginAnimator != null) {
            topMarginAnimator.cancel();
            topMarginAnimator = null;
        }
    }

    private void applyAnimatedTopMargin(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue instanceof Integer) {
            setTopMargin((Integer) animatedValue);
        }
    }

    /**
     * Captures defaultTopMargin once, on the first call after stopAtTopPx is set, then clamps the
     * current margin into [minTopMargin, defaultTopMargin]. Example: a stop of -20 gives
     * minTopMargin 0, and a margin of 700 with default 600 is set back to 600.
     */
    private void recomputeMinTopMargin(String reason) {
        if (stopAtTopPx == Integer.MIN_VALUE) {
            YZJLog.error("VA_DragContainer", "recomputeMinTopMargin skip, stopTopPx not set, source=" + reason);
            return;
        }
        int currentTopMargin = getCurrentTopMargin();
        if (defaultTopMargin == Integer.MIN_VALUE) {
            defaultTopMargin = currentTopMargin;
            YZJLog.error("VA_DragContainer", "recomputeMinTopMargin init defaultTopMargin=" + defaultTopMargin + ", source=" + reason);
        }
        // Negative stop positions are floored at 0.
        minTopMargin = Math.max(0, stopAtTopPx);
        if (currentTopMargin < minTopMargin) {
            setTopMargin(minTopMargin);
        } else if (currentTopMargin > defaultTopMargin) {
            setTopMargin(defaultTopMargin);
        }
    }

    /**
     * A margin at or above the top stop (<= minTopMargin) stays put; any other margin animates to
     * the default. Example: with default 600 and min 100, a release at 400 animates from 400 to
     * 600 over 180ms, while a release at 100 stays at 100.
     */
    private void settleToDefault() {
        if (defaultTopMargin == Integer.MIN_VALUE) {
            return;
        }
        int currentTopMargin = getCurrentTopMargin();
        if (currentTopMargin <= minTopMargin) {
            return;
        }
        animateTopMargin(currentTopMargin, defaultTopMargin);
    }

    private int getCurrentTopMargin() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Returns 0 when the parent did not supply MarginLayoutParams. setTopMargin also does
        // nothing in that case, so the container cannot move.
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return 0;
        }
        return ((MarginLayoutParams) layoutParams).topMargin;
    }

    private void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
        if (marginLayoutParams.topMargin == topMargin) {
            return;
        }
        marginLayoutParams.topMargin = topMargin;
        // Re-assigning the params requests a layout so the parent repositions the view. The
        // equality check above avoids layout passes that change nothing.
        setLayoutParams(marginLayoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (preDispatchTouchDownListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            preDispatchTouchDownListener.run();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void resetToDefaultPosition() {
        if (defaultTopMargin == Integer.MIN_VALUE) {
            return;
        }
        // Stops a running settle animation so it cannot overwrite the jump below; unlike
        // settleToDefault, this moves at once.
        cancelAnimation();
        int currentTopMargin = getCurrentTopMargin();
        YZJLog.error("VA_DragContainer", "resetToDefaultPosition, currentTopMargin=" + currentTopMargin + ", defaultTopMargin=" + defaultTopMargin);
        if (currentTopMargin != defaultTopMargin) {
            setTopMargin(defaultTopMargin);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // DOWN is recorded here but not intercepted, so children still get the press.
            // onTouchEvent records the same state again when no child takes the event.
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                touchDownRawY = ev.getRawY();
                lastRawY = touchDownRawY;
                // 记录按下时是否已在顶端
                downAtTop = getCurrentTopMargin() <= minTopMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = ev.getRawY() - touchDownRawY;
                int currentTopMargin = getCurrentTopMargin();
                // 仅在向上滑动超过阈值且未到顶端时拦截
                if (diffY < -touchSlop && currentTopMargin > minTopMargin) {
                    // Restarting lastRawY here makes onTouchEvent's first move count only from
                    // this point, so the slop distance is not applied as a jump.
                    lastRawY = ev.getRawY();
                    YZJLog.error("VA_DragContainer", "intercept MOVE true, dy=" + diffY
                            + ", touchSlop=" + touchSlop
                            + ", currentTopMargin=" + currentTopMargin
                            + ", minTopMargin=" + minTopMargin);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs whenever the bounds change, including when a margin change moves the view, so
        // margins are re-clamped after such moves.
        if (changed) {
            recomputeMinTopMargin("onLayout");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                touchDownRawY = event.getRawY();
                lastRawY = touchDownRawY;
                // 记录按下时是否已在顶端
                downAtTop = getCurrentTopMargin() <= minTopMargin;
                // Returning true claims the gesture so that later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // Delta since the previous event, not since the press.
                float pullDistance = rawY - lastRawY;
                lastRawY = rawY;
                int currentTopMargin = getCurrentTopMargin();
                int targetTopMargin;
                // The int cast below truncates the sum toward zero. Example: margin 400 and a pull
                // of -3.4 give 400 - 6.8 = 393.2, so 393.
                if (pullDistance < 0) {
                    // 上滑加快 2 倍
                    targetTopMargin = (int) (currentTopMargin + pullDistance * 2);
                    if (targetTopMargin < minTopMargin) {
                        targetTopMargin = minTopMargin;
                    }
                    // 记录到达顶端
                    if (targetTopMargin <= minTopMargin) {
                        // Once set, this flag blocks downward moves for the rest of the gesture,
                        // even after the finger moves back up.
                        downAtTop = true;
                    }
                } else if (pullDistance > 0) {
                    // 下滑加快 2 倍：
                    // - 若已到达顶端，不允许向下拖动
                    // - 否则在当前仍未到达初始位置时允许拖动，但最多回到 defaultTopMargin
                    boolean allowMove = currentTopMargin < defaultTopMargin && !downAtTop;
                    // While defaultTopMargin is still Integer.MIN_VALUE the condition is false, so
                    // downward drags do nothing before the default is captured.
                    if (allowMove) {
                        targetTopMargin = (int) (currentTopMargin + pullDistance * 2);
                        if (targetTopMargin > defaultTopMargin) {
                            targetTopMargin = defaultTopMargin; // 最多回到初始位置
                        }
                    } else {
                        targetTopMargin = currentTopMargin; // 不允许继续向下拖动
                    }
                } else {
                    targetTopMargin = currentTopMargin;
                }
                if (targetTopMargin != currentTopMargin) {
                    setTopMargin(targetTopMargin);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settleToDefault decides by the margin alone, not by downAtTop, which is cleared
                // afterwards for the next gesture.
                settleToDefault();
                downAtTop = false;
                int finalTopMargin = getCurrentTopMargin();
                YZJLog.error("VA_DragContainer", "onTouch END, action=" + event.getActionMasked()
                        + ", finalTopMargin=" + finalTopMargin
                        + ", minTopMargin=" + minTopMargin);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Disabling snaps the container back to the default at once. While disabled, both touch
     * handlers defer to FrameLayout.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        YZJLog.error("VA_DragContainer", "setDragEnabled: " + enabled);
        if (!enabled) {
            resetToDefaultPosition();
        }
    }

    public void setOnPreDispatchTouchDown(@Nullable Runnable listener) {
        preDispatchTouchDownListener = listener;
    }

    /**
     * Can be called before or after layout. recomputeMinTopMargin reads the current margin
     * immediately and captures it as the default if none is stored yet.
     */
    public void setStopAtTopPx(int stopTopPx) {
        stopAtTopPx = stopTopPx;
        recomputeMinTopMargin("setStopAtTopPx");
    }
}
