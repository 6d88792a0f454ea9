/*
 * Implements the ViewBinding contract for a layout rooted in a FrameLayout, returned as stored by
 * getRoot.
 */
package com.melvenix.client.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityDebugPersonnelTestBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
