package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * Implementations return the view that serves as the footer menu of their grid.
 */
public interface IDragGridView {
    View getMFooterGridMenu();

    /**
     * Told when the grid's tab is shown; hosts that have nothing to do leave it.
     */
    default void onTabShow() {
    }
}
