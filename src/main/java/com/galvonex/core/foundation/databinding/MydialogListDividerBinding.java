/*
 * Exposes the root View held in its private field through getRoot, the single method ViewBinding
 * requires.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MydialogListDividerBinding implements ViewBinding {

    @NonNull
    private View root;

    @Override
    @NonNull public View getRoot() {
        return root;
    }

}
