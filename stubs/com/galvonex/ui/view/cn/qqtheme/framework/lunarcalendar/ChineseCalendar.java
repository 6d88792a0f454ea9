package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for the lunar-calendar library's ChineseCalendar: a Gregorian day (month 0 to 11) read
 * as a Chinese lunar date. Member names are those the tree's code calls. The conversion is the
 * platform's android.icu.util.ChineseCalendar.
 */
public class ChineseCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int lunarMonth;
    private final int lunarDay;
    private final boolean leapMonth;

    public ChineseCalendar(int year, int month, int day) {
        Calendar gregorian = new GregorianCalendar(year, month, day);
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        lunar.setTimeInMillis(gregorian.getTimeInMillis());
        lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        leapMonth = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * The lunar month and day, e.g. "正月初一", "闰四月十五", "腊月廿三".
     */
    public String getLunarDetailString() {
        return (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayText(lunarDay);
    }

    private static String dayText(int day) {
        if (day <= 10) {
            return "初" + (day == 10 ? "十" : DIGITS[day]);
        }
        if (day < 20) {
            return "十" + DIGITS[day - 10];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 20];
        }
        return "三十";
    }
}
