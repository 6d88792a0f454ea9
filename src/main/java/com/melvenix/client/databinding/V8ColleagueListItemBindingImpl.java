/*
 * Applies fixed skin colors to a colleague list item: a background and text color on avatarView,
 * and backgrounds on dividerImage, mboundView0 and mboundView1. mapBindings fills 7 slots, 0 to 3
 * from tagged views and 4 to 6 from the IDs in sViewsWithIds. The constructor clears the tagged
 * views' tags and calls invalidateAll; its dirty bit 0x1 makes executeBindings run the styling
 * once per invalidation.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class V8ColleagueListItemBindingImpl extends V8ColleagueListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 6 follow the tagged slots 0 to 3, which is why the constructor asks
        // mapBindings for 7 slots; a new ID entry needs slot 7 and a larger count.
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.title_item, 4);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.no_recent_contact_data_layout, 5);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.common_list_item, 6);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public V8ColleagueListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private V8ColleagueListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.galvonex.ui.common.CommonListItem) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (com.galvonex.ui.common.CommonListItem) bindings[4]
            );
        // Only the tagged views get their tags cleared; the CommonListItem and LinearLayout views
        // in slots 4 to 6, found by ID, keep theirs.
        this.avatarView.setTag(null);
        this.dividerImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, because the rebind it requests reads those fields
        // in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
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
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps an invalidateAll that lands
            // mid-pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is the only flag; after invalidateAll all five calls run, and otherwise none do.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.avatarView, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.avatarView, com.melvenix.client.R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerImage, com.melvenix.client.R.color.seprator_line_timeline);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView1, com.melvenix.client.R.color.seprator_line_common_light);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
