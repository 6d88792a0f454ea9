/*
 * Declares an empty final class that has no fields or methods.
 */
package com.melvenix.android.ui.view;

public final class ViewStubMarker {
}
