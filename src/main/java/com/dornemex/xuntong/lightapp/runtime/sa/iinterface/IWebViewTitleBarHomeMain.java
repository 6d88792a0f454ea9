package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.DefHomeMainTitleBarWrapper;

/**
 * Receives the home main title bar wrapper to apply.
 */
public interface IWebViewTitleBarHomeMain {

    /**
     * 设置主页标题
     */
    void setTitleBarWrapper(DefHomeMainTitleBarWrapper titleBarWrapper);

    /**
     * Opaque (true) keeps the page below the title bar; false lets it draw under a transparent bar.
     * A bar without a transparent form keeps its look.
     */
    default void setTitleBarOpaque(boolean opaque) {
    }
}
