package com.galvonex.search.ui.behavior;

/**
 * Hides and shows a view when the list scrolls (by moving or scaling it); getState is 1 while it
 * is shown, 0 while hidden.
 */
public interface AnimateHelper {
    void show();

    void hide();

    int getState();

    void setStartY(float startY);

    void setMode(int mode);
}
