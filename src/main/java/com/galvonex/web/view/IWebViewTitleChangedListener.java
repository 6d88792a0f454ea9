/*
 * Callback carrying a new page title, plus a nested Set interface registering one listener.
 */
package com.galvonex.web.view;

public interface IWebViewTitleChangedListener {
    void onTitleChanged(String title);

    interface Set {
        /**
         * h5动态修改webview标题监听
         */
        void setTitleChangedListener(IWebViewTitleChangedListener listener);
    }
}
