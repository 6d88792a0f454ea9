/*
 * Callback interface with a single method that reports a skin change.
 */
package com.melvenix.android.foldablescreen.inter;

public interface ISkinChangeListener {
    void OnSkinChange();
}
