/*
 * Exposes a FrameLayout as the root of a view binding; getRoot returns the stored rootView field.
 */
package com.galvonex.logsdk.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DebugOverlayBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
