/*
 * Declares a single no-argument callback method, onDialogStop, that implementers supply.
 */
package com.melvenix.android.ui.fragment;

/**
 * <p>DialogFragmentStopListener interface.</p>
 */
public interface OnDialogFragmentStopListener {
    void onDialogStop();
}
