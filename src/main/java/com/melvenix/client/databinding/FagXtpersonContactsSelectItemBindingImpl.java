/*
 * Binding for one row of the person picker list. mapBindings fills four slots from the row layout,
 * using tags for the root and divider and the id table for the two list items, and the constructor
 * passes them to the base class. With no observable fields, the only dirty bit is 0x1 from
 * invalidateAll, and executeBindings uses it to give the divider its skin background color.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.ui.common.CommonListItem;

public class FagXtpersonContactsSelectItemBindingImpl extends FagXtpersonContactsSelectItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The row has no included layouts, so only the id table is needed.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.title_item, 2);
        sViewsWithIds.put(R.ViewIds.common_list_item, 3);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FagXtpersonContactsSelectItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FagXtpersonContactsSelectItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared, so the base class never reports field changes to this
        // binding.
        super(bindingComponent, root, 0,
                (CommonListItem) bindings[3],
                (LinearLayout) bindings[0],
                (View) bindings[1],
                (CommonListItem) bindings[2]);
        // The two tag-located views have their binding tags cleared once they are stored in
        // fields.
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses; it marks the divider color as needing to be
            // applied.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The mask is read and cleared under the lock so an invalidation during the pass
            // leaves its bit for the next pass.
            mDirtyFlags = 0;
        }
        // The color is applied on the first pass and again after each invalidateAll, never on
        // other passes.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.divider, R.color.seprator_line_common_light);
        }
    }
}
