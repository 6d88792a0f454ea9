/*
 * In this stub the layout takes its heights and switches only from code, because the XML attribute
 * set is passed to FrameLayout alone; TwinklingRefreshLayout itself also reads its own tr_
 * attributes from layout XML.
 */
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

/**
 * Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here
 * serves. Holds one content view (its first child). Pulling the content down past the header
 * height starts a refresh; pulling it up past the bottom height, or (with auto load-more) scrolling
 * it to its end, starts a load-more. The listener is told, and the caller ends each with
 * finishRefreshing or finishLoadmore.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;

    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    private final int touchSlop;
    private final float headHeight;
    private final float maxHeadHeight;
    private final float bottomHeight;
    private final float maxBottomHeight;
    private View content;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean keepIView = true;
    private boolean enableOverScroll = true;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int dragging; // 0 none, 1 down, -1 up
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = DensityUtil.dp2px(context, 80);
        maxHeadHeight = DensityUtil.dp2px(context, 150);
        bottomHeight = DensityUtil.dp2px(context, 60);
        maxBottomHeight = DensityUtil.dp2px(context, 120);
        headerContainer = new FrameLayout(context);
        bottomContainer = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContent(getChildAt(0));
        }
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(bottomContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    private void setContent(View view) {
        content = view;
        content.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (autoLoadMore && enableLoadmore && !loadingMore && !refreshing && !v.canScrollVertically(1)
                        && v.canScrollVertically(-1)) {
                    startLoadMore();
                }
            }
        });
    }

    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
        headerContainer.removeAllViews();
        if (headerView != null) {
            headerContainer.addView(headerView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomView(IBottomView bottomView) {
        this.bottomView = bottomView;
        bottomContainer.removeAllViews();
        if (bottomView != null) {
            bottomContainer.addView(bottomView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** Starts a load-more by itself when the content is scrolled to its end. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Whether the header stays shown while refreshing (true) or slides back at once. */
    public void setEnableKeepIView(boolean keepIView) {
        this.keepIView = keepIView;
    }

    /** Whether a fling past an end of the content bounces; kept, the content's own overscroll shows. */
    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
        if (content != null) {
            content.setOverScrollMode(enableOverScroll && (overScrollTopShow || overScrollBottomShow)
                    ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
        }
    }

    public void setOverScrollTopShow(boolean overScrollTopShow) {
        this.overScrollTopShow = overScrollTopShow;
        setEnableOverScroll(enableOverScroll);
    }

    public void setOverScrollBottomShow(boolean overScrollBottomShow) {
        this.overScrollBottomShow = overScrollBottomShow;
        setEnableOverScroll(enableOverScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = 1;
                    downY = ev.getY();
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                    dragging = -1;
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) * DRAG_RATE;
                if (dragging == 1) {
                    setOffset(Math.max(0, Math.min(dy, maxHeadHeight)));
                    float fraction = offset / headHeight;
                    if (headerView != null) {
                        headerView.onPullingDown(fraction, maxHeadHeight, headHeight);
                    }
                    if (listener != null) {
                        listener.onPullingDown(this, fraction);
                    }
                } else {
                    setOffset(-Math.max(0, Math.min(-dy, maxBottomHeight)));
                    float fraction = -offset / bottomHeight;
                    if (bottomView != null) {
                        bottomView.onPullingUp(fraction, maxBottomHeight, bottomHeight);
                    }
                    if (listener != null) {
                        listener.onPullingUp(this, fraction);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int wasDragging = dragging;
                dragging = 0;
                if (wasDragging == 1) {
                    if (offset >= headHeight) {
                        startRefresh();
                    } else {
                        float fraction = offset / headHeight;
                        if (headerView != null) {
                            headerView.onPullReleasing(fraction, maxHeadHeight, headHeight);
                        }
                        if (listener != null) {
                            listener.onPullDownReleasing(this, fraction);
                        }
                        animateOffset(0, null);
                    }
                } else {
                    if (-offset >= bottomHeight) {
                        startLoadMore();
                    } else {
                        float fraction = -offset / bottomHeight;
                        if (bottomView != null) {
                            bottomView.onPullReleasing(fraction, maxBottomHeight, bottomHeight);
                        }
                        if (listener != null) {
                            listener.onPullUpReleasing(this, fraction);
                        }
                        animateOffset(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows the header and tells the listener to refresh, as a long enough pull does. */
    public void startRefresh() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        animateOffset(keepIView ? headHeight : 0, null);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Shows the footer and tells the listener to load more. */
    public void startLoadMore() {
        if (loadingMore || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        animateOffset(-bottomHeight, null);
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (listener != null) {
            listener.onLoadmore(this);
        }
    }

    /** Ends the refresh: the header finishes and slides back. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                if (headerView != null) {
                    headerView.reset();
                }
                if (listener != null) {
                    listener.onFinishRefresh();
                }
            }
        };
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    animateOffset(0, done);
                }
            });
        } else {
            animateOffset(0, done);
        }
    }

    /** Ends the load-more: the footer finishes and slides back. */
    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                if (bottomView != null) {
                    bottomView.reset();
                }
                if (listener != null) {
                    listener.onFinishLoadmore();
                }
            }
        });
    }

    /** Moves the content by value: positive shows that much header, negative that much footer. */
    private void setOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        setContainerHeight(headerContainer, value > 0 ? Math.round(value) : 0);
        setContainerHeight(bottomContainer, value < 0 ? Math.round(-value) : 0);
    }

    private static void setContainerHeight(View container, int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            container.setLayoutParams(params);
        }
    }

    private void animateOffset(float target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (end != null && !cancelled) {
                    end.run();
                }
            }
        });
        animator.start();
    }
}
