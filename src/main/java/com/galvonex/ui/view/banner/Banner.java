/*
 * Wraps a ViewPager2 that fills the frame and forwards each page callback to an optional
 * IndicatorView laid over it. Auto play is one Runnable on the view's message queue: startAutoPlay
 * posts it, and each run turns one page and posts itself again. Every other path that posts it
 * removes any pending post first, so at most one is queued. The playing flag decides whether
 * touches, data changes and attaching post it again, while autoPlay only gates startAutoPlay. An
 * adapter data observer keeps the indicator's dot count in step with the items.
 */
package com.galvonex.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 轮播图：ViewPager2 翻页，底部居中一个圆点指示器；开启自动播放后每隔一段时间翻到下一页，
 * 最后一页之后回到第一页，手指按住时暂停。
 */
public class Banner extends FrameLayout {

    /**
     * Milliseconds between page turns until setAutoPlayInterval changes it.
     */
    private static final long DEFAULT_INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private IndicatorView indicator;
    private RecyclerView.Adapter<?> adapter;
    private boolean autoPlay;
    private long autoPlayInterval = DEFAULT_INTERVAL;
    /**
     * Set by startAutoPlay and cleared by stopAutoPlay; it stays set while the view is detached or
     * touched, so the timer can resume afterwards.
     */
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            // Ends the chain when play was stopped or there is nothing to turn to; onDataChanged
            // posts it again once the adapter reports new items.
            if (!playing || count <= 1) {
                return;
            }
            // With 3 pages on page 2, next is 3: 3 % 3 gives page 0, and 3 < 3 is false, so it
            // jumps without animation; from page 0, next is 1 and it scrolls smoothly.
            int next = viewPager.getCurrentItem() + 1;
            // Back to the first page without the long scroll over all pages.
            viewPager.setCurrentItem(next % count, next < count);
            postDelayed(this, autoPlayInterval);
        }
    };

    /**
     * Insertions, removals and whole-data changes each refresh the indicator and restart the wait,
     * so new data gets a full interval.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    public Banner(@NonNull Context context) {
        this(context, null);
    }

    public Banner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Moves the observer from the old adapter to the new one so a replaced adapter stops
        // updating this banner; null leaves zero items.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Runs even for null, so the indicator hides and a running timer restarts for the new
        // data.
        onDataChanged();
    }

    /**
     * Shows the indicator at the bottom centre, in place of the one set before.
     */
    public void setIndicator(IndicatorView indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        if (indicator != null) {
            int margin = (int) (8 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = margin;
            addView(indicator, params);
            // Sizes the new indicator to the current data at once, because it missed earlier
            // data-change calls.
            indicator.updateIndicator(getItemCount(), viewPager.getCurrentItem());
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void setAutoPlayInterval(long autoPlayInterval) {
        // A new interval takes effect at once only while playing; otherwise the next startAutoPlay
        // uses it.
        this.autoPlayInterval = autoPlayInterval;
        if (playing) {
            stopAutoPlay();
            startAutoPlay();
        }
    }

    /**
     * Starts turning pages if auto play is on; does nothing otherwise.
     */
    public void startAutoPlay() {
        if (!autoPlay) {
            return;
        }
        // Removing first keeps a repeated call from queuing a second Runnable, which would turn
        // pages twice per interval.
        removeCallbacks(nextPage);
        playing = true;
        postDelayed(nextPage, autoPlayInterval);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(nextPage);
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void onDataChanged() {
        if (indicator != null) {
            indicator.updateIndicator(getItemCount(), viewPager.getCurrentItem());
        }
        if (playing) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, autoPlayInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down cancels the pending turn so the page does not move under the user; lifting
        // or cancelling restarts a full interval if play is still on.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && playing) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, autoPlayInterval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, autoPlayInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn while off screen; playing stays set, so onAttachedToWindow can
        // restart it.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
