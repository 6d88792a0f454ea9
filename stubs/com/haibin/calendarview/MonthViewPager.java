/*
 * Page positions count months from the range's first month, and yearAt and monthAt turn a position
 * back into a year and month. Each page is built by reflection from the delegate's month view
 * class. The month-change listener hears of page selections and range changes. Returning
 * POSITION_NONE makes each notifyDataSetChanged rebuild every page.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) MonthViewPager: one page a month of
 * the calendar's range, each page the layout's month view class; six rows high.
 */
public final class MonthViewPager extends ViewPager {

    private final CalendarViewDelegate delegate;

    MonthViewPager(Context context, CalendarViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        setAdapter(new MonthAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyMonthChange();
            }
        });
    }

    int yearAt(int position) {
        return delegate.minRange.getYear() + (delegate.minRange.getMonth() - 1 + position) / 12;
    }

    int monthAt(int position) {
        return (delegate.minRange.getMonth() - 1 + position) % 12 + 1;
    }

    void notifyMonthChange() {
        if (delegate.monthChangeListener != null) {
            int position = getCurrentItem();
            delegate.monthChangeListener.onMonthChange(yearAt(position), monthAt(position));
        }
    }

    /**
     * Shows the month, without telling the listener when it was shown already.
     */
    void showMonth(int year, int month, boolean smoothScroll) {
        int position = Math.max(0, Math.min(delegate.monthIndex(year, month), delegate.monthCount() - 1));
        setCurrentItem(position, smoothScroll);
    }

    /**
     * The range changed: the pages are made anew and the month shown stays if it still can.
     */
    void rangeChanged(int year, int month) {
        getAdapter().notifyDataSetChanged();
        int position = Math.max(0, Math.min(delegate.monthIndex(year, month), delegate.monthCount() - 1));
        setCurrentItem(position, false);
        notifyMonthChange();
    }

    /**
     * Redraws the months shown (selection or colours changed).
     */
    void refresh() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof BaseMonthView) {
                ((BaseMonthView) child).updateStyle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(6 * delegate.itemHeight, MeasureSpec.EXACTLY));
    }

    private CalendarLayout findCalendarLayout() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof CalendarLayout) {
                return (CalendarLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private BaseMonthView newMonthView() {
        if (delegate.monthViewClass == null) {
            throw new IllegalStateException("CalendarView needs a month_view class in its layout");
        }
        try {
            return (BaseMonthView) Class.forName(delegate.monthViewClass)
                    .getConstructor(Context.class)
                    .newInstance(getContext());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot make month view " + delegate.monthViewClass, e);
        }
    }

    private final class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return delegate.monthCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseMonthView view = newMonthView();
            view.setup(delegate, MonthViewPager.this, findCalendarLayout(), yearAt(position), monthAt(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
