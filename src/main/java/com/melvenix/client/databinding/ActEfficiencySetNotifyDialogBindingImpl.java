/*
 * Binds a small dialog layout: a root LinearLayout, two text views and an icon image found by id.
 * The constructor maps four slots, clears the tags of the tagged views and calls invalidateAll. On
 * the following executeBindings, DatabindingAdapterUtils sets the background of each of tvTitle,
 * ivIcon and the root from a colour resource.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActEfficiencySetNotifyDialogBindingImpl extends ActEfficiencySetNotifyDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsById;
    static {
        sIncludedLayouts = null;
        sViewsById = new android.util.SparseIntArray();
        // The dialog image has no binding tag, so it is found by id and kept in slot 3.
        sViewsById.put(com.melvenix.client.R.id.act_efficiency_dialog_img, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActEfficiencySetNotifyDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, the two text views 1 and 2, and the image 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludedLayouts, sViewsById));
    }
    private ActEfficiencySetNotifyDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields; slot 3 is the image and slots 2 and 1 are the text views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Only the tagged views are cleared here; the image came from the id table.
        this.tvTitle.setTag(null);
        this.ivIcon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets only bit 0x1, the single flag that gates the styling block.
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
        // Nothing is stored; the result is true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so the switch has no cases and false is returned.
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
        // Each call here is a background setter, so tvTitle and ivIcon receive colour backgrounds,
        // not text or tint colours.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.tvTitle, R.color.text_common_base_3);
                DatabindingAdapterUtils.setViewBackground(this.ivIcon, R.color.text_common_base_1);
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
