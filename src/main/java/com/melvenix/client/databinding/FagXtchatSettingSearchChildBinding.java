/*
 * Holds final references to the four views of the search section layout that is included into the
 * settings screen. FagXtchatSettingSearchChildBindingImpl resolves them and applies their styling.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.common.CommonListItem;

public abstract class FagXtchatSettingSearchChildBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CommonListItem groupSearchItem;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final RelativeLayout moreLayout;

    /**
     * The implementation passes localFieldCount 0 because it registers no observables.
     */
    protected FagXtchatSettingSearchChildBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView recyclerView, CommonListItem groupSearchItem, ImageView arrowIcon
        , RelativeLayout moreLayout) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.groupSearchItem = groupSearchItem;
        this.arrowIcon = arrowIcon;
        this.moreLayout = moreLayout;
    }
}
