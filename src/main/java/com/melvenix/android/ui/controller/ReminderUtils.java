/*
 * Declares an empty final class that has no members.
 */
package com.melvenix.android.ui.controller;

public final class ReminderUtils {
}
