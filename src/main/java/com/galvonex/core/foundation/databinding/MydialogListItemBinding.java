/*
 * Implements ViewBinding with a TextView root; getRoot narrows the return type to TextView, so
 * callers need no cast.
 */
package com.galvonex.core.foundation.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MydialogListItemBinding implements ViewBinding {

    @NonNull
    private TextView root;

    @Override
    @NonNull public TextView getRoot() {
        return root;
    }

}
