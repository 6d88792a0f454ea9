/*
 * Exposes a FrameLayout held in the private rootLayout field as the binding root, narrowing
 * getRoot's return type from View.
 */
package com.melvenix.client.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemFullscreenFormatOptionBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootLayout;

    @Override
    public final @NonNull FrameLayout getRoot() {
        return rootLayout;
    }
}
