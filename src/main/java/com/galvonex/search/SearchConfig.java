package com.galvonex.search;

/**
 * What search may offer, set from the home menus: whether the calendar and the mail tabs are
 * visible, and the mail app's id (mail results open in it).
 */
public class SearchConfig {
    public static boolean calendarVisible = false;
    public static boolean mailVisible = false;
    public static String mailAppId;
}
