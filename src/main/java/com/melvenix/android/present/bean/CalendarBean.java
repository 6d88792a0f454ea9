package com.melvenix.android.present.bean;

/**
 * The calendar app that opened a page through a scheme link, kept (as JSON in AppPrefs) so the
 * page can send the user back to it: the link and when it was saved (-1 when cleared).
 */
public class CalendarBean {

    public String sourceScheme;
    public long time = -1;
}
