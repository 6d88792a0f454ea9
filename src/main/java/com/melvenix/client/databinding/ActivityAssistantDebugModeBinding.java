/*
 * Implements ViewBinding for a screen whose only exposed view is its LinearLayout root, returned
 * by getRoot, with no child lookups or factory methods.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAssistantDebugModeBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
