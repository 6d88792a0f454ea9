/*
 * Empty final class with no fields, methods or behavior.
 */
package com.melvenix.android.ui.activity.appstore;

public final class AppStoreHolder {
}
