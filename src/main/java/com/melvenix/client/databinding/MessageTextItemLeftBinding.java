/*
 * Wraps the left-side text message item, exposing its RelativeLayout root through getRoot for
 * ViewBinding.
 */
package com.melvenix.client.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageTextItemLeftBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
