package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The style a page gives the navigation bar (a flag that IChangeNavBarStyle reads).
 */
public class ChangeNavBarStyleJsData {
    private int style;

    public int getStyle() {
        return style;
    }
}
