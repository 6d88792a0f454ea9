/*
 * Screen callbacks for status text, toasts, refresh and exit-company errors.
 */
package com.melvenix.android.ui.abstractview;

public interface IMyCompanyView {
    void showStatus(String message); //展示处于状态提示的信息

    void renderToast(String message);

    void refresh();

    void showExitCompanyError(String msg);
}
