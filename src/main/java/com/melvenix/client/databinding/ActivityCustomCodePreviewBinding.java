/*
 * Implements the ViewBinding contract for a layout whose root is a LinearLayout, which getRoot
 * returns as stored.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCustomCodePreviewBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
