package com.galvonex.web.view;

/**
 * 多窗口操作接口
 */
public interface IMultiWindow {

    /**
     * 显示窗口
     */
    void showWindow();

    /**
     * 隐藏窗口
     */
    void hideWindow();

    /**
     * 关闭窗口
     */
    void closeWindow();
}
