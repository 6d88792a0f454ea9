package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class RangeMonthViewV2 extends BaseMonthView {

    public RangeMonthViewV2(Context context) {
        super(context);
    }

    /**
     * 绘制选择的日历范围
     *
     * @param canvas        canvas
     * @param calendar      日历calendar
     * @param x             日历Card x起点坐标
     * @param y             日历Card y起点坐标
     * @param hasScheme     是否是标记的日期
     * @param isRightEdge   后一天是否在选择范围内
     * @param isLeftEdge    前一天是否在选择范围内
     * @param isFirstColumn 第一列
     * @param isLastColumn  最后一列
     * @return 标记的日期是否继续绘制标记
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                 boolean isRightEdge, boolean isLeftEdge, boolean isFirstColumn, boolean isLastColumn);

    /**
     * 绘制标记的事件日期
     *
     * @param canvas    canvas
     * @param calendar  日历calendar
     * @param x         日历Card x起点坐标
     * @param y         日历Card y起点坐标
     * @param hasScheme 是否是标记的日期
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * 绘制日历文本
     *
     * @param canvas        canvas
     * @param calendar      日历calendar
     * @param x             日历Card x起点坐标
     * @param y             日历Card y起点坐标
     * @param hasScheme     是否是标记的日期
     * @param isSelected    是否选中
     */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                              boolean isSelected);

    private void drawDay(Canvas canvas, Calendar calendar, int row, int column) {
        boolean isSelected;

        boolean isFirstColumn;
        boolean isLastColumn;
        boolean isRightRangeEdge;
        boolean isLeftRangeEdge;
        boolean hasScheme;

        // The x origin is column * mItemWidth plus the getCalendarPadding() inset. With a width of
        // 1080 and getCalendarPadding() = 30, mItemWidth = 145, so column 3 starts at 465.
        final int cx = column * mItemWidth + mDelegate.getCalendarPadding();
        final int cy = row * mItemHeight;

        onLoopStart(cx, cy);

        isSelected = isCalendarSelected(calendar);
        hasScheme = calendar.hasScheme();
        // isSelectNextCalendar() tests the following day and isSelectPreCalendar() the preceding
        // one, so their results go to onDrawSelected() as the right and left edge flags.
        isRightRangeEdge = isSelectNextCalendar(calendar);
        isLeftRangeEdge = isSelectPreCalendar(calendar);
        isFirstColumn = column == 0;
        isLastColumn = column == 6;

        // Draw order is range background, then scheme, then text, so later layers paint over
        // earlier ones. onDrawSelected() returns false to suppress the scheme for a selected day. An unselected
        // scheme day is always drawn.
        if (hasScheme) {
            boolean drawSchemeEnable = true;

            if (isSelected) {
                drawSchemeEnable = onDrawSelected(canvas, calendar, cx, cy, true, isRightRangeEdge, isLeftRangeEdge, isFirstColumn, isLastColumn);
            }
            if(drawSchemeEnable){
                // The scheme color is used unless it is 0, in which case the color comes from
                // mDelegate.getSchemeColor(). mSchemePaint must be set before onDrawScheme() draws
                // with it.
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : this.mDelegate.getSchemeColor());
                onDrawScheme(canvas, calendar, cx, cy, true);
            }
        } else {
            if (isSelected) {
                // Without a scheme there is nothing to suppress, so onDrawSelected()'s return value is ignored
                // here.
                onDrawSelected(canvas, calendar, cx, cy, false, isRightRangeEdge, isLeftRangeEdge, isFirstColumn, isLastColumn);
            }
        }
        onDrawText(canvas, calendar, cx, cy, hasScheme, isSelected);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!isClick) {
            return;
        }
        Calendar calendar = getIndex();
        if (calendar == null) {
            return;
        }

        // In mode 1, cells outside the shown month do not react to clicks.
        if (mDelegate.getMonthViewShowMode() == 1
                && !calendar.isCurrentMonth()) {
            return;
        }
        if (onCalendarIntercept(calendar)) {

            mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if(!isInRange(calendar)){
            // 获取日期被禁用监听器
            if (mDelegate.mCalendarRangeSelectListener != null) {
                mDelegate.mCalendarRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            }
            return;
        }
        boolean minRangeEnable = false;
        boolean maxRangeEnable = false;
        // Length limits apply only while a start is chosen and the end is not. The first click of
        // a range is never rejected by them.
        if(mDelegate.mSelectedStartRangeCalendar != null && mDelegate.mSelectedEndRangeCalendar==null){
            int diff = CalendarUtil.differ(calendar, mDelegate.mSelectedStartRangeCalendar);

            if(diff>=0 && mDelegate.getMinSelectRange()!=-1){
                // The span is rejected when getMinSelectRange() exceeds diff + 1. With
                // getMinSelectRange() = 3 and diff = 1, 3 > 2, so the click is refused with
                // onSelectOutOfRange(calendar, true).
                if(mDelegate.getMinSelectRange()>diff+1){
                    minRangeEnable = true;
                }else{
                    minRangeEnable = false;
                }

            }
            // This check has no diff >= 0 guard, so it runs for clicks before the start as well.
            // With getMaxSelectRange() = 5 and diff = 5, 5 < 6, so the click is refused with
            // onSelectOutOfRange(calendar, false).
            if(mDelegate.getMaxSelectRange()!=-1){
                if(mDelegate.getMaxSelectRange()<CalendarUtil.differ(calendar, mDelegate.mSelectedStartRangeCalendar)+1){
                    maxRangeEnable = true;
                }else{
                    maxRangeEnable = false;
                }
            }


        }

        if(minRangeEnable){
            if (mDelegate.mCalendarRangeSelectListener != null) {
                mDelegate.mCalendarRangeSelectListener.onSelectOutOfRange(calendar, true);
            }
            return;
        }
        if(maxRangeEnable){
            if (mDelegate.mCalendarRangeSelectListener != null) {
                mDelegate.mCalendarRangeSelectListener.onSelectOutOfRange(calendar, false);
            }
            return;
        }
        // A click with no start, or with a finished range, begins a new range.
        if (mDelegate.mSelectedStartRangeCalendar == null || mDelegate.mSelectedEndRangeCalendar != null) {
            mDelegate.mSelectedStartRangeCalendar = calendar;
            mDelegate.mSelectedEndRangeCalendar = null;
        } else {
            int minCompareToResult = calendar.compareTo(mDelegate.mSelectedStartRangeCalendar);
            // A click earlier than the start swaps the two, so the start never follows the end. When
            // getMinSelectRange() is -1, a click on the start itself also lands here, giving a one-day
            // range.
            if (mDelegate.getMinSelectRange() == -1 && minCompareToResult <= 0) {
                mDelegate.mSelectedEndRangeCalendar = mDelegate.mSelectedStartRangeCalendar;
                mDelegate.mSelectedStartRangeCalendar = calendar;
            } else if (minCompareToResult < 0) {
                mDelegate.mSelectedEndRangeCalendar = mDelegate.mSelectedStartRangeCalendar;
                mDelegate.mSelectedStartRangeCalendar = calendar;
            } else if (minCompareToResult == 0 && mDelegate.getMinSelectRange() == 1) {
                mDelegate.mSelectedEndRangeCalendar = calendar;
            } else {
                mDelegate.mSelectedEndRangeCalendar = calendar;
            }
        }
        mCurrentItem = mItems.indexOf(calendar);
        if (!calendar.isCurrentMonth() && mMonthViewPager != null) {
            int currentItem = mMonthViewPager.getCurrentItem();
            // mCurrentItem < 7 means the cell is in the first row, so the adjacent page is the previous
            // month. Otherwise it is the next month.
            int position = mCurrentItem < 7 ? (currentItem - 1) : (currentItem + 1);
            // 先切到相邻月份页，再切回当前页
            mMonthViewPager.setCurrentItem(position);
            mMonthViewPager.setCurrentItem(currentItem);
        }
        if (mDelegate.mInnerListener != null) {
            mDelegate.mInnerListener.onMonthDateSelected(calendar, true);
        }
        if (mParentLayout != null) {
            if (calendar.isCurrentMonth()) {
                mParentLayout.updateSelectPosition(mItems.indexOf(calendar));
            } else {
                mParentLayout.updateSelectWeek(CalendarUtil.getWeekFromDayInMonth(calendar, mDelegate.getWeekStart()));
            }

        }
        if(mDelegate.mCalendarRangeSelectListener != null) {
            // isEnd is true only once both ends are set.
            boolean isEnd = mDelegate.mSelectedEndRangeCalendar != null;
            //范围选择回调
            mDelegate.mCalendarRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineCount == 0)
            return;

        // mItemWidth is one seventh of the width left after taking getCalendarPadding() off both sides.
        mItemWidth = (getWidth() - 2 * mDelegate.getCalendarPadding()) / 7;
        onPreviewHook();
        int count = mLineCount * 7;
        int i = 0;
        for (int j = 0; j < mLineCount; j++) {
            for (int k = 0; k < 7; k++) {
                // mItems must hold an entry for every index reached, because get runs before the mode
                // checks.
                Calendar calendar = mItems.get(i);
                if (this.mDelegate.getMonthViewShowMode() == 1) {
                    if (i > mItems.size() - mNextDiff) {
                        return;
                    }
                    if (calendar.isCurrentMonth()) {
                        drawDay(canvas, calendar, j, k);
                    }
                } else {
                    if (this.mDelegate.getMonthViewShowMode() == 2) {
                        // In mode 2, drawing stops after mLineCount * 7 cells.
                        if (i >= count) {
                            return;
                        }
                    } else if (this.mDelegate.getMonthViewShowMode() == 0
                            && i >= (CalendarUtil.getMonthViewStartDiff(mYear, mMonth, this.mDelegate.getWeekStart()) + CalendarUtil.getMonthDaysCount(mYear, mMonth) + mNextDiff) / 7 * 7) {
                        return;
                    }
                    drawDay(canvas, calendar, j, k);
                }

                i++;

            }
        }
    }

    /**
     * 判断日期是否在范围内(起始和终止之间)
     *
     * @param calendar 日期
     * @return 返回true，日期在范围内
     */
    protected boolean isCalendarSelected(Calendar calendar) {
        Calendar calendar1 = mDelegate.mSelectedStartRangeCalendar;


        // With no start, nothing is selected. With only a start, only that exact date counts.
        // Otherwise both ends are inclusive.
        if (calendar1 == null) {
            return false;
        }
        if (onCalendarIntercept(calendar)) {
            return false;
        }
        if (mDelegate.mSelectedEndRangeCalendar == null) {
            return calendar.compareTo(mDelegate.mSelectedStartRangeCalendar) == 0;
        }

        return calendar.compareTo(mDelegate.mSelectedStartRangeCalendar) >= 0 && calendar.compareTo(mDelegate.mSelectedEndRangeCalendar) <= 0;
    }

    /**
     * 判断前一天是否在选择范围内
     *
     * @param calendar 日期
     * @return 前一天是否在选择范围内
     */
    protected final boolean isSelectPreCalendar(Calendar calendar) {
        Calendar utilCalendar = CalendarUtil.getNextCalendar(calendar);
        // updateCalendarScheme runs on the neighbouring day even when no range exists, because the
        // null check comes after it.
        mDelegate.updateCalendarScheme(utilCalendar);

        if (mDelegate.mSelectedStartRangeCalendar == null) {
            return false;
        }

        return isCalendarSelected(utilCalendar);
    }
    /**
     * 判断后一天是否在选择范围内
     *
     * @param calendar 日期
     * @return 后一天是否在选择范围内
     */
    protected final boolean isSelectNextCalendar(Calendar calendar) {
        Calendar utilCalendar = CalendarUtil.getPreCalendar(calendar);
        mDelegate.updateCalendarScheme(utilCalendar);

        if (mDelegate.mSelectedStartRangeCalendar == null) {
            return false;
        }

        return isCalendarSelected(utilCalendar);
    }

}
