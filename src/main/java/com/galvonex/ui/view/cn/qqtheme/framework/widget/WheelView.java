/*
 * Presents a list of strings as a vertically scrolling wheel whose middle row is the selection.
 * The scroll content is offset blank rows, then the items, then offset blank rows, and the view's
 * height is fixed to 2×offset+1 rows. Scrolling to index×itemHeight therefore puts that item in
 * the middle. While scrolling, the row under the middle is recoloured. After the finger lifts, a
 * runnable polls every 50 ms until the scroll stops, then snaps to the nearest row and reports a
 * changed selection with isUserScroll true. setItems selects a row from code and reports it with
 * isUserScroll false.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的一列文字，中间一行为选中项，上下各显示 offset 行；松手后停在最近的一行，
 * 并把选中项告诉监听器。
 */
public class WheelView extends ScrollView {

    /**
     * The selection changed: isUserScroll is true when the finger moved the wheel, false when it
     * was set from code.
     */
    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    /**
     * Milliseconds between scroll-position checks after the finger lifts.
     */
    private static final int SCROLL_CHECK_DELAY = 50;

    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private OnWheelViewListener listener;
    private int offset = 1;
    /**
     * An index into items, not into the row views, which are shifted down by offset.
     */
    private int selectedIndex;
    /**
     * Height in pixels of one row, measured from the first row view. It is 0 before any rows have
     * been built, and sizing, snapping, live colouring and the lines all wait for it.
     */
    private int itemHeight;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private float textSize = 16;
    private int textColorNormal = Color.GRAY;
    private int textColorSelected = Color.BLACK;
    private boolean lineVisible = true;
    /**
     * The scrollY seen at the previous check; two equal readings 50 ms apart mean the fling has
     * ended.
     */
    private int lastScrollY;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving, so the new position is remembered and checked again later.
            if (lastScrollY != getScrollY()) {
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            settle();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the scroll bar and overscroll glow, so only the rows and the lines show.
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        linePaint.setColor(textColorSelected);
        // Sets a line width of 1 dp in pixels.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setTextSize(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSize = size;
        // Rebuilding changes itemHeight, so the scroll is reset to the selected row after the next
        // layout.
        refreshItems();
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public void setTextColor(int normalColor, int selectedColor) {
        this.textColorNormal = normalColor;
        this.textColorSelected = selectedColor;
        // Only recolours the rows; no rebuild is needed.
        refreshItemColors();
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * How many rows show above and below the selected one.
     */
    public void setOffset(int offset) {
        // Negative offsets become 0, which means no blank rows and a wheel one row high.
        this.offset = Math.max(0, offset);
        refreshItems();
    }

    public void setItems(List<String> list) {
        setItems(list, 0);
    }

    /**
     * Selects the row whose text equals item; the first row when none does.
     */
    public void setItems(List<String> list, String item) {
        // indexOf gives -1 when the item is missing, and max turns that into 0.
        setItems(list, Math.max(0, list.indexOf(item)));
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        // The list is copied, so later changes to the caller's list do not reach the wheel.
        items.addAll(list);
        refreshItems();
        // Rows must exist before selecting, because the selection colour and scroll depend on
        // them. An empty list leaves no rows and reports nothing.
        setSelectedIndex(index);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void setSelectedIndex(final int index) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range indexes are clamped: with 10 items, 15 selects 9 and -2 selects 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        refreshItemColors();
        // Posted so the scroll happens after the new rows have been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
        // The selection is reported at once, before the posted scroll runs.
        notifySelected(false);
    }

    private void refreshItems() {
        itemsLayout.removeAllViews();
        if (items.isEmpty()) {
            return;
        }
        // Blank rows before and after the items let the first and last items reach the middle row.
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(createItemView(""));
        }
        for (String item : items) {
            itemsLayout.addView(createItemView(item));
        }
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(createItemView(""));
        }
        // All rows share text size, single-line mode and padding, so the first row's height stands
        // for every row.
        View first = itemsLayout.getChildAt(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        refreshItemColors();
        // onMeasure sizes the view from the new itemHeight.
        requestLayout();
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(textSizeUnit, textSize);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // Gives 8 dp of padding top and bottom and 16 dp at the sides; density 3.0 gives 24 and 48
        // px.
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        return textView;
    }

    private void refreshItemColors() {
        highlight(selectedIndex);
    }

    /**
     * Colours the row of index as selected and the others as normal.
     */
    private void highlight(int index) {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            // Row views are shifted by the leading blank rows, so with offset 1, item 0 is child
            // 1.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index + offset ? textColorSelected : textColorNormal);
            }
        }
    }

    private void notifySelected(boolean isUserScroll) {
        // There is no report when there is no listener or no items to index.
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(isUserScroll, selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Snaps to the nearest row and reports it when it changed.
     */
    private void settle() {
        if (itemHeight == 0 || items.isEmpty()) {
            return;
        }
        // Finds the row nearest the scroll position: with itemHeight 60 and scrollY 130,
        // round(2.17) gives 2, which snaps to 120.
        int index = Math.round(getScrollY() / (float) itemHeight);
        index = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, index * itemHeight);
        // The snap always runs; only an actual change is recoloured and reported, with
        // isUserScroll true.
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItemColors();
            notifySelected(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // The view is exactly 2×offset+1 rows tall, so itemHeight 60 with offset 1 gives 180
            // px. Before rows are measured, the default measuring applies.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight == 0) {
            return;
        }
        // Colours the row nearest the middle while scrolling, without changing selectedIndex or
        // reporting it; settle does both.
        int index = Math.max(0, Math.min(Math.round(t / (float) itemHeight), items.size() - 1));
        highlight(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Starts polling from the position at release. Removing any pending check first keeps
            // a single chain of checks running.
            lastScrollY = getScrollY();
            removeCallbacks(scrollCheck);
            postDelayed(scrollCheck, SCROLL_CHECK_DELAY);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children so they lie over the rows.
        super.dispatchDraw(canvas);
        if (!lineVisible || itemHeight == 0) {
            return;
        }
        // The canvas here is in scrolled content coordinates, so adding scrollY keeps the lines
        // fixed around the middle row. With itemHeight 60 and offset 1, the lines sit 60 and 120
        // px from the view's top.
        float top = getScrollY() + itemHeight * offset;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending check so settle does not run after the view leaves the window.
        removeCallbacks(scrollCheck);
        super.onDetachedFromWindow();
    }
}
