/*
 * Exposes the TableLayout root of the person message layout through getRoot, as ViewBinding
 * requires.
 */
package com.melvenix.client.databinding;

import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessagePersonBinding implements ViewBinding {

    @NonNull
    private TableLayout rootView;

    @NonNull
    @Override
    public TableLayout getRoot() {
        return rootView;
    }
}
