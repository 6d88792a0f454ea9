/*
 * Wraps its children into rows. onMeasure and onLayout both walk the visible children in order and
 * use the same break rule: a child opens a new row when adding it, plus childSpacing, to a
 * non-empty row would go past the available width. That rule gives a child wider than the
 * available width a row of its own, rather than leaving it unplaced. The measured height is the
 * sum of the row heights, with rowSpacing only between rows, plus padding. The width is the widest
 * row plus padding, unless the parent fixed it. Every child must carry MarginLayoutParams; the
 * layout-params overrides at the end make sure of that.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * (quick expression chips, tags). childSpacing is the gap between two children of a row,
 * rowSpacing the gap between rows. setLimitMeasureMaxWidth caps the width the rows may use.
 */
public class FlowLayout1 extends ViewGroup {

    /**
     * In pixels, 0 by default; it only goes between neighbours in a row, never before a row's
     * first child.
     */
    private int childSpacing;
    private int rowSpacing;
    private int limitMeasureMaxWidth;

    public FlowLayout1(Context context) {
        super(context);
    }

    public FlowLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        // Both the measure and the layout pass read this value, so it takes a full layout to
        // apply.
        requestLayout();
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    /** The widest the rows may be, in pixels; 0 for no limit besides the parent's. */
    public void setLimitMeasureMaxWidth(int limitMeasureMaxWidth) {
        this.limitMeasureMaxWidth = limitMeasureMaxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED gives no bound, so without a limit every child fits on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        if (limitMeasureMaxWidth > 0) {
            // The cap applies in every mode. Example: the parent gives EXACTLY 1080 and the limit
            // is 600; rows wrap at 600 minus padding, yet the measured width stays 1080.
            maxWidth = Math.min(maxWidth, limitMeasureMaxWidth);
        }
        // Subtracting padding from Integer.MAX_VALUE cannot overflow.
        int available = maxWidth - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is 0, so each child is measured against the parent's spec less padding and
            // margins, not against the capped width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = childWidthWithMargins(child);
            int childHeight = childHeightWithMargins(child);
            // A row's first child takes no leading spacing. Example: available 300, spacing 10,
            // children 120 wide. The first needs 120, the second 250, and the third 380, which is
            // over 300, so it starts a new row.
            int needed = rowWidth == 0 ? childWidth : rowWidth + childSpacing + childWidth;
            // The rowWidth > 0 guard keeps an oversized child on the row it starts, instead of
            // opening an empty row ahead of it.
            if (rowWidth > 0 && needed > available) {
                // The firstRow flag keeps spacing off the top. Example: rows 40 and 50 high with
                // rowSpacing 8 give 98 before padding.
                height += (firstRow ? 0 : rowSpacing) + rowHeight;
                firstRow = false;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, childHeight);
            }
        }
        // Closes the last open row; with no visible child, rowWidth stays 0 and the height is
        // padding only.
        if (rowWidth > 0) {
            height += (firstRow ? 0 : rowSpacing) + rowHeight;
            usedWidth = Math.max(usedWidth, rowWidth);
        }

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // EXACTLY takes the parent's size; in the other modes the width shrinks to the widest row
        // but never past maxWidth.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else if (maxWidth != Integer.MAX_VALUE) {
            width = Math.min(width, maxWidth);
        }
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize fits the summed height to the height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows wrap at the width actually given, which may differ from the one offered during
        // measure.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        if (limitMeasureMaxWidth > 0) {
            // The same cap as in onMeasure, less padding, so rows break where the measured height
            // expects them to.
            available = Math.min(available, limitMeasureMaxWidth - getPaddingLeft() - getPaddingRight());
        }
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = childWidthWithMargins(child);
            int childHeight = childHeightWithMargins(child);
            // The same break rule as in onMeasure; x returns to 0 at each row start, so spacing is
            // never added there.
            if (x > 0 && x + childSpacing + childWidth > available) {
                y += rowHeight + rowSpacing;
                x = 0;
                rowHeight = 0;
            } else if (x > 0) {
                x += childSpacing;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The margins offset the child inside its cell; childWidth includes them, so the next
            // x steps past the right margin.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    /**
     * The cast holds because checkLayoutParams turns away any params that are not
     * MarginLayoutParams.
     */
    private static int childWidthWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int childHeightWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes addView replace the params through
        // generateLayoutParams(LayoutParams), so the casts above hold for every child.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are copied when present; plain params keep their width and height with zero
        // margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
