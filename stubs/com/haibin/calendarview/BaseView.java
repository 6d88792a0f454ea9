package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) BaseView: a grid of days (seven a row)
 * with the paints a month view draws with, under the member names that the tree's month views
 * use. A tap picks the day under the finger (getIndex) and goes to onClick.
 */
public abstract class BaseView extends View implements View.OnClickListener, View.OnLongClickListener {

    CalendarViewDelegate i;

    /** Text of the shown month's days. */
    protected final Paint j = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of other months' days. */
    protected final Paint k = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Scheme (mark). */
    protected final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Selected background. */
    protected final Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of a day with a scheme. */
    protected final Paint r = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of a selected day. */
    protected final Paint s = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of today. */
    protected final Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The layout around the calendar, if it is a CalendarLayout. */
    CalendarLayout v;
    /** The days shown, row by row. */
    protected List<Calendar> w = new ArrayList<>();
    /** Height of a row. */
    protected int x;
    /** Width of a column. */
    protected int y;
    /** Text baseline from the top of a row. */
    protected float z;
    /** False once the finger moved: the touch is no tap. */
    protected boolean E = true;
    /** Index of the day last chosen. */
    protected int F = -1;

    private final int touchSlop;
    private float touchX;
    private float touchY;

    public BaseView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    void setup(CalendarViewDelegate delegate) {
        this.i = delegate;
        x = delegate.itemHeight;
        for (Paint paint : new Paint[]{j, k, r, s, t}) {
            paint.setTextSize(delegate.textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        p.setStyle(Paint.Style.FILL);
        q.setStyle(Paint.Style.FILL);
        updateStyle();
        Paint.FontMetrics metrics = j.getFontMetrics();
        z = x / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    void updateStyle() {
        j.setColor(i.currentMonthTextColor);
        k.setColor(i.otherMonthTextColor);
        t.setColor(i.currentDayTextColor);
        s.setColor(i.selectedTextColor);
        q.setColor(i.selectedThemeColor);
        p.setColor(i.schemeThemeColor);
        r.setColor(i.schemeTextColor);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                E = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - touchX) > touchSlop || Math.abs(event.getY() - touchY) > touchSlop) {
                    E = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The day under the last touch, or null.
     */
    protected Calendar getIndex() {
        if (y <= 0 || x <= 0) {
            return null;
        }
        int column = (int) ((touchX - i.getCalendarPadding()) / y);
        int row = (int) (touchY / x);
        if (touchX < i.getCalendarPadding() || column > 6) {
            return null;
        }
        int index = row * 7 + column;
        return index >= 0 && index < w.size() ? w.get(index) : null;
    }

    /**
     * Whether the day lies in the calendar's range.
     */
    protected final boolean isInRange(Calendar calendar) {
        return i != null && i.isInRange(calendar);
    }

    /**
     * Whether the app's intercept listener takes the day out of choice.
     */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return i != null && i.n0 != null && i.n0.onCalendarIntercept(calendar);
    }

    /**
     * Called before a day is drawn at (x, y).
     */
    protected void onLoopStart(int x, int y) {
    }

    /**
     * Called before the days are drawn.
     */
    protected void onPreviewHook() {
    }
}
