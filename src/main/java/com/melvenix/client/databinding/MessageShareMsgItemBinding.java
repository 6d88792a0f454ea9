/*
 * Exposes the FrameLayout root of the share message item through getRoot, as ViewBinding requires.
 */
package com.melvenix.client.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageShareMsgItemBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
