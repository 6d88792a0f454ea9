/*
 * Declares an empty final class with no fields or methods.
 */
package com.melvenix.android.dailog;

public final class DialogConstants {
}
