/*
 * Declares an empty final class with no members.
 */
package com.melvenix.android.flutter.imgroup;

public final class ImGroupHolder {
}
