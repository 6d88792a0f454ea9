package com.dornemex.eas.eclite.ui.utils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time of today, yesterday or the day before with the relative pattern, where "#" stands
 * for that day's word ("# HH:mm" gives e.g. "Yesterday 09:30"); any other day with the full
 * pattern.
 */
public class PrettyDateFormat extends SimpleDateFormat {
    private static final long serialVersionUID = 1L;
    private static final String[] DAY_WORDS = {
            "common_util_today_text", "common_util_yesterday_text", "common_util_the_day_before"};

    private final String relativePattern;

    public PrettyDateFormat(String relativePattern, String fullPattern) {
        super(fullPattern);
        this.relativePattern = relativePattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        int daysAgo = daysAgo(date);
        if (daysAgo < 0 || daysAgo >= DAY_WORDS.length) {
            return super.format(date, toAppendTo, pos);
        }
        String word = FlutterMultiLangModel.getFormattedText(DAY_WORDS[daysAgo], null);
        SimpleDateFormat relative = new SimpleDateFormat(
                relativePattern.replace("#", "'" + (word == null ? "" : word.replace("'", "''")) + "'"));
        relative.setTimeZone(getTimeZone());
        return relative.format(date, toAppendTo, pos);
    }

    /**
     * Whole calendar days from the date to today in this format's time zone; negative for the
     * future.
     */
    private int daysAgo(Date date) {
        Calendar then = Calendar.getInstance(getTimeZone());
        then.setTime(date);
        Calendar day = Calendar.getInstance(getTimeZone());
        int days = 0;
        while (days <= DAY_WORDS.length) {
            if (day.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return days;
            }
            day.add(Calendar.DAY_OF_YEAR, -1);
            days++;
        }
        return then.after(day) ? -1 : days;
    }
}
