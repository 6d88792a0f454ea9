package com.melvenix.android.ui;

/**
 * A page (activity or fragment) that names itself for screenshots and screen recordings.
 */
public interface IScreenNameInterface {

    /**
     * The name of the page shown now; empty when the page has none.
     */
    String getScreenName();
}
