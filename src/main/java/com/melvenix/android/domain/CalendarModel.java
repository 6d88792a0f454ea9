package com.melvenix.android.domain;

/**
 * The calendar entry a marked message turns into: its title and description.
 */
public class CalendarModel {
    public String title;
    public String description;
}
