/*
 * Factory methods for the decorations of single-line selection lists. Three of them build
 * horizontal dividers that share MyVisibilityProvider's rule for hiding leading and trailing
 * dividers, and they differ in color, thickness and margins. createStickyDecoration instead draws
 * bold group headers from a GroupListener and passes startHideCount as its header count. Colors
 * resolve through SkinManager, so they follow the current skin.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.decoration.sticky.GroupListener;
import com.galvonex.common.ui.decoration.sticky.StickyDecoration;
import com.galvonex.common.util.ConvertUtils;

/**
 * 单行选择列表样式
 */
public class SelectHorizontalItemDecoration {

    public static RecyclerView.ItemDecoration createDividerDecoration(Context context, int startHideCount, int endHideCount) {
        // Full-width lines in the timeline separator color, common_bg_frame_line thick.
        return new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_timeline))
                .visibilityProvider(new MyVisibilityProvider(startHideCount, endHideCount))
                .sizeResId(R.dimen.common_bg_frame_line)
                .build();
    }

    public static RecyclerView.ItemDecoration createStickyDecoration(Context context, int startHideCount, GroupListener groupListener) {
        // Fixed sizes converted to pixels: a 44 dp group height, 16 sp text and a 16 dp side
        // margin.
        return StickyDecoration.Builder
                .init(groupListener)
                .setGroupHeight(ConvertUtils.dp2px(44))
                .setGroupTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1))
                .setGroupTextSize(ConvertUtils.sp2px(16))
                .setGroupBackground(SkinManager.INSTANCE.getColor(R.color.background_common_2))
                .setTextSideMargin(ConvertUtils.dp2px(16))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setHeaderCount(startHideCount)
                .build();
    }

    public static RecyclerView.ItemDecoration createFramedDecoration(Context context, int startHideCount, int endHideCount) {
        // The same hiding rule, with lines inset dp60 on the left and dp0 on the right, in the
        // light separator color.
        return new HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.dp60, R.dimen.dp0)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_common_light))
                .visibilityProvider(new MyVisibilityProvider(startHideCount, endHideCount))
                .sizeResId(R.dimen.common_bg_frame_line1)
                .build();
    }

    public static RecyclerView.ItemDecoration createDecorationWithMargin(Context context, int startHideCount, int endHideCount, int marginSizeRes) {
        // Margins come from MyMarginProvider, which resolves marginSizeRes each time a divider is
        // drawn.
        return new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_common_light))
                .visibilityProvider(new MyVisibilityProvider(startHideCount, endHideCount))
                .marginProvider(new MyMarginProvider(context, marginSizeRes))
                .sizeResId(R.dimen.common_bg_frame_line1)
                .build();
    }

    /**
     * Hides the dividers of the first startHideCount items and of every position from itemCount -
     * endHideCount - 1 onward.
     */
    private static class MyVisibilityProvider implements FlexibleDividerDecoration.VisibilityProvider {

        private int leadingSize;
        private int trailingSize;

        public MyVisibilityProvider(int startHideCount, int endHideCount) {
            this.leadingSize = startHideCount;
            this.trailingSize = endHideCount;
        }

        @Override
        public boolean shouldHideDivider(int position,
                         RecyclerView parent) {
            if (leadingSize != 0 && position < leadingSize) {
                return true;
            }

            // Without a RecyclerView or an adapter the count is 0, so every non-negative position
            // is hidden by the last check.
            int showTrailingIndex = parent != null && parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;

            // Worked example: with 10 items, start 2 and end 1, positions 0 and 1 are hidden by
            // the leading check. Position 8 is hidden here and 9 below, leaving 2 to 7 visible.
            // With end 0, only position 9 is hidden here, so the last item never gets a divider.
            if (position == showTrailingIndex - trailingSize - 1) {
                return true;
            }

            if (position >= showTrailingIndex - trailingSize) {
                return true;
            }

            return false;
        }
    }

    /**
     * The left margin is always 0; the right margin is marginSize as a pixel offset.
     */
    private static class MyMarginProvider implements HorizontalDividerItemDecoration.MarginProvider {

        private Context context;
        private int marginSize;

        public MyMarginProvider(Context context, int marginSize) {
            this.context = context;
            this.marginSize = marginSize;
        }

        @Override
        public int dividerLeftMargin(int i, RecyclerView recyclerView) {
            return 0;
        }

        @Override
        public int dividerRightMargin(int i, RecyclerView recyclerView) {
            // marginSize must be a dimension resource id, not a pixel value, since it is looked up
            // on every call.
            return context.getResources().getDimensionPixelOffset(marginSize);
        }
    }
}
