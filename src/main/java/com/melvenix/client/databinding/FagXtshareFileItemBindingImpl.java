/*
 * Binds a row layout made of a FrameLayout root, a separator view and a CommonListItem, and on the
 * first binding pass colours the separator with a skin colour. mapBindings fills three slots: 0
 * for the root, 1 for the separator and 2 for the list item, which is found by id. One dirty bit,
 * 0x1, is set by invalidateAll and used up by executeBindings. No variables are stored and no
 * fields are observed.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FagXtshareFileItemBindingImpl extends FagXtshareFileItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdToIndex;

    static {
        // There is no included layout. Only the list item is looked up by id, into slot 2.
        includedLayouts = null;
        viewIdToIndex = new android.util.SparseIntArray();
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.common_list_item, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public FagXtshareFileItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdToIndex));
    }
    private FagXtshareFileItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 means no local fields are observed, so onFieldChange's empty switch always returns
        // false.
        super(bindingComponent, root, 0
            , (com.galvonex.ui.common.CommonListItem) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.separatorView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and executeBindings applies the separator colour only when
                // it is set.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and the clear happen under the lock, so a later invalidateAll sets the bit
            // again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorView, com.melvenix.client.R.color.seprator_line_common_light);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
