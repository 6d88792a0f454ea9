/*
 * A scrolling wheel picker built on a RecyclerView, where the item resting in a fixed centre slot
 * counts as selected. Callers fill a Params object, pass it to setParams, and then call build(),
 * which inflates the layout, sizes the list and attaches the snap helper, scroll listener and
 * inner adapter. PointSnapHelper stops scrolls with an item's centre on the slot. OnScrollListener
 * scales and recolours items by their distance from the slot. Both signal the shared handler,
 * which reports getSelectedPos to the listener. In loop mode the list reports Integer.MAX_VALUE
 * items and maps each position back into the caller's item range.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class TimePicker extends FrameLayout {

    /**
     * Receives message 0, posted 20 ms after a fling or after scrolling goes idle. It reads the
     * current position only when the message runs, so the listener sees where the list came to
     * rest.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (params.listener != null) {
                params.listener.onItemSelected(getSelectedPos());
            }
            return true;
        }
    });

    /**
     * Must be set before build() and before any scroll or position method runs, since all of them
     * read it without a null check.
     */
    private Params params;

    public TimePicker(@NonNull Context context) {
        super(context);
    }

    public TimePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePicker(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A ratio of 1 gives color1 and 0 gives color2. Each channel is mixed linearly, e.g. red 200
     * and 0 at ratio 0.25 gives 50.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return (((int) a & 0xff) << 24) | (((int) r & 0xff) << 16) | (((int) g & 0xff) << 8) | ((int) b & 0xff);
    }

    /**
     * Calling build() again removes the old views, so a rebuild after changing params starts from
     * a fresh layout.
     */
    public void build() {
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.picker_layout, this, false);

        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int oneItemHeightPx = TimePicker.dpToPx(getContext(), params.itemHeightDp);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Example: 40dp at density 2 is 80px per item, so visibleCount 5 gives a 400px tall list.
        recyclerView.getLayoutParams().height = oneItemHeightPx * params.visibleCount;
        recyclerView.setClipToPadding(false);
        // The top padding is centerIndex items and the bottom padding is the remaining slots. With
        // clipToPadding off, this lets the first and last items scroll into the centre slot while
        // still drawing in the padding.
        recyclerView.setPadding(0, oneItemHeightPx * params.centerIndex, 0, oneItemHeightPx * (params.visibleCount - params.centerIndex - 1));
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // This is the y of the centre slot's midpoint, counted from the list's top edge. With 80px
        // items and centerIndex 2 it is 40 + 160 = 200.
        int centerY = oneItemHeightPx / 2 + params.centerIndex * oneItemHeightPx;
        PointSnapHelper pointSnapHelper = new PointSnapHelper();
        pointSnapHelper.setCenterOffset(centerY);
        pointSnapHelper.setHandler(handler);
        pointSnapHelper.attachToRecyclerView(recyclerView);
        OnScrollListener onScrollListener = new OnScrollListener();
        onScrollListener.setCenterY(centerY);
        recyclerView.addOnScrollListener(onScrollListener);

        AdapterInner adapterInner = new AdapterInner();
        recyclerView.setAdapter(adapterInner);
        if (params.loop) {
            // Starts near the middle of the huge range, on a multiple of the item count, so
            // position % count is 0. With 60 items, 1073741823 % 60 is 3, so it starts at
            // 1073741820.
            recyclerView.scrollToPosition(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % params.adapter.getItemCount()));
        }

        View textContainer = view.findViewById(R.id.picker_item);
        // The fixed centre overlay is 8dp taller than a list item.
        int centerItemHeight = TimePicker.dpToPx(getContext(), params.itemHeightDp + 8);
        textContainer.setMinimumHeight(centerItemHeight);
        textContainer.getLayoutParams().height = centerItemHeight;

        int oneItemPx = TimePicker.dpToPx(getContext(), params.itemHeightDp);
        int centerY2 = oneItemPx / 2 + params.centerIndex * oneItemPx;
        // Shifts the overlay so its midpoint meets centerY2. With 80px items, 96px overlay and
        // centerIndex 2: 200 - 48 = 152.
        view.findViewById(R.id.picker_item_container).setTranslationY(centerY2 - centerItemHeight / 2);

        TextView tvValue = textContainer.findViewById(R.id.tv_value);
        TextView tvUnit = textContainer.findViewById(R.id.tv_unit_place_holder);

        tvValue.setTextColor(params.selectedColor);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.textSize);
        // INVISIBLE keeps the value view's layout space without drawing it, so only the unit text
        // shows in the overlay.
        tvValue.setVisibility(View.INVISIBLE);
        tvValue.setText("55");

        tvUnit.setTextColor(params.selectedColor);
        tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.unitTextSize);
        tvUnit.setText(null);
        if (params.unitResId != 0) {
            tvUnit.setText(params.unitResId);
        }
    }

    /**
     * In loop mode the target is offset from the same count-aligned base that build() uses, so pos
     * lands on the item with index pos near the middle of the range.
     */
    public void scrollToPos(int pos) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (params.loop) {
            int count = params.adapter.getItemCount();

            int startPos = Integer.MAX_VALUE / 2;

            recyclerView.scrollToPosition(startPos - (startPos % count) + pos);
        } else {
            recyclerView.scrollToPosition(pos);
        }
    }

    public void smoothScrollToPos(int pos) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (params.loop) {
            int count = params.adapter.getItemCount();

            int startPos = Integer.MAX_VALUE / 2;

            recyclerView.smoothScrollToPosition(startPos - (startPos % count) + pos);
        } else {
            recyclerView.smoothScrollToPosition(pos);
        }
    }

    /**
     * Reads the first visible adapter position and takes it modulo the caller's count, so loop
     * positions map back into 0 to count-1. Without loop, a valid position is returned unchanged.
     */
    public int getSelectedPos() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return position % params.adapter.getItemCount();
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }

    public interface Adapter {
        int getItemCount();

        void onBindView(TextView tv, int pos);
    }

    /**
     * A mutable bag of settings read directly by the picker and its inner classes. Its fields are
     * package-private and filled through the setters.
     */
    public static class Params {
        //  item高度(dp)
        int itemHeightDp;
        Adapter adapter;
        boolean loop;
        //  可视数目
        int visibleCount;
        /**
         * The zero-based slot among visibleCount where the selected item rests. It sets the
         * padding split and centerY in build().
         */
        int centerIndex;
        OnItemSelectedListener listener;
        int selectedColor;
        int normalColor;
        //  单位文字大小(dp)
        int unitTextSize;
        //  文字大小(dp)
        int textSize;
        int unitResId;

        public void setAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        public void setCenterIndex(int centerIndex) {
            this.centerIndex = centerIndex;
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }

        public void setItemHeightDp(int itemHeightDp) {
            this.itemHeightDp = itemHeightDp;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public void setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setNormalColor(int normalColor) {
            this.normalColor = normalColor;
        }

        public void setUnitTextSize(int unitTextSize) {
            this.unitTextSize = unitTextSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setUnitResId(int unitResId) {
            this.unitResId = unitResId;
        }
    }

    /**
     * Replaces the default smooth scroll so that the speed depends on how many items the scroll
     * crosses.
     */
    class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            final int firstVisibleItemPosition = findFirstVisibleItemPosition();

            RecyclerView.SmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {

                        @Override
                        protected float calculateSpeedPerPixel
                                (DisplayMetrics displayMetrics) {
                            // The speed is milliseconds per pixel, spread over the item distance
                            // from the first visible item, so a scroll of that length takes about
                            // 100 ms. For 3 items of 80px: 100/240 ms per pixel over 240px.
                            return 100f / (Math.abs(position - firstVisibleItemPosition) * dpToPx(TimePicker.this.getContext(), params.itemHeightDp));
                        }

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Snaps items to the picker's centre slot, at centerOffset from the list's top, instead of the
     * RecyclerView's middle. Only the vertical axis is used.
     */
    static class PointSnapHelper extends LinearSnapHelper {
        private int centerOffset;
        @Nullable
        private OrientationHelper verticalHelper;
        Handler handler;

        private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                     @NonNull View targetView, OrientationHelper helper) {

            final int childCenter = helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2);

            // A positive result means the child's centre is below the slot, so the list must
            // scroll up by that many pixels to line them up.
            return childCenter - centerOffset;
        }

        /**
         * Checks every attached child and keeps the one whose centre is nearest centerOffset. On a
         * tie the earlier child wins because the comparison is strict. Returns null when no
         * children are attached.
         */
        @Nullable
        private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                    OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int closestDistanceToCenter = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                final int childCenter;
                childCenter = helper.getDecoratedStart(child)
                        + (helper.getDecoratedMeasurement(child) / 2);

                int da = childCenter - centerOffset;
                final int absDa = Math.abs(da);

                if (absDa < closestDistanceToCenter) {
                    closestDistanceToCenter = absDa;
                    closestChild = child;
                }
            }

            return closestChild;
        }

        /**
         * Created on first use and cached after that, so later calls reuse the helper built for
         * the first layout manager.
         */
        @NonNull
        private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Returns [dx, dy] with dx always 0. dy is the child's distance to the slot when the
         * layout manager scrolls vertically, otherwise 0.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                                  @NonNull View targetView) {
            int[] result = new int[2];
            result[0] = 0;

            if (layoutManager.canScrollVertically()) {
                result[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                result[1] = 0;
            }
            return result;
        }

        public void setCenterOffset(int centerOffset) {
            this.centerOffset = centerOffset;
        }


        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            verticalHelper = getVerticalHelper(layoutManager);
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        }

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Schedules the selection callback as well as letting the base class perform the fling
            // snap.
            handler.sendEmptyMessageDelayed(0, 20);
            return super.onFling(velocityX, velocityY);
        }

    }

    /**
     * Runs on every scroll step, restyling nearby items, and drives the selection callback from
     * scroll state changes.
     */
    class OnScrollListener extends RecyclerView.OnScrollListener {
        private int centerY;

        public void setCenterY(int centerY) {
            this.centerY = centerY;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Going idle schedules a report 20 ms later. Any other state cancels a pending one, so
            // a scroll that starts again before the delay does not report a stale position.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handler.sendEmptyMessageDelayed(0, 20);
            } else {
                handler.removeMessages(0);
            }
        }


        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            recyclerView.getLocalVisibleRect(new Rect());
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

            // The range is widened by centerIndex above and by the slots below the centre, so
            // holders drawn in the unclipped padding are styled too. It is clamped to 0 and to the
            // last adapter position.
            int firstI = linearLayoutManager.findFirstVisibleItemPosition() - params.centerIndex;
            firstI = Math.max(0, firstI);
            int lastI = linearLayoutManager.findLastVisibleItemPosition();
            lastI = Math.min(recyclerView.getAdapter().getItemCount() - 1, lastI + params.visibleCount - 1 - params.centerIndex);
            for (int i = firstI; i <= lastI; i++) {
                AdapterInner.VH vh = (AdapterInner.VH) recyclerView.findViewHolderForAdapterPosition(i);
                if (vh == null) {
                    continue;
                }
                Rect rect = new Rect();
                vh.itemView.getHitRect(rect);
                // t is the pixel distance from the item's centre to the slot's centre. r is two
                // thirds of the item height.
                float t = (float) Math.abs(rect.centerY() - centerY);
                float r = (float) rect.height() / 1.5f;
                float scale = 1;
                int color;
                // Items at least r away use the normal colour at scale 1. Closer items move toward
                // the selected look as they approach.
                if (t >= r) {
                    color = params.normalColor;
                } else {
                    t = r - t;
                    float v = t / r;
                    // v grows from 0 at distance r to 1 at the slot. With textSize 20,
                    // unitTextSize 24 and v 0.5, the scale is 1 + (1.2 - 1) * 0.5 = 1.1.
                    scale = 1 + ((float) params.unitTextSize / (float) params.textSize - 1) * v;
                    color = blendColors(params.selectedColor, params.normalColor, v);
                }

                vh.valueView.setScaleX(scale);
                vh.valueView.setScaleY(scale);
                vh.valueView.setTextColor(color);
            }

        }
    }

    /**
     * Turns the caller's Adapter into RecyclerView items. Each item is a fixed-height row whose
     * value text is bound by the caller.
     */
    class AdapterInner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            if (params.adapter == null) {
                return 0;
            }
            // Loop mode reports Integer.MAX_VALUE items, so the list can scroll far in both
            // directions from the middle start. With no adapter set, the list is empty.
            return params.loop ? Integer.MAX_VALUE : params.adapter.getItemCount();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (params.adapter != null) {
                // Maps a loop position back to the caller's index before binding, e.g. 1073741823
                // with 60 items binds index 3.
                position = position % params.adapter.getItemCount();
                params.adapter.onBindView(((VH) holder).valueView, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_layout, parent, false);
            return new VH(view);
        }

        class VH extends RecyclerView.ViewHolder {

            TextView valueView;
            TextView unitView;

            /**
             * Fixes the row height to itemHeightDp in pixels, matching the item height that
             * build() and the snap maths assume.
             */
            VH(@NonNull View itemView) {
                super(itemView);
                int height = dpToPx(getContext(), params.itemHeightDp);
                itemView.setMinimumHeight(height);
                itemView.getLayoutParams().height = height;

                this.valueView = itemView.findViewById(R.id.tv_value);
                this.unitView = itemView.findViewById(R.id.tv_unit_place_holder);
                this.valueView.setTextColor(params.normalColor);
                this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.textSize);
                this.unitView.setTextColor(params.selectedColor);
                this.unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.unitTextSize);
                // INVISIBLE keeps the unit's space, so the values line up as if a unit sat beside
                // them. GONE removes that space when there is no unit.
                if (params.unitResId != 0) {
                    unitView.setVisibility(View.INVISIBLE);
                    unitView.setText(params.unitResId);
                } else {
                    unitView.setVisibility(View.GONE);
                    unitView.setText(null);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView parent = (RecyclerView) v.getParent();
                        // Tapping a row smooth-scrolls the list to that row's layout position
                        // through CustomLinearLayoutManager.
                        parent.smoothScrollToPosition(getLayoutPosition());
                    }
                });
            }

        }
    }
}
