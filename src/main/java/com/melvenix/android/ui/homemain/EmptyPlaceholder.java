/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.melvenix.android.ui.homemain;

public final class EmptyPlaceholder {
}
