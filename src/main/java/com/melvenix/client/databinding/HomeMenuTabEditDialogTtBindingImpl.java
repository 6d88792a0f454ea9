/*
 * Binds the tab-edit dialog layout: mapBindings fills an 8-slot array, and its tagged slots 1 to 3
 * and id slots 4 to 7 feed the parent constructor. executeBindings applies the popup background,
 * the title text color and the bottom bar background whenever bit 0 is dirty. invalidateAll,
 * called at the end of construction, is the only thing that sets that bit.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class HomeMenuTabEditDialogTtBindingImpl extends HomeMenuTabEditDialogTtBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Id slots start at 4 because slots 0 to 3 are taken by the root and the three recolored
        // views found by their binding tags.
        viewIds.put(R.ViewIds.bg_blank_area, 4);
        viewIds.put(R.ViewIds.tt_tab_edit_header, 5);
        viewIds.put(R.ViewIds.tt_tab_edit_done, 6);
        viewIds.put(R.ViewIds.recycler_tab_edit, 7);
    }

    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public HomeMenuTabEditDialogTtBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIds));
    }

    private HomeMenuTabEditDialogTtBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[4], (RecyclerView) bindings[7], (TextView) bindings[6],
                (RelativeLayout) bindings[5], (RoundLinearLayout) bindings[1], (TextView) bindings[2], (View) bindings[3]
        );

        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        popupLayout.setTag(null);
        titleView.setTag(null);
        // bottomBar is cleared here along with the other two because it also comes from a tagged
        // slot, as the third recolored view.
        bottomBar.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;

        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Example: right after construction the field is 1, so the copy is 1 and 1 & 0x1 is 1. All
        // three colors are applied, and the field stays 0 until the next invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(popupLayout, R.color.tt_menu_more_popup_bg);
            DatabindingAdapterUtils.setTextViewTextColor(titleView, R.color.tt_menu_more_title_text);
            DatabindingAdapterUtils.setViewBackground(bottomBar, R.color.tt_menu_more_popup_bg);
        }
    }
}
