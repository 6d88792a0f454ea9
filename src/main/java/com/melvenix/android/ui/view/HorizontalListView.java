/*
 * Builds one child view per adapter item whenever the data changes, measures each at its natural
 * width, and lays them out left to right, shifted left by scrollOffset. Scrolling re-lays the
 * children rather than scrolling the view itself. Touch goes through a GestureDetector: drags move
 * the offset directly, while flings and scrollTo drive an OverScroller whose positions
 * computeScroll applies each frame. The offset is kept between 0 and maxOffset, which comes from
 * the content width measured in onMeasure.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out from left to right, e.g. the row of picked persons above a person picker. It
 * takes a ListAdapter like a ListView; the row scrolls sideways by touch, and taps on an item
 * go to the OnItemClickListener. All items are kept as views: the lists it shows are short.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * How far the row is scrolled, in pixels from its start.
     */
    private int scrollOffset;
    /**
     * This is the sum of the child widths plus the dividers, set in onMeasure. Until the first
     * measure it is 0, so the row cannot scroll.
     */
    private int contentWidth;
    private int dividerWidth;
    /**
     * It starts true so that the first measure builds the children.
     */
    private boolean dataChanged = true;

    /**
     * Any data change only marks the children stale; they are rebuilt at the next measure.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch catches the row. Returning true is needed for
                // the detector to report the scrolls and flings that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the content left.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has a negative velocityX but
                // must raise the offset.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index equals the adapter position, because rebuildChildren
                        // adds one child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter from marking this view stale.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at the position is in view.
     */
    @Override
    public void setSelection(int position) {
        // Posted so that it runs after any pending layout has placed the children. Positions
        // without a child are ignored.
        post(() -> {
            if (position < 0 || position >= getChildCount()) {
                return;
            }
            View child = getChildAt(position);
            // getLeft already includes the -scrollOffset shift, so adding it back gives the
            // child's place in the content. With offset 100, a child at -30 starts at 70 and
            // triggers scrollTo(70). With a visible width of 300, a child ending at 450 triggers
            // scrollTo(150).
            int left = child.getLeft() + scrollOffset - getPaddingLeft();
            int right = left + child.getWidth();
            int visible = getWidth() - getPaddingLeft() - getPaddingRight();
            if (left < scrollOffset) {
                scrollTo(left);
            } else if (right > scrollOffset + visible) {
                scrollTo(right - visible);
            }
        });
    }

    /**
     * Scrolls smoothly to the given offset from the start of the row; past the end it stops at
     * the end.
     */
    public void scrollTo(int x) {
        int target = Math.max(0, Math.min(x, maxOffset()));
        scroller.forceFinished(true);
        // Uses the scroller's default duration, starting from the current offset.
        scroller.startScroll(scrollOffset, 0, target - scrollOffset, 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes over the gesture only once the detector has turned a move into a scroll, so taps
        // still reach the children.
        return gestureDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dataChanged) {
            rebuildChildren();
        }
        // Children may be at most as tall as the inner height, unless the parent gives no limit.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int tallest = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
        if (getChildCount() > 1) {
            // There are n-1 gaps: widths 50, 60 and 70 with an 8 px divider give 196.
            contentWidth += dividerWidth * (getChildCount() - 1);
        }
        // Unless the height is exact, the row wraps to its tallest child plus padding, capped by
        // an AT_MOST limit.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = tallest + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-clamps the offset after size or content changes, for example when removed items
        // shrink contentWidth.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset()));
        layoutChildren();
    }

    private void rebuildChildren() {
        dataChanged = false;
        // Views are removed and added in layout, so no new layout is requested during measure.
        // Each item view is created fresh, with no convert view.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    private void layoutChildren() {
        int x = getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, top, x + width, top + child.getMeasuredHeight());
            x += width + dividerWidth;
        }
    }

    /**
     * Space in pixels between two items.
     */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    private void scrollBy(int dx) {
        setOffset(scrollOffset + dx);
    }

    private void setOffset(int offset) {
        // The relayout is skipped when the clamped value is unchanged, for example when dragging
        // past either end.
        int bounded = Math.max(0, Math.min(offset, maxOffset()));
        if (bounded != scrollOffset) {
            scrollOffset = bounded;
            layoutChildren();
            invalidate();
        }
    }

    private int maxOffset() {
        // Content of 500 px in a 320 px row with 10 px padding on each side gives 500 - 300 = 200.
        // Content narrower than the row gives 0.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }
}
