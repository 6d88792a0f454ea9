/*
 * Binds an efficiency-settings screen and applies its colours. Most of its views are found by id:
 * a toolbar, list items and row containers in slots 4 to 11. Three text views in slots 1 to 3 and
 * the root in slot 0 come from layout tags. The constructor hands these to the base class, clears
 * the tags and calls invalidateAll. That sets bit 0x1 and requests a rebind, so executeBindings
 * styles the root background and the three text colours once per invalidation.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActEfficiencySetBindingImpl extends ActEfficiencySetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsById;
    static {
        sIncludedLayouts = null;
        sViewsById = new android.util.SparseIntArray();
        // Each id listed here is looked up by mapBindings and the view stored at the given index;
        // for example, common_item_function goes to slot 7 and is passed to the base class as a
        // CommonListItem.
        sViewsById.put(com.melvenix.client.R.id.titlebar, 4);
        sViewsById.put(com.melvenix.client.R.id.newmsg_viewgroup, 5);
        sViewsById.put(com.melvenix.client.R.id.ll_function, 6);
        sViewsById.put(com.melvenix.client.R.id.common_item_function, 7);
        sViewsById.put(com.melvenix.client.R.id.ll_group_filter, 8);
        sViewsById.put(com.melvenix.client.R.id.common_item_group, 9);
        sViewsById.put(com.melvenix.client.R.id.act_efficiency_set_wiki_layout, 10);
        sViewsById.put(com.melvenix.client.R.id.act_efficiency_set_wiki_item, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActEfficiencySetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots, 0 to 11, matching the highest index in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludedLayouts, sViewsById));
    }
    private ActEfficiencySetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields; slot 4 is wrapped as a ToolbarBinding only if a view was found
        // there, and null is passed otherwise.
        super(bindingComponent, root, 0
            , (com.galvonex.ui.common.CommonListItem) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (com.galvonex.im.chat.view.YZJTextView) bindings[3]
            , (com.galvonex.ui.common.CommonListItem) bindings[7]
            , (com.galvonex.ui.common.CommonListItem) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , bindings[4] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[4]) : null
            , (com.galvonex.im.chat.view.YZJTextView) bindings[1]
            , (com.galvonex.im.chat.view.YZJTextView) bindings[2]
            );
        // Only views from tagged slots have their tags cleared; views from the id table carry no
        // binding tag.
        this.functionTextView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.wikiTextView.setTag(null);
        this.newMsgTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any previous mask with the single theme bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending only while that bit is set; this layout has no child bindings to check.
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
        // No observed fields, so nothing matches and the result is always false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the flags are 0x1 after invalidateAll, so the three text colours and the root
        // background are applied; with zero flags the pass does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setTextViewTextColor(this.functionTextView, R.color.text_common_base_3);
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.wikiTextView, R.color.text_common_base_3);
                DatabindingAdapterUtils.setTextViewTextColor(this.newMsgTextView, R.color.text_common_base_3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
