/*
 * Extends ViewPager with timed automatic paging driven by a Handler, optional pausing while a
 * finger is down, and special handling of swipes past the first or last page. resumeAutoScroll
 * queues handler message 0. Each message 0 posts message 1, which moves one page in the set
 * direction and wraps at the ends when cycling is on, then re-queues message 0 after the interval
 * plus the scroller duration. Direction, cycling and border animation are static, so every
 * instance shares them.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AlphaAutoScrollViewPager extends ViewPager {
    // 0 scrolls backward, anything else forward
    private static int direction = 1;
    private static boolean cycleEnabled = true;
    private static boolean borderAnimation = true;

    private Handler handler;
    private long interval = 1500L;
    private boolean stopScrollWhenTouch = true;
    /**
     * Values other than 1 and 2 skip the border handling in dispatchTouchEvent.
     */
    private int slideBorderMode = 0;
    /**
     * The handler sets the scroller to the auto factor before calling startScrolling and back to
     * the swipe factor right after it.
     */
    private double autoScrollDurationFactor = 1.0;
    private double swipeScrollDurationFactor = 1.0;
    private boolean autoScrollActive = false;
    /**
     * Set when a touch stopped auto-scrolling, so the matching ACTION_UP knows to resume it.
     */
    private boolean touchPaused = false;
    private Callback callback;
    private float lastX = 0.0f;
    private float downX = 0.0f;
    /**
     * Stays null if injectScroller's reflection fails, yet resumeAutoScroll and the handler read
     * it.
     */
    private CustomDurationScroller scroller = null;

    public AlphaAutoScrollViewPager(Context ctx) {
        super(ctx);
        init();
    }

    public AlphaAutoScrollViewPager(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    static double getAutoScrollDurationFactor(AlphaAutoScrollViewPager object) {
        return object.autoScrollDurationFactor;
    }

    static long getInterval2(AlphaAutoScrollViewPager object) {
        return object.interval;
    }

    static CustomDurationScroller getScroller(AlphaAutoScrollViewPager object) {
        return object.scroller;
    }

    static double getSwipeScrollDurationFactor(AlphaAutoScrollViewPager object) {
        return object.swipeScrollDurationFactor;
    }

    static void scheduleScroll(AlphaAutoScrollViewPager object, long duration) {
        object.scheduleNextScroll(duration);
    }

    static int getStaticDirection() {
        return AlphaAutoScrollViewPager.direction;
    }

    static boolean isBorderAnimation() {
        return AlphaAutoScrollViewPager.borderAnimation;
    }

    static boolean isCycleEnabled() {
        return AlphaAutoScrollViewPager.cycleEnabled;
    }

    private void init() {
        handler = new MyHandler(this);
        injectScroller();
    }

    /**
     * Removing pending message 0 first means at most one timed step is ever queued, even after
     * repeated resumes.
     */
    private void scheduleNextScroll(long delay) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Replaces ViewPager's private mScroller with a CustomDurationScroller built with ViewPager's
     * own static sInterpolator. Any reflection failure is swallowed, leaving the stock scroller in
     * place.
     */
    private void injectScroller() {
        Class viewPagerClass = ViewPager.class;
        try {
            Field f = viewPagerClass.getDeclaredField("mScroller");
            f.setAccessible(true);
            Field i = viewPagerClass.getDeclaredField("sInterpolator");
            i.setAccessible(true);
            scroller = new CustomDurationScroller(getContext(),
                    (Interpolator) i.get(null));
            f.set(this, scroller);
        } catch (Exception localException) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        // A finger down while auto-scrolling pauses it, and the next ACTION_UP restarts it with a
        // fresh full delay.
        if (stopScrollWhenTouch) {
            if ((action == MotionEvent.ACTION_DOWN) && autoScrollActive) {
                touchPaused = true;
                stopAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && touchPaused) {
                resumeAutoScroll();
            }
        }
        // border mode 2 hands the swipe to the parent, mode 1 jumps to the opposite end
        if ((slideBorderMode == 2)
                || (slideBorderMode == 1)) {

            // lastX tracks the latest event and downX the press point, so downX <= lastX means a
            // drag to the right, toward earlier pages.
            lastX = ev.getX();

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = lastX;
            }

            int current = getCurrentItem();

            PagerAdapter adapter = getAdapter();

            int pageCount = (adapter == null) ? 0 : adapter.getCount();

            // True when dragging toward an earlier page while on the first page, or toward a later
            // page while on the last. With no adapter, pageCount is 0 and only the first clause
            // can match.
            if (((current == 0) && (downX <= lastX))
                    || ((current == pageCount - 1) && (downX >= lastX))) {

                // There is no null check here or in startScrolling, so setCallback must be called
                // before border modes or auto-scroll are used.
                callback.onBeforeScroll();

                if (slideBorderMode == 2) {
                    getParent()
                            .requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Mode 1 mirrors the position: with 5 pages, index 0 jumps to 4 and index
                        // 4 to 0. A single page would map to itself, so it is skipped.
                        setCurrentItem(pageCount - current - 1,
                                AlphaAutoScrollViewPager.isBorderAnimation());
                    }
                    getParent()
                            .requestDisallowInterceptTouchEvent(true);
                }

                return super.dispatchTouchEvent(ev);
            }
        }

        // Outside the border cases the parent is blocked from intercepting, so enclosing scroll
        // containers don't take horizontal drags.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public int getDirection() {
        return AlphaAutoScrollViewPager.direction == 0 ? 0 : 1;
    }

    public long getInterval() {
        return interval;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * The page change happens in a later handler pass for message 1, not inside this call.
     */
    public void startScrolling() {
        callback.onBeforeScroll();
        handler.sendEmptyMessageDelayed(1, 0L);
    }

    /**
     * The delay is interval + duration / autoFactor * swipeFactor, evaluated left to right and
     * truncated. With interval 1500, a duration of 600 and factors 3 and 1, the first step comes
     * after 1500 + 200 = 1700 ms.
     */
    public void resumeAutoScroll() {
        autoScrollActive = true;
        scheduleNextScroll((long) (interval + scroller.getDuration()
                / autoScrollDurationFactor * swipeScrollDurationFactor));
    }

    /**
     * Only the pending timed step is dropped; a message 1 that was already posted still moves the
     * page.
     */
    public void stopAutoScroll() {
        autoScrollActive = false;
        handler.removeMessages(0);
    }

    public void setAutoScrollDurationFactor(double factor) {
        autoScrollDurationFactor = factor;
    }

    public void setBorderAnimation(boolean animation) {
        AlphaAutoScrollViewPager.borderAnimation = animation;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCycle(boolean cycle) {
        AlphaAutoScrollViewPager.cycleEnabled = cycle;
    }

    public void setDirection(int direction) {
        AlphaAutoScrollViewPager.direction = direction;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int mode) {
        slideBorderMode = mode;
    }

    public void setStopScrollWhenTouch(boolean scrollWhenTouch) {
        stopScrollWhenTouch = scrollWhenTouch;
    }

    public void setSwipeScrollDurationFactor(double factor) {
        swipeScrollDurationFactor = factor;
    }

    public interface Callback {
        void onBeforeScroll();
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the pager alive, and case 0 stops
         * rescheduling once the pager is collected.
         */
        private final WeakReference<AlphaAutoScrollViewPager> pagerRef;

        public MyHandler(AlphaAutoScrollViewPager ref) {
            pagerRef = new WeakReference(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 0: auto-scroll step and reschedule, what 1: move by one page
            switch (msg.what) {
                case 0:
                    AlphaAutoScrollViewPager pager = pagerRef.get();

                    if (pager == null) {
                        break;
                    }

                    AlphaAutoScrollViewPager.getScroller(pager).setScrollDurationFactor(
                            AlphaAutoScrollViewPager
                                    .getAutoScrollDurationFactor(pager));
                    pager.startScrolling();
                    AlphaAutoScrollViewPager.getScroller(pager).setScrollDurationFactor(
                            AlphaAutoScrollViewPager
                                    .getSwipeScrollDurationFactor(pager));
                    // Rescheduling from inside each step keeps paging going until stopAutoScroll
                    // removes message 0.
                    AlphaAutoScrollViewPager.scheduleScroll(pager,
                            AlphaAutoScrollViewPager.getInterval2(pager)
                                    + AlphaAutoScrollViewPager.getScroller(
                            pager).getDuration());
                    break;
                case 1:
                    AlphaAutoScrollViewPager pager2 = pagerRef.get();
                    PagerAdapter adapter = pager2.getAdapter();
                    int itemCount = 1;
                    int currentItem = pager2.getCurrentItem();

                    if (adapter != null) {
                        itemCount = adapter.getCount();
                    } else {
                        break;
                    }

                    // With zero or one page there is nothing to move to, so the step is skipped.
                    if (itemCount <= 1) {
                        break;
                    }

                    if (AlphaAutoScrollViewPager.getStaticDirection() == 0) {
                        currentItem--;
                    } else {
                        currentItem++;
                    }

                    // Wraps happen only when cycling is on: with 4 pages, going back from 0 lands
                    // on 3, and going forward from 3 lands on 0. Without cycling the pager stays
                    // on the end page.
                    if (currentItem < 0) {
                        if (AlphaAutoScrollViewPager.isCycleEnabled()) {
                            pager2.setCurrentItem(itemCount - 1,
                                    AlphaAutoScrollViewPager.isBorderAnimation());
                        }
                        break;
                    }

                    if (currentItem == itemCount) {
                        if (AlphaAutoScrollViewPager.isCycleEnabled()) {
                            pager2.setCurrentItem(0,
                                    AlphaAutoScrollViewPager.isBorderAnimation());
                        }
                        break;
                    }
                    // Ordinary steps always animate, while wraps follow borderAnimation.
                    pager2.setCurrentItem(currentItem, true);
                    break;
            }
        }
    }
}
