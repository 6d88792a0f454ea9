package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) CalendarLayout: a vertical layout
 * around a CalendarView. The real one can shrink the month to the week of the chosen day; this one
 * always shows the whole month, so the chosen row changes nothing.
 */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The chosen day is at this index of its month view.
     */
    public void updateSelectPosition(int position) {
    }

    /**
     * The chosen day is in this row of its month view.
     */
    public void updateSelectWeek(int row) {
    }
}
