package com.melvenix.android.util.positioner;

/**
 * Told where the session list should scroll next when its title is double-tapped.
 */
public interface NextScrollPositionCallBack {

    /** The list position of the next chat to show. */
    void onNextPosition(int position);

    /** Nothing was found after the current position; the search starts again from the top. */
    void onReachEnd();
}
