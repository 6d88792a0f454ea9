/*
 * Holds the ConstraintLayout root of the mini program message item and returns it from getRoot for
 * ViewBinding.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MessageMiniProgramItemBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
