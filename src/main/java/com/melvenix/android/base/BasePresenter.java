package com.melvenix.android.base;

/**
 * The presenter side of a view/presenter pair.
 */
public interface BasePresenter {

    /**
     * Called by the view once it is ready; a presenter that loads nothing up front leaves it empty.
     */
    default void start() {
    }
}
