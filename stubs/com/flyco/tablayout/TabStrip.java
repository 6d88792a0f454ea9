/*
 * Rebuilds a row of equal-width TextView tabs from a title list, and recolors them and moves the
 * drawn indicator when the selection or colors change. setCurrentTab calls the onSelected hook,
 * which SlidingTabLayout uses to turn its pager. A tap on another tab selects it and calls
 * onTabSelect; a tap on the selected one calls onTabReselect.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the FlycoTabLayout stand-in (com.flyco.tablayout): a row of equally wide text tabs with
 * an indicator line under the selected one. A tap selects the tab and tells the listener.
 */
abstract class TabStrip extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private int currentTab;
    private int textSelectColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xAAFFFFFF;
    private OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    /** Replaces the tabs with these titles; the first one is selected unless another was. */
    void setTitles(List<String> titles) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = Math.max(0, Math.min(currentTab, tabs.size() - 1));
        updateTabs();
    }

    /** Called when the selected tab changes, before the strip is redrawn. */
    void onSelected(int position) {
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        onSelected(currentTab);
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TextView getTitleView(int tab) {
        return tabs.get(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabs();
    }

    void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tabs.get(i).setSelected(i == currentTab);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        View tab = tabs.get(currentTab);
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
