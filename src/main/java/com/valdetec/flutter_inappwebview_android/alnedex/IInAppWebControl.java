package com.valdetec.flutter_inappwebview_android.alnedex;

import android.content.Intent;

/**
 * What the web view plugin asks of its host app: logging, and the results of activities its
 * pages started (by the page's tag).
 */
public interface IInAppWebControl {

    void d(String tag, String message);

    /**
     * @return true when the host handled the result
     */
    boolean onActivityResult(String tag, int requestCode, int resultCode, Intent data);
}
