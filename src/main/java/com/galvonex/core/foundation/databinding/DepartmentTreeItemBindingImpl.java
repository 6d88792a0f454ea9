/*
 * Skins a department tree row. Slot 0 is the root, slots 1 to 3 are tagged views, and slot 4 is
 * found by the id tv_show_divide. The constructor passes slots 1 to 4 to the parent, clears tags
 * on the root and slots 1 to 3, and marks the binding dirty. executeBindings gives both text views
 * blue_common_3 and the item layout a selector drawable, while the view in slot 4 receives
 * nothing.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class DepartmentTreeItemBindingImpl extends DepartmentTreeItemBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIndexMap;

    static {
        includedLayouts = null;
        viewIndexMap = new SparseIntArray();
        // Slot 4 is the view with id tv_show_divide. It is passed to the parent as a TextView, but
        // its tag is not cleared and it is not skinned below.
        viewIndexMap.put(R.ViewIds.tv_show_divide, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;
    public DepartmentTreeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0, the item layout at 1, the two text views at 2 and 3, and the
        // id-mapped view at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIndexMap));
    }
    private DepartmentTreeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (android.widget.TextView) bindings[2]
             , (android.widget.LinearLayout) bindings[1]
             , (android.widget.TextView) bindings[3]
             , (android.widget.TextView) bindings[4]
            );
        this.primaryText.setTag(null);
        this.itemLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        // Runs last, so the scheduled pass sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, then applies the values outside it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int selector_navor_horizionlistview_item = 0;
        int blue_common_3 = 0;

        // The ids are chosen only when bit 0x1 is set; otherwise both stay 0 and nothing is
        // applied.
        if ((dirtyFlags & 0x1L) != 0) {
            selector_navor_horizionlistview_item = R.drawable.selector_navor_horizionlistview_item;
            blue_common_3 = R.color.blue_common_3;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Both text views get blue_common_3, and the item layout gets a selector drawable as
            // its background.
            DatabindingAdapterUtils.setTextViewTextColor(this.primaryText, blue_common_3);
            DatabindingAdapterUtils.setViewBackground(this.itemLayout, selector_navor_horizionlistview_item);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondaryText, blue_common_3);
        }
    }
}
