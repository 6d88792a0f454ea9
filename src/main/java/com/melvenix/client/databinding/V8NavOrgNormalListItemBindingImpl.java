/*
 * Styles a navigation list item and owns a nested binding for an included header divider layout.
 * sIncludes tells mapBindings that the view in slot 2 contains the fag_common_item_header_diver
 * include, whose binding goes into slot 3; the constructor registers that binding with
 * setContainedBinding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * all forward to the nested binding, so both are invalidated, checked, given the same lifecycle
 * owner and executed together.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class V8NavOrgNormalListItemBindingImpl extends V8NavOrgNormalListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the 5 binding slots used by mapBindings; setIncludes records that the view in
        // slot 2 holds one include, bound into slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(2
            , new String[] {"fag_common_item_header_diver"}
            , new int[] {3}
            , new int[] { com.melvenix.client.R.layout.fag_common_item_header_diver});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.common_list_item, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final FagCommonItemHeaderDiverBinding vDividerHeader;

    public V8NavOrgNormalListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private V8NavOrgNormalListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (com.galvonex.ui.common.CommonListItem) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vDivider.setTag(null);
        this.vDividerSection.setTag(null);
        // Slot 3 holds the include's own binding object rather than a view, so it is cast to
        // FagCommonItemHeaderDiverBinding.
        this.vDividerHeader = (FagCommonItemHeaderDiverBinding) bindings[3];
        // Registering the header binding as a child ties its rebinds to this binding's.
        setContainedBinding(this.vDividerHeader);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the header as well, so its styling reruns on the same rebind.
        vDividerHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the header has changes that have not been applied.
        if (vDividerHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the header observes the same lifecycle as this binding.
        vDividerHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.vDivider, com.melvenix.client.R.color.seprator_line_common_light);
        }
        // Runs outside the dirty check, so the header's pending bindings execute even when this
        // binding's own flags are 0.
        executeBindingsOn(vDividerHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
