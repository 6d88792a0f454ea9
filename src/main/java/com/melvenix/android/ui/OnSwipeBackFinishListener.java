package com.melvenix.android.ui;

/**
 * Told by {@link com.melvenix.android.ui.view.SwipeBackDragView} when a swipe-back gesture closes
 * the page.
 */
public interface OnSwipeBackFinishListener {

    /**
     * The page starts to slide out.
     */
    void onSwipeBackFinishStart();

    /**
     * The page has slid out and is about to be finished.
     */
    void onSwipeBackFinishBefore();
}
