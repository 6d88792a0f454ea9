/*
 * Gives web components their host activity, context, view model and content view; getWebFragment
 * defaults to null unless an implementer overrides it.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvonex.web.module.WebFragmentViewModel;

public interface IWebContext extends IWebViewContainer {
    Activity getActivity();

    Context getContext();

    WebFragmentViewModel getViewModel();

    @Nullable
    default WebFragment getWebFragment() {
        return null;
    }

    View getContentView();
}
