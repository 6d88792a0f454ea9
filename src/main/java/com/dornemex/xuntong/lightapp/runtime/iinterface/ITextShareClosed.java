package com.dornemex.xuntong.lightapp.runtime.iinterface;

/**
 * Told when the page closes the text it shared at the top.
 */
public interface ITextShareClosed {
    void onTextShareClosed();
}
