package com.melvenix.android.util;

/**
 * Keys of the extras that pages hand on to each other.
 */
public class Properties {

    /** The person's user id (link parameter) in a person detail page's extras. */
    public static final String userIdKey = "userIdKey";
}
