package com.galvonex.web.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ocrm.im.R;

/**
 * Wraps the web view of a file preview under a collapsing header (the title bar drawn above it).
 * Dragging the content up collapses the header by the drag distance, dragging down at the top of
 * the content expands it again; the listener gets the offset (0 = expanded, range = collapsed), the
 * end of each drag, and taps. While expanded at the top of the content, the content is padded by
 * the part of the header still shown, so the header covers nothing.
 */
public class WebFileNestedHeaderLayout extends FrameLayout {

    public interface Listener {
        void onOffsetChanged(int offset, int range);

        void onGestureSettled();

        void onClickToggle();
    }

    private static final long SNAP_DURATION_MS = 200L;

    private final int touchSlop;
    @Nullable
    private View content;
    @Nullable
    private Listener listener;
    @Nullable
    private ValueAnimator animator;
    private int headerHeight;
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean topPaddingApplied;

    public WebFileNestedHeaderLayout(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the content (the web view, already detached from its parent) as the only child.
     */
    public void setup(@NonNull View content) {
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = Math.max(0, headerHeight);
        if (offset > this.headerHeight) {
            setOffset(this.headerHeight);
        }
    }

    /**
     * Pads the content by the visible part of the header while the content is at its top.
     */
    public void ensureTopPadding() {
        if (content == null || isContentScrolled()) {
            return;
        }
        topPaddingApplied = true;
        int padding = Math.max(0, headerHeight - offset);
        if (content.getPaddingTop() != padding) {
            content.setPadding(content.getPaddingLeft(), padding, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    public boolean isHeaderPadded() {
        return content != null && content.getPaddingTop() > 0;
    }

    public boolean isExpanded() {
        return offset <= 0;
    }

    /**
     * True when the content (its inner scrolling web view when there is one) is not at its top.
     */
    public boolean isContentScrolled() {
        View scroll = scrollingView();
        return scroll != null && scroll.canScrollVertically(-1);
    }

    /**
     * Moves the header fully in or out, to the nearer end.
     */
    public void settleHeader() {
        snapHeader(offset < headerHeight / 2, true);
    }

    public void snapHeader(boolean visible, boolean animate) {
        int target = visible ? 0 : headerHeight;
        cancelAnimation();
        if (!animate || target == offset) {
            setOffset(target);
            return;
        }
        ValueAnimator snap = ValueAnimator.ofInt(offset, target);
        snap.setDuration(SNAP_DURATION_MS);
        snap.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        animator = snap;
        snap.start();
    }

    /**
     * The events always reach the content, so the page scrolls as usual; the drag only moves the
     * header along.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int dy = (int) (lastY - y);
                    // Up (dy > 0) collapses; down expands only once the content is back at its top.
                    if (dy > 0 || !isContentScrolled()) {
                        setOffset(Math.max(0, Math.min(headerHeight, offset + dy)));
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (dragging) {
                        listener.onGestureSettled();
                    } else {
                        listener.onClickToggle();
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    listener.onGestureSettled();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    private void setOffset(int newOffset) {
        if (newOffset == offset) {
            return;
        }
        offset = newOffset;
        if (isHeaderPadded() || topPaddingApplied) {
            ensureTopPadding();
        }
        if (listener != null) {
            listener.onOffsetChanged(offset, headerHeight);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Nullable
    private View scrollingView() {
        if (content == null) {
            return null;
        }
        View inner = content.findViewById(R.id.web_merge_wv);
        return inner != null ? inner : content;
    }
}
