package com.galvonex.web.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * A host of a web page: the web view it shows and the parent that takes a full-screen video view.
 * Either may be null while no page is attached.
 */
public interface IWebViewContainer {
    View getWebView();

    ViewGroup getWebVideoViewParent();
}
