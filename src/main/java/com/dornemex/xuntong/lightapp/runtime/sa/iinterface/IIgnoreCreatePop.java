package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by a page host whose title bar has no pop menu for the page to create.
 */
public interface IIgnoreCreatePop {
    boolean isIgnoreCreatePop();
}
