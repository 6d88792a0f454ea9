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

    CalendarViewDelegate mDelegate;

    /** Text of the shown month's days. */
    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of other months' days. */
    protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Scheme (mark). */
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Selected background. */
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of a day with a scheme. */
    protected final Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of a selected day. */
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text of today. */
    protected final Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The layout around the calendar, if it is a CalendarLayout. */
    CalendarLayout mParentLayout;
    /** The days shown, row by row. */
    protected List<Calendar> mItems = new ArrayList<>();
    /** Height of a row. */
    protected int mItemHeight;
    /** Width of a column. */
    protected int mItemWidth;
    /** Text baseline from the top of a row. */
    protected float mTextBaseLine;
    /** False once the finger moved: the touch is no tap. */
    protected boolean isClick = true;
    /** Index of the day last chosen. */
    protected int mCurrentItem = -1;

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
        this.mDelegate = delegate;
        mItemHeight = delegate.itemHeight;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(delegate.textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        updateStyle();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    void updateStyle() {
        mCurMonthTextPaint.setColor(mDelegate.currentMonthTextColor);
        mOtherMonthTextPaint.setColor(mDelegate.otherMonthTextColor);
        mCurDayTextPaint.setColor(mDelegate.currentDayTextColor);
        mSelectTextPaint.setColor(mDelegate.selectedTextColor);
        mSelectedPaint.setColor(mDelegate.selectedThemeColor);
        mSchemePaint.setColor(mDelegate.schemeThemeColor);
        mSchemeTextPaint.setColor(mDelegate.schemeTextColor);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - touchX) > touchSlop || Math.abs(event.getY() - touchY) > touchSlop) {
                    isClick = false;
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
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return null;
        }
        int column = (int) ((touchX - mDelegate.getCalendarPadding()) / mItemWidth);
        int row = (int) (touchY / mItemHeight);
        if (touchX < mDelegate.getCalendarPadding() || column > 6) {
            return null;
        }
        int index = row * 7 + column;
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    /**
     * Whether the day lies in the calendar's range.
     */
    protected final boolean isInRange(Calendar calendar) {
        return mDelegate != null && mDelegate.isInRange(calendar);
    }

    /**
     * Whether the app's intercept listener takes the day out of choice.
     */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return mDelegate != null && mDelegate.mCalendarInterceptListener != null && mDelegate.mCalendarInterceptListener.onCalendarIntercept(calendar);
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
