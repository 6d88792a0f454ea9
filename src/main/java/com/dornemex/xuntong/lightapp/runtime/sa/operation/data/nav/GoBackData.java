package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.nav;

/**
 * What a page does with the web view's history: 0 clears it; the other types step through it.
 */
public class GoBackData {
    public int type;
}
