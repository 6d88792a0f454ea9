/*
 * Turns horizontal touches on one view into paged swiping. A drag is tracked as a pixel offset
 * from the current page. On release, an ObjectAnimator settles the drag on the next page, the
 * previous page or back at rest, and each animation frame comes back through setAnimate. All
 * listener callbacks are posted through a Handler, so they arrive after the touch or animation
 * step that caused them, on the thread that created the helper. viewWidth stays 0 until the posted
 * layout runnable runs, which is also when OnCreatedListener fires.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class GuideTouchHelper implements View.OnTouchListener {
    private static final String TAG = GuideTouchHelper.class.getSimpleName();
    private int pageCount = 1, currentPage;
    private float downX;
    /**
     * Offset at rest or at the start of the current touch; MOVE events add the finger distance
     * without storing the sum, unless clampOffset rebases it.
     */
    private float dragOffset;
    private View view;
    private int viewWidth;
    private ObjectAnimator animator;
    /**
     * Page the running animation is heading to; it may lie one beyond either end until the end
     * listener clamps it.
     */
    private int targetPage;
    private List<OnScrollListener> scrollListeners = new ArrayList<>();
    private List<OnDownUpHandListener> downUpListeners = new ArrayList<>();
    private List<OnSelectedListener> selectedListeners = new ArrayList<>();

    private boolean touchEnabled = true;

    /**
     * Message codes: 1 carries press state and page, 2 carries a scroll page and offset, and 3
     * carries a selected page. A Handler built without a looper argument binds to the creating
     * thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    UpDownMsgObj upDownMsg = (UpDownMsgObj) msg.obj;
                    for (OnDownUpHandListener listener : downUpListeners)
                        listener.onDownUpHand(upDownMsg.pressed, upDownMsg.page);
                    break;
                case 2:
                    ScrollMsgObj scrollMsg = (ScrollMsgObj) msg.obj;
                    for (OnScrollListener listener : scrollListeners)
                        listener.onScroll(scrollMsg.page, scrollMsg.offset);

                    break;
                case 3:
                    SelectedMsgObj selectedMsg = (SelectedMsgObj) msg.obj;
                    for (OnSelectedListener listener : selectedListeners)
                        listener.onSelected(selectedMsg.page);

                    break;
            }
        }
    };

    public GuideTouchHelper(View view, final OnCreatedListener listener) {
        this.view = view;
        init(listener);
    }

    private void init(final OnCreatedListener listener) {
        setupAnimator();
        // Width is read in a posted runnable because the view has not been measured yet when the
        // constructor runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = view.getWidth();
                listener.onCreated(view.getWidth(),view.getHeight());
            }
        });
    }

    private void setupAnimator() {
        // Animates a property named "animate", so each frame calls setAnimate by reflection. The
        // start value and the zero width used here are replaced by setFloatValues before every
        // start.
        animator = ObjectAnimator.ofFloat(this, "animate", dragOffset, -viewWidth).setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dragOffset = 0;
                // Clamping into 0..pageCount-1 makes a release past the first or last page settle
                // back on it. A scroll with offset 0 is dispatched first, then the selection.
                currentPage = targetPage < 0 ? 0 : targetPage > pageCount - 1 ? pageCount - 1 : targetPage;

                Message msg = handler.obtainMessage(2);
                msg.obj = new ScrollMsgObj(currentPage, dragOffset);
                handler.sendMessage(msg);

                Message msg1 = handler.obtainMessage(3);
                msg1.obj = new SelectedMsgObj(currentPage);
                handler.sendMessage(msg1);
            }
        });
    }

    /**
     * Past one full width, the page shifts and dragOffset is rebased by one width, then the method
     * recurses on the remainder. With width 1080, offset -1200 on page 0 of 3 moves to page 1 and
     * returns -120. At or above width on page 0, and below -width on the last page, the offset is
     * returned unchanged.
     */
    private float clampOffset(float offset) {
        if (offset >= viewWidth) {
            if (currentPage > 0) {
                currentPage--;
                dragOffset -= viewWidth;
                return clampOffset(offset - viewWidth);
            }
        } else if (Math.abs(offset) > viewWidth) {
            if (currentPage == pageCount - 1) {
                return offset;
            } else {
                dragOffset += viewWidth;
                currentPage++;
                return clampOffset(offset + viewWidth);
            }
        }
        return offset;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (!touchEnabled) return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press during the settling animation is refused, so the gesture cannot change
                // dragOffset mid-animation.
                if (animator != null && animator.isRunning())
                    return false;
                // Press start is reported with pressed false and the current page.
                Message msg1 = handler.obtainMessage(1);
                msg1.obj = new UpDownMsgObj(false, currentPage);
                handler.sendMessage(msg1);
                downX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = e.getX() - downX;
                float old = dragOffset;
                old += offsetX;

                // The clamped value goes only to setAnimate; dragOffset itself is not stored on
                // MOVE.
                old = clampOffset(old);
                /**
                 * 设置动画
                 */
                setAnimate(old);
                break;
            case MotionEvent.ACTION_UP:
                float oldOffset = dragOffset;
                oldOffset += e.getX() - downX;

                oldOffset = clampOffset(oldOffset);

                dragOffset = oldOffset;

                // A quarter of the width decides the swipe. With width 1080 the threshold is 270
                // by integer division, so a release at -300 animates from -300 to -1080 towards
                // the next page, and a release at -200 animates back to 0.
                if (dragOffset < -viewWidth / 4) {
                    animator.setFloatValues(dragOffset, -viewWidth);
                    animator.setDuration(250);
                    targetPage = currentPage + 1;
                } else if (dragOffset > viewWidth / 4) {
                    animator.setFloatValues(dragOffset, viewWidth);
                    animator.setDuration(250);
                    targetPage = currentPage - 1;
                } else {
                    animator.setFloatValues(dragOffset, 0);
                    animator.setDuration(250);
                    targetPage = currentPage;
                }

                // Release is reported with pressed true and the unclamped target, which can be -1
                // or pageCount.
                Message msg = handler.obtainMessage(1);
                msg.obj = new UpDownMsgObj(true, targetPage);
                handler.sendMessage(msg);

                animator.start();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
        }
        // Every event that reaches here is passed on as a click and consumed; the early returns
        // skip both.
        v.performClick();
        return true;
    }

    public boolean animateToNext() {
        if (currentPage == pageCount - 1)
            return false;
        // Cancelling a running animation fires its end listener, which settles currentPage first,
        // so the new target is counted from the settled page.
        animator.cancel();
        animator.setFloatValues(dragOffset, -viewWidth);
        animator.setDuration(250);
        targetPage = currentPage + 1;
        animator.start();
        return true;
    }

    @SuppressLint("AnimatorKeep")
    @Keep
    public void setAnimate(float old) {
        // Only dispatch when there is a page to move to in the drag direction
        if (old == 0 || old < 0 && pageCount > currentPage + 1 || old > 0 && currentPage > 0) {
            // A zero offset also resets the stored drag, so the next gesture starts from rest.
            if (old == 0) {
                dragOffset = 0;
            }
            Message msg = handler.obtainMessage(2);
            msg.obj = new ScrollMsgObj(currentPage, old);
            handler.sendMessage(msg);
        }
    }

    public GuideTouchHelper addDownUpListener(OnDownUpHandListener listener) {
        downUpListeners.add(listener);
        return this;
    }

    public GuideTouchHelper addScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
        return this;
    }

    public GuideTouchHelper addSelectedListener(OnSelectedListener listener) {
        selectedListeners.add(listener);
        return this;
    }

    /**
     * Drops every pending dispatch, so queued scroll, press and selection callbacks are never
     * delivered.
     */
    public void clearMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    private static final class UpDownMsgObj {
        boolean pressed;
        int page;

        public UpDownMsgObj(boolean pressed, int page) {
            this.pressed = pressed;
            this.page = page;
        }
    }

    private static final class ScrollMsgObj {
        int page;
        float offset;

        public ScrollMsgObj(int page, float offset) {
            this.page = page;
            this.offset = offset;
        }
    }

    private static final class SelectedMsgObj {
        int page;

        public SelectedMsgObj(int page) {
            this.page = page;
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Only moves the index; no listener is told.
     */
    public void goToLastPage() {
        currentPage = pageCount - 1;
    }

    /**
     * Defaults to one page; the count bounds clampOffset, setAnimate, animateToNext and the
     * end-of-animation clamp.
     */
    public GuideTouchHelper setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Touches reach onTouch only after this call.
     */
    public void attachToView() {
        view.setOnTouchListener(this);
    }

    public interface OnDownUpHandListener {
        void onDownUpHand(boolean pressed, int page);
    }

    public interface OnScrollListener {
        void onScroll(int page, float offset);
    }

    public interface OnSelectedListener {
        void onSelected(int page);
    }

    public interface OnCreatedListener {
        void onCreated(int width, int height);
    }
}
