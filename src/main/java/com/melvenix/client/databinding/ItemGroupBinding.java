/*
 * Exposes a CommonListItem held in the private rootItem field as the binding root, narrowing
 * getRoot's return type from View.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galvonex.ui.common.CommonListItem;

public final class ItemGroupBinding implements ViewBinding {
    @NonNull
    private CommonListItem rootItem;

    @Override
    public final @NonNull CommonListItem getRoot() {
        return rootItem;
    }
}
