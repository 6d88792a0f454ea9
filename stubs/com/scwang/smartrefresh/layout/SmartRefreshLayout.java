/*
 * Handles only pulling down to refresh, with one header and one content view. The library also
 * takes a footer and supports pulling up to load more, which this stub lacks, so
 * ScrollBoundaryDecider.canLoadMore is never asked here.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves.
 * Lays out an optional header (a child that is a RefreshHeader) above its content (the other
 * child). Pulling the content down from its top moves both; released past the header's height it
 * starts a refresh and tells the listener, and finishRefresh slides them back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private ScrollBoundaryDecider decider = new ScrollBoundaryDeciderAdapter();
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    private int headerHeight() {
        View view = header == null ? null : header.getView();
        int height = view == null ? 0 : view.getMeasuredHeight();
        if (height <= 0) {
            height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getResources().getDisplayMetrics()));
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                LayoutParams lp = child.getLayoutParams();
                int childHeight = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                        || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                    child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
                }
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height
                : maxHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header != null && child == header.getView()) {
                // the header sits just above the content and moves down with it
                child.layout(0, top + offset - child.getMeasuredHeight(), child.getMeasuredWidth(), top + offset);
            } else {
                child.layout(left, top + offset, left + child.getMeasuredWidth(), top + offset + child.getMeasuredHeight());
            }
        }
    }

    public void setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.decider = decider == null ? new ScrollBoundaryDeciderAdapter() : decider;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    return;
                }
                int wait = header == null ? 0 : header.onFinish(SmartRefreshLayout.this, success);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateOffset(0, new Runnable() {
                            @Override
                            public void run() {
                                refreshing = false;
                            }
                        });
                    }
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && decider.canRefresh(content)) {
                    dragging = true;
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int height = headerHeight();
        int maxDrag = height * 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The drag here is linear at half the finger's travel and stops hard at twice the
                // header height. The library instead damps the drag along a curve, so the header
                // slows as it nears its limit.
                setOffset(Math.max(0, Math.min(Math.round((ev.getY() - downY) * DRAG_RATE), maxDrag)));
                if (header != null) {
                    header.onMoving(true, offset / (float) height, offset, height, maxDrag);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= height) {
                    refreshing = true;
                    if (header != null) {
                        header.onReleased(this, height, maxDrag);
                    }
                    animateOffset(height, null);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    animateOffset(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    private void animateOffset(int target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        final int height = headerHeight();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
                if (header != null) {
                    header.onMoving(false, offset / (float) height, offset, height, height * 2);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null && !cancelled) {
                    end.run();
                }
            }
        });
        animator.start();
    }
}
