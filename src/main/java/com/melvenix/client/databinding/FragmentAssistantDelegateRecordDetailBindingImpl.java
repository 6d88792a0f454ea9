/*
 * Binds the record-detail layout's views and applies skin colors to four of them. The constructor
 * maps the tree into six slots, passes them to the parent, clears binding tags and calls
 * invalidateAll, which sets the dirty bit and requests a rebind. executeBindings then reads and
 * clears that bit under the lock and makes the color calls. Nothing else sets the bit, so colors
 * are reapplied only after invalidateAll.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FragmentAssistantDelegateRecordDetailBindingImpl extends FragmentAssistantDelegateRecordDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 and 5 are found by view ID and slot 0 is the root. Slots 1 to 3 have no entry
        // here, so mapBindings fills them from the layout's binding tags.
        sViewsWithIds.put(R.id.titlebar, 4);
        sViewsWithIds.put(R.id.tv_status, 5);
    }

    public FragmentAssistantDelegateRecordDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentAssistantDelegateRecordDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A null slot 4 yields a null header binding instead of a failed bind call.
        super(bindingComponent, root, 0
                , bindings[4] != null ? LayoutAssistantDelegateHeaderBinding.bind((android.view.View) bindings[4]) : null
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags of the root and the three labels, the same four views
        // executeBindings colors. tv_status in slot 5 is matched by ID and left alone.
        this.mboundView0.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelFour.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 is set both by the initial -1L and by invalidateAll's 0x1L. A pass that finds the
        // flags already zero does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.labelOne, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.labelTwo, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.labelFour, R.color.text_common_base_1);
        }
    }
}
