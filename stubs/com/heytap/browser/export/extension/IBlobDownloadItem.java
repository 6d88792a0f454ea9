/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

/** A blob download of the kernel. */
public interface IBlobDownloadItem {
    void cancel();

    void pause();

    void resume();

    void setFilePath(String filePath);

    void setSuggestedName(String suggestedName);

    boolean startLoad();
}
