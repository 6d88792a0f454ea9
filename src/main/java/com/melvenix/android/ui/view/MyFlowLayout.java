/*
 * Measures and places its visible children in rows: each child goes to the right of the previous
 * one, and a new row starts once the next child's width plus margins would pass the inner width.
 * onMeasure and onLayout walk the children in the same order with a matching wrap test, so the
 * rows measured are the rows laid out. GONE children take no space in either pass. Rows stack with
 * no gap between them, and each is as tall as its tallest child with margins.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child no longer fits, like
 * words of a text (the job tags).
 */
public class MyFlowLayout extends ViewGroup {

    public MyFlowLayout(Context context) {
        super(context);
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the room for children inside the horizontal padding. It can be negative for a
        // narrow spec, which is why Math.max(0, ...) is applied below.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width sets no limit, so this pass never wraps and all children are
        // measured as one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A MATCH_PARENT width is measured as "as wide as the text", so tags can share a line.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child may be no wider than a whole row (AT_MOST), so a single tag longer than a
            // row is measured to the row's width.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
            // A fixed height in the child's params is used exactly. MATCH_PARENT and WRAP_CONTENT
            // both fall back to the child's natural height.
            int childHeightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Take an inner width of 300 and tags 120, 120 and 120 wide: 0 + 120 and 120 + 120
            // fit, but 240 + 120 = 360 > 300 starts a second row. The lineWidth > 0 check keeps an
            // oversized child on an empty row instead of leaving that row blank.
            if (!unbounded && lineWidth > 0 && lineWidth + w > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // This closes the last row, which the loop never flushes. With no visible children both
        // sums stay 0 and only the padding is measured.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // resolveSize keeps the wanted size within an AT_MOST limit and takes the given size for
        // EXACTLY.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge of the content in the view's own coordinates, since l and r are
        // in the parent's.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The wrap rule mirrors onMeasure, with x at the left padding standing for an empty
            // row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins are part of the slot w by h, but the child itself is placed inside them.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass, so foreign params are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), and every child can be cast to
        // MarginLayoutParams in the passes above.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
