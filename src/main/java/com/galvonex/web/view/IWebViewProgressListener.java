/*
 * Callback for page load progress, with a nested Set interface registering one listener.
 */
package com.galvonex.web.view;

public interface IWebViewProgressListener {
    void onProgressChanged(int progress);

    interface Set {
        /**
         * 页面加载进度变化监听
         */
        void setProgressListener(IWebViewProgressListener listener);
    }
}
