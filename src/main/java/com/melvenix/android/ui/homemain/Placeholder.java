/*
 * Declares an empty final class with no state or behavior, which cannot be subclassed.
 */
package com.melvenix.android.ui.homemain;

public final class Placeholder {
}
