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
    protected abstract boolean w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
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
    protected abstract void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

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
    protected abstract void x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                              boolean isSelected);

    private void r(Canvas canvas, Calendar calendar, int row, int column) {
        boolean isSelected;

        boolean isFirstColumn;
        boolean isLastColumn;
        boolean isRightRangeEdge;
        boolean isLeftRangeEdge;
        boolean hasScheme;

        // The x origin is column * y plus the i.f() inset. With a width of 1080 and i.f() = 30, y
        // = 145, so column 3 starts at 465.
        final int cx = column * y + i.f();
        final int cy = row * x;

        n(cx, cy);

        isSelected = s(calendar);
        hasScheme = calendar.hasScheme();
        // u() tests the following day and t() the preceding one, so their results go to w() as the
        // right and left edge flags.
        isRightRangeEdge = u(calendar);
        isLeftRangeEdge = t(calendar);
        isFirstColumn = column == 0;
        isLastColumn = column == 6;

        // Draw order is range background, then scheme, then text, so later layers paint over
        // earlier ones. w() returns false to suppress the scheme for a selected day. An unselected
        // scheme day is always drawn.
        if (hasScheme) {
            boolean drawSchemeEnable = true;

            if (isSelected) {
                drawSchemeEnable = w(canvas, calendar, cx, cy, true, isRightRangeEdge, isLeftRangeEdge, isFirstColumn, isLastColumn);
            }
            if(drawSchemeEnable){
                // The scheme color is used unless it is 0, in which case the color comes from
                // i.G(). p must be set before v() draws with it.
                p.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : this.i.G());
                v(canvas, calendar, cx, cy, true);
            }
        } else {
            if (isSelected) {
                // Without a scheme there is nothing to suppress, so w()'s return value is ignored
                // here.
                w(canvas, calendar, cx, cy, false, isRightRangeEdge, isLeftRangeEdge, isFirstColumn, isLastColumn);
            }
        }
        x(canvas, calendar, cx, cy, hasScheme, isSelected);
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
        if (i.A() == 1
                && !calendar.isCurrentMonth()) {
            return;
        }
        if (e(calendar)) {

            i.n0.b(calendar, true);
            return;
        }
        if(!d(calendar)){
            // 获取日期被禁用监听器
            if (i.p0 != null) {
                i.p0.a(calendar);
            }
            return;
        }
        boolean minRangeEnable = false;
        boolean maxRangeEnable = false;
        // Length limits apply only while a start is chosen and the end is not. The first click of
        // a range is never rejected by them.
        if(i.C0 != null && i.D0==null){
            int diff = CalendarUtil.b(calendar, i.C0);

            if(diff>=0 && i.v()!=-1){
                // The span is rejected when v() exceeds diff + 1. With v() = 3 and diff = 1, 3 >
                // 2, so the click is refused with b(calendar, true).
                if(i.v()>diff+1){
                    minRangeEnable = true;
                }else{
                    minRangeEnable = false;
                }

            }
            // This check has no diff >= 0 guard, so it runs for clicks before the start as well.
            // With q() = 5 and diff = 5, 5 < 6, so the click is refused with b(calendar, false).
            if(i.q()!=-1){
                if(i.q()<CalendarUtil.b(calendar, i.C0)+1){
                    maxRangeEnable = true;
                }else{
                    maxRangeEnable = false;
                }
            }


        }

        if(minRangeEnable){
            if (i.p0 != null) {
                i.p0.b(calendar, true);
            }
            return;
        }
        if(maxRangeEnable){
            if (i.p0 != null) {
                i.p0.b(calendar, false);
            }
            return;
        }
        // A click with no start, or with a finished range, begins a new range.
        if (i.C0 == null || i.D0 != null) {
            i.C0 = calendar;
            i.D0 = null;
        } else {
            int minCompareToResult = calendar.compareTo(i.C0);
            // A click earlier than the start swaps the two, so C0 never follows D0. When v() is
            // -1, a click on the start itself also lands here, giving a one-day range.
            if (i.v() == -1 && minCompareToResult <= 0) {
                i.D0 = i.C0;
                i.C0 = calendar;
            } else if (minCompareToResult < 0) {
                i.D0 = i.C0;
                i.C0 = calendar;
            } else if (minCompareToResult == 0 && i.v() == 1) {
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
            i.s0.b(calendar, true);
        }
        if (v != null) {
            if (calendar.isCurrentMonth()) {
                v.A(w.indexOf(calendar));
            } else {
                v.B(CalendarUtil.v(calendar, i.R()));
            }

        }
        if(i.p0 != null) {
            // isEnd is true only once both ends are set.
            boolean isEnd = i.D0 != null;
            //范围选择回调
            i.p0.c(calendar, isEnd);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (J == 0)
            return;

        // y is one seventh of the width left after taking i.f() off both sides.
        y = (getWidth() - 2 * i.f()) / 7;
        o();
        int count = J * 7;
        // This counter shadows the field i, which is why the field is written this.i inside the
        // loop.
        int i = 0;
        for (int j = 0; j < J; j++) {
            for (int k = 0; k < 7; k++) {
                // w must hold an entry for every index reached, because get runs before the mode
                // checks.
                Calendar calendar = w.get(i);
                if (this.i.A() == 1) {
                    if (i > w.size() - L) {
                        return;
                    }
                    if (calendar.isCurrentMonth()) {
                        r(canvas, calendar, j, k);
                    }
                } else {
                    if (this.i.A() == 2) {
                        // In mode 2, drawing stops after J * 7 cells.
                        if (i >= count) {
                            return;
                        }
                    } else if (this.i.A() == 0
                            && i >= (CalendarUtil.m(H, I, this.i.R()) + CalendarUtil.g(H, I) + L) / 7 * 7) {
                        return;
                    }
                    r(canvas, calendar, j, k);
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
    protected boolean s(Calendar calendar) {
        Calendar calendar1 = i.C0;


        // With no start, nothing is selected. With only a start, only that exact date counts.
        // Otherwise both ends are inclusive.
        if (calendar1 == null) {
            return false;
        }
        if (e(calendar)) {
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
    protected final boolean t(Calendar calendar) {
        Calendar utilCalendar = CalendarUtil.o(calendar);
        // i.N0 runs on the neighbouring day even when no range exists, because the null check
        // comes after it.
        i.N0(utilCalendar);

        if (i.C0 == null) {
            return false;
        }

        return s(utilCalendar);
    }
    /**
     * 判断后一天是否在选择范围内
     *
     * @param calendar 日期
     * @return 后一天是否在选择范围内
     */
    protected final boolean u(Calendar calendar) {
        Calendar utilCalendar = CalendarUtil.p(calendar);
        i.N0(utilCalendar);

        if (i.C0 == null) {
            return false;
        }

        return s(utilCalendar);
    }

}
