/*
 * An empty final class with no fields, constructors or methods.
 */
package com.melvenix.android.ui.fragment;

public final class NoOpHolder {
}
