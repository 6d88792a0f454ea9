/*
 * Binds a layout whose root RelativeLayout sits in slot 0 of a 4-slot array. Slots 1 to 3, found
 * by id, hold a toolbar, a FrameLayout container and a bottom RelativeLayout. There are no
 * variables or observed fields. invalidateAll sets 0x1, and executeBindings then applies one
 * background color to the root.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melvenix.client.R;

public class ActivityExtOrgPersonSelectBindingImpl extends ActivityExtOrgPersonSelectBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sparseViewIds;
    static {
        includedLayouts =  null;
        sparseViewIds = new android.util.SparseIntArray();
        // Slot 0 is the only tagged view, so it is the only one whose tag is cleared.
        sparseViewIds.put(R.id.titlebar, 1);
        sparseViewIds.put(R.id.container, 2);
        sparseViewIds.put(R.id.layout_detail_bottom, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityExtOrgPersonSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, sparseViewIds));
    }
    private ActivityExtOrgPersonSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 holds a raw View, wrapped with ToolbarBinding.bind, or passed as null when the
        // toolbar is absent.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (bindings[1] != null) ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[1]) : null
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Narrows the all-ones initial flags to 0x1 and schedules the first bind, which applies
        // the root background.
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

    /**
     * No local fields are registered, so this always returns false.
     */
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
        }
    }
    // dirty flag: 0x1 all bindings invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
