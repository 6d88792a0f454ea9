/*
 * Binds a layout for editing group managers and paints its views from colour and drawable
 * resources. The view tree is mapped into seven slots: the RecyclerView by id into slot 6, the
 * toolbar from slot 5, and the other views from layout tags. After tags are cleared, invalidateAll
 * sets bit 0x1 and requests a rebind. executeBindings then applies text colours and backgrounds to
 * the confirm button, the manager label, the root, the separator and the bottom bar. No variables
 * or observed fields exist, so that bit is the only trigger.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActEditGroupManagersBindingImpl extends ActEditGroupManagersBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsById;
    static {
        sIncludedLayouts = null;
        sViewsById = new android.util.SparseIntArray();
        // The RecyclerView has no binding tag, so it is located by id and stored in slot 6 for the
        // base class.
        sViewsById.put(com.melvenix.client.R.id.act_edit_group_manager_rv, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout bottomLayout;
    @NonNull
    private final android.view.View separatorView;
    /**
     * Null when no view was found for slot 5; otherwise a ToolbarBinding wrapped around that view.
     */
    @Nullable
    private final com.galvonex.core.foundation.databinding.ToolbarBinding toolbarBinding;

    public ActEditGroupManagersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indexes 0 to 6, cover the root, tagged views, the toolbar and the
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludedLayouts, sViewsById));
    }
    private ActEditGroupManagersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields; slots 4, 6 and 1 become the confirm button, the RecyclerView and the
        // manager label in the base class.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.confirmButton.setTag(null);
        this.managerTextView.setTag(null);
        // The toolbar view is not an include in this layout's table, so it is wrapped here and
        // kept only in this class's own field.
        this.toolbarBinding = bindings[5] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[5]) : null;
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.separatorView = (android.view.View) bindings[2];
        this.separatorView.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[3];
        this.bottomLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single theme bit; any earlier value is overwritten.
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
        // Empty switch: no observed field exists, so every change is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset under the lock so a concurrent invalidateAll is not lost mid-pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags hold 0x1, so the seven resource calls run once; a
        // second executeBindings without invalidation finds zero and skips them.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setTextViewTextColor(this.confirmButton, R.color.text_common_withe);
                DatabindingAdapterUtils.setViewBackground(this.confirmButton, R.drawable.oppo_btn_selector);
                DatabindingAdapterUtils.setViewBackground(this.managerTextView, R.color.background_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(this.managerTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
                DatabindingAdapterUtils.setViewBackground(this.separatorView, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.bottomLayout, R.color.background_alert_component);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
