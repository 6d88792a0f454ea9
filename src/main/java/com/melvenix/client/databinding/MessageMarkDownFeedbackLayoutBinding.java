/*
 * Holds the RelativeLayout root of the markdown feedback layout and returns it from getRoot for
 * ViewBinding.
 */
package com.melvenix.client.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageMarkDownFeedbackLayoutBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
