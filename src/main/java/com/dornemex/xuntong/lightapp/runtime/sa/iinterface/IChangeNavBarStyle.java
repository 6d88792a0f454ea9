package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by the page host: sets the style of the title bar the page asked for.
 */
public interface IChangeNavBarStyle {
    void changeNavBarStyle(int navbarFlag);
}
