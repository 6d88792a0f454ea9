/*
 * Binds a settings screen layout made of a root LinearLayout, an EditText and a toolbar, and
 * paints them from colour resources. The constructor maps four... three slots, clears tags and
 * calls invalidateAll; that sets bit 0x1 and requests a rebind, after which executeBindings
 * applies the EditText's background, text and hint colours and the root background.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActCornetSettingBindingImpl extends ActCornetSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsById;
    static {
        // There is no include; the toolbar is found by its titlebar id and placed in slot 2, then
        // wrapped as a ToolbarBinding when present.
        sIncludedLayouts = null;
        sViewsById = new android.util.SparseIntArray();
        sViewsById.put(com.melvenix.client.R.id.titlebar, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActCornetSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludedLayouts, sViewsById));
    }
    private ActCornetSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange never has a field to match; slot 1 is the
        // EditText and slot 2 the optional toolbar.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , bindings[2] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[2]) : null
            );
        this.contentEditText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag; setting it queues the whole theme block.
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
        // With no observed fields the switch is empty and every change returns false.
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
        // Example: a call to invalidateAll leaves 0x1, so this block runs once and the flags are
        // zero afterwards until the next invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.contentEditText, R.color.background_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(this.contentEditText, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewHintColor(this.contentEditText, R.color.text_common_base_3);
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
