package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/**
 * The colours a hybrid app's window asks for: its title bar background and progress bar.
 */
public interface IAppWindow {
    String getTitleBgColor();

    String getTitlePbColor();

    /**
     * Windows that only report their colours ignore it.
     */
    default void setTitleBgColor(String titleBgColor) {
    }
}
