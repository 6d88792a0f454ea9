/*
 * Grants HTML file preview only when the web context is non-null, returns a WebFragment, and that
 * fragment reports split screen as allowed.
 */
package com.galvonex.web.helper;

import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.WebFragment;

/**
 * 判断当前 WebFragment 是否允许打开 Html 文件预览。
 */
public final class HtmlFilePreviewGuard {

    private HtmlFilePreviewGuard() {
    }

    public static boolean isPreviewAvailable(IWebContext context) {
        if (context == null) {
            return false;
        }
        WebFragment fragment = context.getWebFragment();
        return fragment != null && fragment.isSplitScreenAllowed();
    }
}
