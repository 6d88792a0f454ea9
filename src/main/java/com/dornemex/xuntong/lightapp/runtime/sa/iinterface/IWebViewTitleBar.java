/*
 * Title bar controls for a web view page: show or hide the default back and close keys, reset the
 * bar, set the title, and get the TitleBar.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.melvenix.android.ui.view.TitleBar;

public interface IWebViewTitleBar {

    /**
     * 默认返回键是否显示
     */
    void setBackVisible(boolean isShow);

    /**
     * 默认关闭键是否显示
     */
    void setCloseVisible(boolean isShow);

    /**
     * 重置头部Title
     */
    void resetTitleBar();

    /**
     * 设置Title
     */
    void setTitle(String title);

    /**
     * 获取Title
     */
    TitleBar getTitleBar();
}
