package com.dornemex.xuntong.lightapp.runtime.sa.model;

/**
 * Told the height the soft keyboard takes at the bottom of the window; 0 when it is hidden.
 */
public interface IWindowInsetsListener {
    void onKeyboardShown(int height);
}
