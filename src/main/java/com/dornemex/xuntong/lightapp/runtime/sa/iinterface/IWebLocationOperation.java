package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Marks a page host whose page may ask for the user's location.
 */
public interface IWebLocationOperation {
}
