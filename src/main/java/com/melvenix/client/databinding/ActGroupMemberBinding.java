/*
 * Implements ViewBinding with a RelativeLayout root, which getRoot returns from the rootView
 * field.
 */
package com.melvenix.client.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActGroupMemberBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

}
