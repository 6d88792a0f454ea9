/*
 * Lets a mini app set its navigation bar colour and text style, and show or hide the bar.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IMiniAppNavigationBar {
    void setStyle(String backgroundColor, String textStyle);
    void setVisible(boolean visible);
}
