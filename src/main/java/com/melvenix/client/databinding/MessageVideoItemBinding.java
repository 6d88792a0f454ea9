/*
 * Holds the RelativeLayout root of the video message item and returns it from getRoot for
 * ViewBinding.
 */
package com.melvenix.client.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageVideoItemBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
