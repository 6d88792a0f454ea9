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

        // The x origin is column * y plus the i.getCalendarPadding() inset. With a width of 1080 and i.getCalendarPadding() = 30, y
        // = 145, so column 3 starts at 465.
        final int cx = column * y + i.getCalendarPadding();
        final int cy = row * x;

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
                // i.getSchemeColor(). p must be set before onDrawScheme() draws with it.
                p.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : this.i.getSchemeColor());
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
        if (!E) {
            return;
        }
        Calendar calendar = getIndex();
        if (calendar == null) {
            return;
        }

        // In mode 1, cells outside the shown month do not react to clicks.
        if (i.getMonthViewShowMode() == 1
                && !calendar.isCurrentMonth()) {
            return;
        }
        if (onCalendarIntercept(calendar)) {

            i.n0.onCalendarInterceptClick(calendar, true);
            return;
        }
        if(!isInRange(calendar)){
            // 获取日期被禁用监听器
            if (i.p0 != null) {
                i.p0.onCalendarSelectOutOfRange(calendar);
            }
            return;
        }
        boolean minRangeEnable = false;
        boolean maxRangeEnable = false;
        // Length limits apply only while a start is chosen and the end is not. The first click of
        // a range is never rejected by them.
        if(i.C0 != null && i.D0==null){
            int diff = CalendarUtil.differ(calendar, i.C0);

            if(diff>=0 && i.getMinSelectRange()!=-1){
                // The span is rejected when getMinSelectRange() exceeds diff + 1. With
                // getMinSelectRange() = 3 and diff = 1, 3 > 2, so the click is refused with
                // onSelectOutOfRange(calendar, true).
                if(i.getMinSelectRange()>diff+1){
                    minRangeEnable = true;
                }else{
                    minRangeEnable = false;
                }

            }
            // This check has no diff >= 0 guard, so it runs for clicks before the start as well.
            // With getMaxSelectRange() = 5 and diff = 5, 5 < 6, so the click is refused with
            // onSelectOutOfRange(calendar, false).
            if(i.getMaxSelectRange()!=-1){
                if(i.getMaxSelectRange()<CalendarUtil.differ(calendar, i.C0)+1){
                    maxRangeEnable = true;
                }else{
                    maxRangeEnable = false;
                }
            }


        }

        if(minRangeEnable){
            if (i.p0 != null) {
                i.p0.onSelectOutOfRange(calendar, true);
            }
            return;
        }
        if(maxRangeEnable){
            if (i.p0 != null) {
                i.p0.onSelectOutOfRange(calendar, false);
            }
            return;
        }
        // A click with no start, or with a finished range, begins a new range.
        if (i.C0 == null || i.D0 != null) {
            i.C0 = calendar;
            i.D0 = null;
        } else {
            int minCompareToResult = calendar.compareTo(i.C0);
            // A click earlier than the start swaps the two, so C0 never follows D0. When getMinSelectRange() is
            // -1, a click on the start itself also lands here, giving a one-day range.
            if (i.getMinSelectRange() == -1 && minCompareToResult <= 0) {
                i.D0 = i.C0;
                i.C0 = calendar;
            } else if (minCompareToResult < 0) {
                i.D0 = i.C0;
                i.C0 = calendar;
            } else if (minCompareToResult == 0 && i.getMinSelectRange() == 1) {
                i.D0 = calendar;
            } else {
                i.D0 = calendar;
            }
        }
        F = w.indexOf(calendar);
        if (!calendar.isCurrentMonth() && G != null) {
            int currentItem = G.getCurrentItem();
            // F < 7 means the cell is in the first row, so the adjacent page is the previous
            // month. Otherwise it is the next month.
            int position = F < 7 ? (currentItem - 1) : (currentItem + 1);
            // 先切到相邻月份页，再切回当前页
            G.setCurrentItem(position);
            G.setCurrentItem(currentItem);
        }
        if (i.s0 != null) {
            i.s0.onMonthDateSelected(calendar, true);
        }
        if (v != null) {
            if (calendar.isCurrentMonth()) {
                v.updateSelectPosition(w.indexOf(calendar));
            } else {
                v.updateSelectWeek(CalendarUtil.getWeekFromDayInMonth(calendar, i.getWeekStart()));
            }

        }
        if(i.p0 != null) {
            // isEnd is true only once both ends are set.
            boolean isEnd = i.D0 != null;
            //范围选择回调
            i.p0.onCalendarRangeSelect(calendar, isEnd);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (J == 0)
            return;

        // y is one seventh of the width left after taking i.getCalendarPadding() off both sides.
        y = (getWidth() - 2 * i.getCalendarPadding()) / 7;
        onPreviewHook();
        int count = J * 7;
        // This counter shadows the field i, which is why the field is written this.i inside the
        // loop.
        int i = 0;
        for (int j = 0; j < J; j++) {
            for (int k = 0; k < 7; k++) {
                // w must hold an entry for every index reached, because get runs before the mode
                // checks.
                Calendar calendar = w.get(i);
                if (this.i.getMonthViewShowMode() == 1) {
                    if (i > w.size() - L) {
                        return;
                    }
                    if (calendar.isCurrentMonth()) {
                        drawDay(canvas, calendar, j, k);
                    }
                } else {
                    if (this.i.getMonthViewShowMode() == 2) {
                        // In mode 2, drawing stops after J * 7 cells.
                        if (i >= count) {
                            return;
                        }
                    } else if (this.i.getMonthViewShowMode() == 0
                            && i >= (CalendarUtil.getMonthViewStartDiff(H, I, this.i.getWeekStart()) + CalendarUtil.getMonthDaysCount(H, I) + L) / 7 * 7) {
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
        Calendar calendar1 = i.C0;


        // With no start, nothing is selected. With only a start, only that exact date counts.
        // Otherwise both ends are inclusive.
        if (calendar1 == null) {
            return false;
        }
        if (onCalendarIntercept(calendar)) {
            return false;
        }
        if (i.D0 == null) {
            return calendar.compareTo(i.C0) == 0;
        }

        return calendar.compareTo(i.C0) >= 0 && calendar.compareTo(i.D0) <= 0;
    }

    /**
     * 判断前一天是否在选择范围内
     *
     * @param calendar 日期
     * @return 前一天是否在选择范围内
     */
    protected final boolean isSelectPreCalendar(Calendar calendar) {
        Calendar utilCalendar = CalendarUtil.getNextCalendar(calendar);
        // i.updateCalendarScheme runs on the neighbouring day even when no range exists, because the null check
        // comes after it.
        i.updateCalendarScheme(utilCalendar);

        if (i.C0 == null) {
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
        i.updateCalendarScheme(utilCalendar);

        if (i.C0 == null) {
            return false;
        }

        return isCalendarSelected(utilCalendar);
    }

}
