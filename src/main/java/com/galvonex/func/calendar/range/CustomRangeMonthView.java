/*
 * Draws the cells of a range calendar month. onPreviewHook sizes the shared radius and sets paint
 * styles before any drawing. onDrawScheme rings days that carry a scheme, and onDrawSelected joins
 * selected days with bands of cy±radius height plus circles. onDrawText chooses each label and its
 * paint from selection, today, scheme and availability. All four methods work from the inherited
 * cell size and paints.
 */
package com.galvonex.func.calendar.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthViewV2;
import com.galvonex.func.calendar.R;

public class CustomRangeMonthView extends RangeMonthViewV2 {

    /**
     * 圆点半径
     */
    private int radius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division truncates before doubling: a cell of 100×80 gives 80/5*2 = 32, and 83
        // also gives 16*2 = 32, not 33.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // STROKE makes onDrawScheme() draw an outline ring, not a filled disc.
        mSchemePaint.setStyle(Paint.Style.STROKE);
        // Fake bold is turned off on all five text paints so every label uses the same weight.
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);

        // Centre alignment lets onDrawText pass the cell centre cx as x and have the text centred
        // in the cell.
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurDayTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint.setTextAlign(Paint.Align.CENTER);
        mOtherMonthTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // mItemWidth offsets the horizontal coordinate and mItemHeight the vertical one.
        canvas.drawCircle(x + this.mItemWidth / 2, y + this.mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isRangeStart, boolean isRangeEnd, boolean isInRange, boolean isRight) {
        // Cell centre, worked the same way as in onDrawScheme().
        int cx = x + this.mItemWidth / 2;
        int cy = y + this.mItemHeight / 2;
        // Every band spans cy-radius to cy+radius so its edges line up with the circles; only its
        // horizontal extent depends on the flags.
        if (isRangeStart) {
            // This branch draws a rectangle and no circle: from the circle's left edge to the
            // cell's right edge when isInRange, from the cell's left edge to the circle's right
            // edge when isRight, otherwise across the full cell width.
            if (isRangeEnd) {
                if (isInRange) {
                    canvas.drawRect(cx - radius, cy - radius, x + this.mItemWidth, cy + radius, mSelectedPaint);
                } else if (isRight) {
                    canvas.drawRect(x, cy - radius, cx + radius, cy + radius, mSelectedPaint);
                } else {
                    canvas.drawRect(x, cy - radius, x + this.mItemWidth, cy + radius, mSelectedPaint);
                }
            } else {
                // The band covers the left half, starting at the circle's left edge when isInRange
                // or else at the cell's left edge; the circle drawn next fills the right half.
                if (isInRange) {
                    canvas.drawRect(cx - radius, cy - radius, cx, radius + cy, mSelectedPaint);
                } else {
                    canvas.drawRect(x, cy - radius, cx, radius + cy, mSelectedPaint);
                }
                canvas.drawCircle(cx, cy, radius, mSelectedPaint);
            }
        } else {
            // The band covers the right half, ending at the circle's right edge when isRight or
            // else at the cell's right edge; the circle is drawn whether or not isRangeEnd holds.
            if (isRangeEnd) {
                if (isRight) {
                    canvas.drawRect(cx, cy - radius, cx + radius, radius + cy, mSelectedPaint);
                } else {
                    canvas.drawRect(cx, cy - radius, x + this.mItemWidth, radius + cy, mSelectedPaint);
                }
            }
            canvas.drawCircle(cx, cy, radius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar item, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + this.mItemWidth / 2;
        // The baseline comes from mTextBaseLine rather than the cell centre, so the text sits
        // vertically as the base class measures it.
        float cy = y + this.mTextBaseLine;
        // isAvailable comes from the base class range check, which is separate from the intercept
        // test below.
        boolean isAvailable = isInRange(item);
        // inRange is the negation of onCalendarIntercept(item).
        boolean inRange = !onCalendarIntercept(item);
        // Today shows the calendar_today_text string instead of its day number.
        boolean isField = item.isCurrentDay();

        String text;
        if(isField) {
            text = getContext().getString(R.string.calendar_today_text);
        } else {
            text = String.valueOf(item.getDay());
        }

        // Paint priority: selected uses mSelectTextPaint; today uses mCurDayTextPaint; an enabled
        // day of the current month uses mSchemeTextPaint with a scheme and mCurMonthTextPaint
        // without; all others use mOtherMonthTextPaint.
        if (isSelected) {
            canvas.drawText(text, cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            if (isField) {
                canvas.drawText(text, cx, cy, mCurDayTextPaint);
            } else {
                // A day gets the enabled paint only if it is in the current month, within range
                // and not intercepted; failing any one of these gives mOtherMonthTextPaint.
                if (item.isCurrentMonth() && isAvailable && inRange) {
                    canvas.drawText(text, cx, cy, mSchemeTextPaint);
                } else {
                    canvas.drawText(text, cx, cy, mOtherMonthTextPaint);
                }
            }
        } else {
            if (isField) {
                canvas.drawText(text, cx, cy, mCurDayTextPaint);
            } else {
                //当前月 日期 可用
                if (item.isCurrentMonth() && isAvailable && inRange) {
                    canvas.drawText(text, cx, cy, mCurMonthTextPaint);
                } else {
                    //不可用 -- 如不是当前月
                    canvas.drawText(text, cx, cy, mOtherMonthTextPaint);
                }
            }
        }
    }
}
