/*
 * Item decoration that reserves a band of groupHeight pixels above the first item of each group in
 * getItemOffsets and paints the group names in onDrawOver, so they sit over the rows. Group names
 * come from the GroupListener through getGroupName, which screens out the leading header positions
 * and children with no adapter position. The first visible child that has a group gets that
 * group's header pinned at the top; other children get a header only when they start a group. A
 * Builder sets the sizes, colours and typeface of a single instance.
 */
package com.galvonex.common.ui.decoration.sticky;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header above the first item of each group, named by a GroupListener. The header of the
 * group at the top stays pinned until the next group's header pushes it out. The first
 * headerCount positions are not items of any group and get no header.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    /**
     * groupHeight, textSideMargin and headerCount stay 0 unless set through the Builder; with
     * groupHeight 0, no band is reserved and the header has no height.
     */
    private final GroupListener groupListener;
    private final Paint groupPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int groupHeight;
    private int textSideMargin;
    private int headerCount;

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
    }

    private String getGroupName(int position) {
        // NO_POSITION (-1) is what RecyclerView reports for a child without an adapter position,
        // such as one being removed.
        if (position < headerCount || position == RecyclerView.NO_POSITION) {
            return null;
        }
        return groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = getGroupName(position);
        if (name == null) {
            return false;
        }
        // position == headerCount is the first groupable item, so the one before it is never asked
        // for. Example with names A, A, B from headerCount 0: positions 0 and 2 start groups.
        return position == headerCount || !TextUtils.equals(name, getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Makes room for the band right above the item that starts a group.
        if (isFirstInGroup(parent.getChildAdapterPosition(view))) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The band spans the width inside the list's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The state's count bounds the lookup of position + 1 below.
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = getGroupName(position);
            if (name == null) {
                continue;
            }
            // The first visible child carries the pinned header; other children only start a group.
            if (i != 0 && !isFirstInGroup(position)) {
                continue;
            }
            // The band normally sits right above the child, from child.top - groupHeight to
            // child.top. It is never drawn higher than the top of the list, which is what pins the
            // first child's header.
            int bottom = Math.max(groupHeight, child.getTop());
            // Example with groupHeight 40: the first child is the last of its group, with top -30
            // and bottom 20. bottom = max(40, -30) = 40, then 20 < 40 moves it to 20, and the band
            // is drawn from -20 to 20.
            if (i == 0 && position + 1 < itemCount && !TextUtils.equals(name, getGroupName(position + 1))
                    && child.getBottom() < bottom) {
                // The next group's header pushes the pinned one up.
                bottom = child.getBottom();
            }
            c.drawRect(left, bottom - groupHeight, right, bottom, groupPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the text in the band: the text is metrics.bottom - metrics.top high, half of
            // the spare height goes below it, and the baseline sits metrics.bottom above that.
            // Example: band 40 with top -20 and bottom 5 gives a baseline at bottom - 12.5.
            float baseline = bottom - (groupHeight - (metrics.bottom - metrics.top)) / 2f - metrics.bottom;
            // Text starts textSideMargin pixels from the padded left edge.
            c.drawText(name, left + textSideMargin, baseline, textPaint);
        }
    }

    public static class Builder {
        /**
         * Every setter changes this one decoration, and build returns that same instance, so
         * setters called after build still change it.
         */
        private final StickyDecoration decoration;

        private Builder(GroupListener groupListener) {
            decoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        /**
         * The size is in pixels, as Paint takes it.
         */
        public Builder setGroupTextSize(int textSize) {
            decoration.textPaint.setTextSize(textSize);
            return this;
        }

        public Builder setGroupBackground(int color) {
            decoration.groupPaint.setColor(color);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            decoration.textPaint.setTypeface(typeface);
            return this;
        }

        /**
         * The number of leading positions that are not group items, such as the header count of a
         * HeaderAndFooterWrapper.
         */
        public Builder setHeaderCount(int headerCount) {
            decoration.headerCount = headerCount;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
