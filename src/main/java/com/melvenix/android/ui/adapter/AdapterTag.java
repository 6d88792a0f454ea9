/*
 * Declares an empty, final class in the adapter package with no fields or behavior.
 */
package com.melvenix.android.ui.adapter;

public final class AdapterTag {}
